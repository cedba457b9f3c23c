/*
 * Checks the mod as the loader starts it and its saved data across a restart. The first test looks
 * up the civ:shop block, item and block entity in the registries. It then registers the network
 * payloads into a fresh event and runs one console line per game-bus subscriber to see each one
 * answer. The second test builds state in the managers through console lines, stops the server,
 * starts a new harness on the same folder, and reads that state back through each manager's
 * get(server).
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.ServerHarness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cyveto.auction.AuctionManager;
import com.cyveto.auction.Listing;
import com.cyveto.clan.ClanManager;
import com.cyveto.economy.MailboxManager;
import com.cyveto.economy.ServerShopStock;
import com.cyveto.net.CivNetwork;
import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;
import com.cyveto.shop.CivBlocks;
import com.cyveto.shop.ShopBlock;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 (loading) and 16 (persistence). */
class LoadingTest {

    @Test
    void loaderBuildsTheModItsRegistrationsAndSubscribers(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        assertEquals("1.0.0", CivilizationsMC.VERSION);
        ResourceLocation shop = ResourceLocation.parse("civ:shop");
        assertInstanceOf(ShopBlock.class, BuiltInRegistries.BLOCK.get(shop));
        // The item registered under civ:shop must be a BlockItem whose block is the very object
        // CivBlocks.SHOP holds, since assertSame checks identity, not equality.
        assertSame(CivBlocks.SHOP.get(), ((BlockItem) BuiltInRegistries.ITEM.get(shop)).getBlock());
        assertSame(CivBlocks.SHOP_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(shop));

        RegisterPayloadHandlersEvent payloads = new RegisterPayloadHandlersEvent();
        CivNetwork.register(payloads);
        List<PayloadRegistrar.Registration> registered = payloads.getRegistrations();
        // CivNetwork.register must add exactly one payload, civ:version, carrying the same version
        // string as the mod.
        assertEquals(1, registered.size());
        assertEquals("civ:version", registered.get(0).type().id().toString());
        assertEquals("1.0.0", registered.get(0).version());

        // one answer from each game-bus subscriber, the client-side tooltip included
        assertPrinted(h.run("join ann", "ann sidebar", "ann /balance", "ann /ah list", "ann /clan join Nope", "ann /quests",
                "give ann diamond", "ann tooltip 0"), "[ann] sidebar: Clan: None", "[ann] chat: ECONOMY | Balance: 0 coins",
                "[ann] chat: AUCTION | No active listings.", "[ann] fail: CLANS | There is no clan named \"Nope\".",
                "[ann] screen: Quests", "[ann] tooltip: Sells for: 64 coins");
    }

    @Test
    void everythingSurvivesAStopAndAStart(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        // Setup in order: rex gets 1000 coins and creates clan Ash. A shop is placed and used
        // twice, the first use claiming it, then stocked with 5 gold ingots. Rex lists 2 diamonds
        // at 100 and an emerald at 50, then cancels listing 2, the emerald, which later turns up
        // in his mailbox. Finally one coal is bought from the server shop, leaving its stock at
        // 63.
        h.run("join rex", "op rex", "rex /balance give rex 1000", "rex /clan create Ash",
                "give rex civ:shop", "rex place 1 64 1", "rex use 1 64 1", "rex use 1 64 1",
                "give rex gold_ingot 5", "rex click 81", "rex close",
                "give rex diamond 2", "rex /ah sell 100", "give rex emerald", "rex /ah sell 50", "rex /ah cancel 2",
                "rex /shop", "rex click 22", "rex click 0", "rex close");
        // The balance after all these purchases is captured rather than worked out, then compared
        // after the restart.
        long balance = h.balance("rex");
        h.server.stopServer();

        ServerHarness later = new ServerHarness(dir);
        assertEquals(balance, later.balance("rex"));
        Listing listing = AuctionManager.get(later.server).getListing(1);
        assertEquals(2, listing.getStack().getCount());
        assertEquals(100, listing.getPrice());
        assertEquals(Items.EMERALD, MailboxManager.get(later.server).view(uuid("rex")).get(0).getItem());
        assertEquals(2, QuestManager.get(later.server).currentProgress(later.server, uuid("rex"), Quests.byTier(0).get(1)));
        assertEquals(63, ServerShopStock.get(later.server).stockOf(Items.COAL));
        assertEquals("Ash", ClanManager.get(later.server).getClanOf(uuid("rex")).getName());
        // A new player opening the shop at 1 64 1 still sees the 5 gold ingots at 100 coins. This
        // shows the shop block's offer and stock were saved with the world.
        assertPrinted(later.run("join sky", "sky use 1 64 1", "sky look"), "[sky] screen: Shop",
                "[sky] offer 0: 1x Gold Ingot | Price: 100 coins | Stock: 5");
    }
}

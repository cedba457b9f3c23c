/*
 * Drives a real server through ServerHarness scripts to check the auction features end to end:
 * listing, buying and cancelling by command with their taxes, the auction screens, expiry into
 * returns with mailbox delivery at login, and AuctionManager's refusal messages. Each test starts
 * from its own temporary directory, and balances are checked against the tax arithmetic.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.ServerHarness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveto.auction.AuctionManager;
import com.cyveto.economy.BalanceManager;
import com.cyveto.economy.MailboxManager;
import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8 (/ah commands), 9 (auction GUI) and 10 (expiry, mailbox), with AuctionManager's refusals. */
class AuctionTest {

    /** An edit of the saved auctions that makes listing {@code id} already expired. */
    private static Consumer<CompoundTag> expire(long id) {
        // Finds the listing by Id in the saved data and sets its expiry one millisecond in the
        // past, so it is already due when the server restarts.
        return data -> {
            ListTag listings = data.getList("Listings", Tag.TAG_COMPOUND);
            for (int i = 0; i < listings.size(); i++) {
                if (listings.getCompound(i).getLong("Id") == id) {
                    listings.getCompound(i).putLong("ExpiresAt", System.currentTimeMillis() - 1);
                }
            }
        };
    }

    @Test
    void auctionCommandsListBuyAndCancelWithTheirTaxes(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join al", "join bo", "op al", "al /balance give al 100", "al /balance give bo 500",
                "give al diamond", "give al emerald");
        assertPrinted(h.run("al /ah sell 200"),
                "[al] chat: AUCTION | Listed 1x Diamond for 200 coins (id 1). Listing tax: 10 coins.");
        // The 5% listing tax on 200 is 10, so 100 becomes 90.
        assertEquals(90, h.balance("al"));
        assertPrinted(h.run("bo /ah list"), "[bo] chat: AUCTION | #1  1x Diamond  -  200 coins  (al)");
        assertPrinted(h.run("bo /ah buy 1"), "[bo] chat: AUCTION | Bought 1x Diamond for 200 coins.",
                "[al] chat: AUCTION | bo bought your Diamond for 200 coins (you got 180 after 10% tax).");
        // The buyer pays the full 200, going from 500 to 300; the seller receives 180 after the
        // 10% tax, so 90 becomes 270.
        assertEquals(300, h.balance("bo"));
        assertEquals(270, h.balance("al"));
        assertEquals(1, h.count("bo", Items.DIAMOND));

        h.run("al select 1", "al /ah sell 50");
        assertPrinted(h.run("al /ah mine"), "[al] chat: AUCTION | #2  1x Emerald  -  50 coins");
        assertPrinted(h.run("al /ah cancel 2"), "[al] chat: AUCTION | Listing 2 cancelled.");
        // A cancelled listing's item goes to the seller's mailbox, not back into the inventory.
        assertEquals(Items.EMERALD, MailboxManager.get(h.server).view(uuid("al")).get(0).getItem());
        assertPrinted(h.run("al /ah list"), "[al] chat: AUCTION | No active listings.");
        // Checks that the seller's progress on the second tier-0 quest has reached 2.
        assertEquals(2, QuestManager.get(h.server).currentProgress(h.server, uuid("al"), Quests.byTier(0).get(1)));
    }

    @Test
    void auctionGuiSellsBrowsesSortsSearchesBuysCancelsAndReturns(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join ava", "join ben", "op ava", "ava /balance give ava 100", "ava /balance give ben 500",
                "give ava diamond", "give ava gold_ingot", "ava /ah");
        // With the screen open, look prints each slot; here that is the balance display and the
        // sell button.
        assertPrinted(h.run("ava look"), "[ava] slot 4: 1x Balance: 100 coins", "[ava] slot 22: 1x Sell an Item");
        // Sell page (3 rows): hotbar slot 0 is menu slot 54; +100 takes the price to 200
        assertPrinted(h.run("ava click 22", "ava click 54", "ava click 25", "ava look"),
                "[ava] slot 13: 1x Diamond | Selected to sell", "[ava] slot 11: 1x Price: 200 coins");
        // The 10-coin tax on 200 leaves the seller 90, and the screen switches to My Listings.
        assertPrinted(h.run("ava click 15"), "Listed 1x Diamond for 200 coins (id 1)", "[ava] screen: My Listings");
        // The gold ingot is listed at 300 by command, so the browse page holds two listings.
        h.run("ava close", "ava select 1", "ava /ah sell 300");

        h.run("ben /ah", "ben click 20");
        // Before sorting, the gold ingot comes first and the diamond second.
        assertPrinted(h.run("ben look"), "[ben] slot 0: 1x Gold Ingot", "[ben] slot 1: 1x Diamond");
        // After the sort button is clicked, the cheaper diamond moves to slot 0.
        assertPrinted(h.run("ben click 47", "ben look"), "[ben] slot 0: 1x Diamond", "▸ Price: Low → High");
        String found = h.run("ben click 46", "ben type gold", "ben click 2", "ben look");
        assertPrinted(found, "[ben] slot 0: 1x Gold Ingot", "[ben] slot 46: 1x Search: gold");
        // The search for gold must hide the diamond entirely.
        assertFalse(found.contains("Diamond"));
        assertPrinted(h.run("ben click 0"), "[ben] chat: AUCTION | Bought 1x Gold Ingot for 300 coins.");
        // 500 minus the 300 price leaves 200.
        assertEquals(200, h.balance("ben"));
        assertEquals(1, h.count("ben", Items.GOLD_INGOT));

        // Clicking one of your own listings asks for confirmation before cancelling it.
        assertPrinted(h.run("ava /ah", "ava click 24", "ava click 0"), "[ava] screen: Confirm Cancel");
        assertPrinted(h.run("ava click 11"), "[ava] chat: AUCTION | Listing 1 cancelled.", "[ava] screen: My Listings");
        // The cancelled diamond waits under Returns until it is claimed.
        assertPrinted(h.run("ava click 45", "ava click 40", "ava look"), "[ava] slot 0: 1x Diamond | Returned Item");
        assertPrinted(h.run("ava click 0"), "[ava] chat: AUCTION | Claimed 1x Diamond.");
        assertEquals(1, h.count("ava", Items.DIAMOND));
        // Claiming the last returned stack leaves the mailbox empty.
        assertFalse(MailboxManager.get(h.server).hasMail(uuid("ava")));
    }

    @Test
    void expiredListingsGoToReturnsWithAMessageAndAreHandedOverAtLogin(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join eli", "op eli", "eli /balance give eli 100", "give eli diamond", "eli /ah sell 100");
        // The restart rewrites the saved auctions so that listing 1 has already expired.
        ServerHarness later = h.restart("civ_auctions", expire(1));
        // Expiry is noticed after the server has run 1200 ticks, but at that point the item is
        // only announced, not given back.
        assertPrinted(later.run("join eli", "tick 1200"),
                "[eli] chat: AUCTION | Listing 1 expired. Claim it in /ah → Returns.");
        assertNull(AuctionManager.get(later.server).getListing(1));
        assertEquals(0, later.count("eli", Items.DIAMOND));

        // Logging in again hands over the mailbox, which puts the diamond back in the inventory.
        assertPrinted(later.run("leave eli", "join eli"), "[eli] chat: AUCTION | Recovered 1 item stack(s) from your mailbox.");
        assertEquals(1, later.count("eli", Items.DIAMOND));
        assertFalse(MailboxManager.get(later.server).hasMail(uuid("eli")));
    }

    @Test
    void auctionManagerRefusesBadListingsAndPurchases(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join fay", "join gus");
        ServerPlayer fay = h.player("fay");
        AuctionManager auctions = AuctionManager.get(h.server);
        BalanceManager balances = BalanceManager.get(h.server);
        assertEquals("You must hold an item to sell.", auctions.sell(fay, ItemStack.EMPTY, 100).message());
        assertEquals("Price must be positive.", auctions.sell(fay, new ItemStack(Items.DIAMOND), 0).message());
        // A player with no coins can't pay the 5 coins of tax on a price of 100.
        assertEquals("You need 5 coins for the 5% listing tax.", auctions.sell(fay, new ItemStack(Items.DIAMOND), 100).message());

        // 50 coins covers exactly ten taxes of 5.
        balances.set(uuid("fay"), 50);
        for (int i = 0; i < 10; i++) {
            assertTrue(auctions.sell(fay, new ItemStack(Items.DIAMOND), 100).success());
        }
        // The eleventh listing is refused at the limit of ten and takes no coins, so the balance
        // stays at 0.
        assertEquals("You already have 10 active listings.", auctions.sell(fay, new ItemStack(Items.DIAMOND), 100).message());
        assertEquals(0, h.balance("fay"));
        // A seller can't buy their own listing.
        assertEquals("That is your own listing. Use /ah cancel 1.", auctions.buy(fay, 1, balances).message());
        // The other player has no coins, so the purchase fails, listing 1 stays, and no diamond is
        // handed over.
        assertEquals("You need 100 coins.", auctions.buy(h.player("gus"), 1, balances).message());
        assertNotNull(auctions.getListing(1));
        assertEquals(0, h.count("gus", Items.DIAMOND));
    }
}

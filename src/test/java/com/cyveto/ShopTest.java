/*
 * Checks the server shop: browsing a category, sorting, buying, paging, the delayed balance line,
 * wealth-based price inflation, limited stock with a timed restock, how much each click type buys,
 * and the search anvil. ServerShopPricing.effectivePrice and wealthOf are called directly.
 * ServerShopStock is read and changed through its get(server) instance and, in one test, through
 * its saved file.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.economy.ServerShopPricing.effectivePrice;
import static com.cyveto.economy.ServerShopPricing.wealthOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveto.economy.ServerShopStock;

import java.nio.file.Path;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6 (the server shop) and its rules: pricing, stock, buy quantities, the search anvil. */
class ShopTest {

    @Test
    void serverShopBrowsesSortsPagesBuysAndRefreshesTheBalance(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join sid", "op sid", "sid /balance give sid 1000", "sid /shop");
        assertPrinted(h.run("sid look"), "[sid] slot 4: 1x Balance: 1000 coins", "[sid] slot 22: 1x Ores & Minerals | Items: 14");
        // Category slot 22, Ores & Minerals with 14 items, lists coal first at 9 coins with a full
        // stock of 64.
        assertPrinted(h.run("sid click 22", "sid look"), "[sid] slot 0: 1x Coal | Price: 9 coins each | In stock: 64 / 64");
        // A click on slot 46 moves the sort on to low-to-high, putting redstone first. A right
        // click steps back to the default order.
        assertPrinted(h.run("sid click 46", "sid look"), "[sid] slot 0: 1x Redstone", "▸ Price: Low to High");
        assertPrinted(h.run("sid click 46 right", "sid look"), "[sid] slot 0: 1x Coal", "▸ Default order");

        assertPrinted(h.run("sid click 0"), "[sid] chat: SHOP | Bought 1x Coal for 9 coins.");
        assertEquals(991, h.balance("sid"));
        assertEquals(1, h.count("sid", Items.COAL));
        // One purchase takes 9 coins (1000 down to 991) and one coal from stock (64 down to 63).
        assertEquals(63, ServerShopStock.get(h.server).stockOf(Items.COAL));

        // an empty search lists every item, over three pages
        assertPrinted(h.run("sid click 47", "sid click 2", "sid look"), "Page: 1 / 3 | Showing: all items (130)");
        assertPrinted(h.run("sid click 50", "sid look"), "[sid] slot 48: 1x « Previous", "Balance: 991 coins | Page: 2 / 3");
        h.run("sid /balance give sid 9");
        // The shop screen's balance line lags behind: the 9 extra coins only show once 20 ticks
        // have passed.
        assertPrinted(h.run("sid look"), "Balance: 991 coins");
        assertPrinted(h.run("tick 20", "sid look"), "Balance: 1000 coins");
    }

    @Test
    void pricesInflateWithWealthCountingBanknotes(@TempDir Path dir) throws Exception {
        // effectivePrice(base, wealth) keeps the base while the wealth doesn't exceed it, and
        // raises 100 to 400 at a wealth of 300,000. Where the inflated price would pass the
        // wealth, it becomes the wealth itself (150,001). That cap never cuts below the base,
        // since a wealth of 40 still gives 100.
        assertEquals(100, effectivePrice(100, 100));
        assertEquals(100, effectivePrice(100, 40));
        assertEquals(400, effectivePrice(100, 300_000));
        assertEquals(150_001, effectivePrice(100_000, 150_001)); // twice the base would pass the wealth

        ServerHarness h = new ServerHarness(dir);
        // Two withdrawals from bank slot 13 turn 2000 coins into two 1,000-coin notes. wealthOf
        // still counts 500 + 2 × 1000 = 2500.
        h.run("join pia", "op pia", "pia /balance give pia 2500", "pia /bank", "pia click 13", "pia click 13");
        assertEquals(500, h.balance("pia"));
        assertEquals(2500, wealthOf(h.player("pia")));
    }

    @Test
    void shopStockDepletesSchedulesARestockAndIsFullOnceTheTimerHasPassed(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        ServerShopStock stock = ServerShopStock.get(h.server);
        // Diamonds start at 8. Taking 3 leaves 5 and starts no restock timer. Only taking the last
        // 5 starts a timer of about 180 minutes.
        assertEquals(8, stock.stockOf(Items.DIAMOND));
        stock.take(Items.DIAMOND, 3);
        assertEquals(5, stock.stockOf(Items.DIAMOND));
        assertEquals(0, stock.restockRemainingMillis(Items.DIAMOND));
        stock.take(Items.DIAMOND, 5);
        assertEquals(0, stock.stockOf(Items.DIAMOND));
        long wait = stock.restockRemainingMillis(Items.DIAMOND);
        assertTrue(wait > 179 * 60_000L && wait <= 180 * 60_000L, "restock in " + wait + " ms");

        // Sets RestockAt of the first saved Stock entry, the diamond's, to one millisecond ago.
        // After loading, the stock is back at 8 and no wait remains.
        ServerHarness later = h.restart("civ_server_shop_stock", data -> data.getList("Stock", Tag.TAG_COMPOUND)
                .getCompound(0).putLong("RestockAt", System.currentTimeMillis() - 1));
        ServerShopStock restocked = ServerShopStock.get(later.server);
        assertEquals(8, restocked.stockOf(Items.DIAMOND));
        assertEquals(0, restocked.restockRemainingMillis(Items.DIAMOND));
    }

    @Test
    void shopBuysOneAStackOrAsManyAsAffordableWithinStock(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join quin", "op quin", "quin /balance give quin 10000", "quin /shop", "quin click 22");
        // Ores: coal 0, redstone 8, diamond 12 (stock 8), emerald 13
        assertPrinted(h.run("quin click 0", "quin click 8 right", "quin click 12 shift"),
                "[quin] chat: SHOP | Bought 1x Coal for ", "[quin] chat: SHOP | Bought 64x Redstone for ",
                "[quin] chat: SHOP | Bought 8x Diamond for ");
        assertEquals(64, h.count("quin", Items.REDSTONE));
        assertEquals(8, h.count("quin", Items.DIAMOND));

        h.run("quin /balance set quin 300"); // an emerald costs 121 at this wealth
        // 300 / 121 gives 2 emeralds for 242, leaving 58, which can't buy another.
        assertPrinted(h.run("quin click 13 shift"), "[quin] chat: SHOP | Bought 2x Emerald for 242 coins.");
        assertPrinted(h.run("quin click 13"), "[quin] chat: SHOP | You can't afford any Emerald.");
        assertEquals(58, h.balance("quin"));
        assertEquals(2, h.count("quin", Items.EMERALD));
    }

    @Test
    void searchAnvilHandsTheTypedQueryToItsCallback(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join vic", "vic /shop");
        // Slot 49 opens the search anvil. After typing, anvil output slot 2 carries the query, and
        // the shop screen is no longer open.
        String typed = h.run("vic click 49", "vic click 0", "vic type emer", "vic look");
        assertPrinted(typed, "[vic] screen: Search the Shop", "[vic] slot 2: 1x Search: emer | Click to search");
        assertFalse(typed.contains("Server Shop"));
        // Clicking slot 2 hands "emer" back to the shop, which then shows only Emerald.
        assertPrinted(h.run("vic click 2", "vic look"), "[vic] screen: Server Shop", "[vic] slot 0: 1x Emerald",
                "Showing: emer (1)");
    }
}

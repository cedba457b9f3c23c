/*
 * Checks selling to the server: /sell hand and /sell all, the /sell cart with its confirm screen,
 * the paged price list, the sell-price tooltip, and when cart items go back to the player. The
 * prices seen here are 64 coins per diamond and one per dirt, and sticks can't be sold. Each test
 * starts a fresh server on which players begin with 0 coins.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.ServerHarness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 (/sell hand|all), 4 (sell cart), 5 (price list) and 14 (tooltip), and the cart's keeping rule. */
class SellTest {

    @Test
    void sellHandAndSellAllPayAndCountForTheSellQuest(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join sam", "give sam diamond 3", "give sam dirt 10", "give sam stick");
        // 3 diamonds at 64 each make 192. /sell all then takes only the 10 dirt, for 10 coins, and
        // leaves the unsellable stick.
        assertPrinted(h.run("sam /sell hand"), "[sam] chat: ECONOMY | Sold 3x Diamond for 192 coins.");
        assertPrinted(h.run("sam /sell all"), "[sam] chat: ECONOMY | Sold 10 items for 10 coins.");
        // The stick sits in hotbar slot 2, so selecting it puts it in hand and the sale is
        // refused.
        assertPrinted(h.run("sam select 2", "sam /sell hand"), "[sam] fail: ECONOMY | You can't sell that to the server.");
        assertEquals(202, h.balance("sam"));
        assertEquals(1, h.count("sam", Items.STICK));
        assertEquals(0, h.count("sam", Items.DIRT));
        // 13 is 3 diamonds plus 10 dirt, so the sell quest counts items, not coins.
        assertEquals(13, QuestManager.get(h.server).currentProgress(h.server, uuid("sam"), Quests.byTier(0).get(0)));
    }

    @Test
    void sellCartTakesSellableItemsGivesThemBackAndPaysOnConfirm(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join sue", "give sue diamond 2", "give sue stick", "sue /sell");
        // 6-row screen: hotbar slots 0 and 1 are menu slots 81 and 82
        assertPrinted(h.run("sue click 82"), "[sue] chat: ECONOMY | You can't sell that to the server.");
        // Clicking the diamond stack moves both diamonds into cart slot 0, valued at 2 × 64 = 128.
        // Slot 49 sums the cart.
        assertPrinted(h.run("sue click 81", "sue look"),
                "[sue] slot 0: 2x Diamond | Value: 128 coins | Click to return to inventory",
                "[sue] slot 49: 1x Total: 128 coins | Items: 2");
        // Clicking a cart slot hands that stack back to the inventory.
        h.run("sue click 0");
        assertEquals(2, h.count("sue", Items.DIAMOND));
        h.run("sue click 81", "sue click 48"); // Return All
        assertEquals(2, h.count("sue", Items.DIAMOND));

        // Slot 50 opens the confirm screen and slot 11 there confirms. The sale pays 128 and
        // reopens an empty Sell Items screen, while the stick stays with the player.
        assertPrinted(h.run("sue click 81", "sue click 50", "sue click 11"),
                "[sue] screen: Confirm Sale", "[sue] chat: ECONOMY | Sold 2 items for 128 coins.", "[sue] screen: Sell Items");
        assertEquals(128, h.balance("sue"));
        assertEquals(0, h.count("sue", Items.DIAMOND));
        assertEquals(1, h.count("sue", Items.STICK));
    }

    @Test
    void sellListIsPagedMostValuableFirst(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        String first = h.run("join lea", "lea /sell list", "lea look");
        // Page 1 begins with the highest price, the netherite block at 6300. 113 sellable items
        // fill 3 pages of 45.
        assertPrinted(first, "[lea] screen: Sell Prices", "[lea] slot 0: 1x Netherite Block | Sells for: 6300 coins | per item",
                "[lea] slot 49: 1x Page 1 / 3 | 113 sellable items");
        // Every price on page 1 is pulled out by regex. There must be 45 of them, already in
        // descending order.
        List<Long> prices = new ArrayList<>();
        Matcher m = Pattern.compile("Sells for: (\\d+) coins").matcher(first);
        while (m.find()) {
            prices.add(Long.parseLong(m.group(1)));
        }
        assertEquals(45, prices.size());
        List<Long> sorted = new ArrayList<>(prices);
        sorted.sort((a, b) -> Long.compare(b, a));
        assertEquals(sorted, prices);

        // Slot 50 turns to the next page, where slot 48 leads back and the netherite block no
        // longer appears.
        String second = h.run("lea click 50", "lea look");
        assertPrinted(second, "[lea] slot 48: 1x « Previous", "[lea] slot 49: 1x Page 2 / 3");
        assertFalse(second.contains("Netherite Block"));
    }

    @Test
    void tooltipShowsTheSellPriceOfSellableItems(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join tia", "give tia diamond", "give tia stick");
        assertPrinted(h.run("tia tooltip 0"), "[tia] tooltip: Diamond\n[tia] tooltip: Sells for: 64 coins\n");
        // A stick, which the server won't buy, gets only its name and no price line.
        assertEquals("[tia] tooltip: Stick\n", h.run("tia tooltip 1"));
    }

    @Test
    void sellCartSurvivesItsOwnScreenSwapsButComesBackOnCloseAndLogout(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join uma", "give uma diamond 2", "uma /sell", "uma click 81", "uma click 50", "uma click 15"); // Sell, Cancel
        // Going to the confirm screen and cancelling keeps the cart: both diamonds are still in
        // slot 0 and not yet back in the inventory.
        assertPrinted(h.run("uma look"), "[uma] screen: Sell Items", "[uma] slot 0: 2x Diamond");
        assertEquals(0, h.count("uma", Items.DIAMOND));
        h.run("uma close");
        assertEquals(2, h.count("uma", Items.DIAMOND));

        // Leaving with items in the cart also returns them, without selling. After rejoining,
        // /sell opens a fresh cart.
        h.run("uma /sell", "uma click 81", "leave uma", "join uma");
        assertEquals(2, h.count("uma", Items.DIAMOND));
        assertEquals(0, h.balance("uma"));
        assertTrue(h.run("uma /sell", "uma look").contains("[uma] slot 0: 1x  \n")); // the new cart is empty
    }
}

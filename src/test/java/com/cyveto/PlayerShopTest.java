/*
 * Walks one shop block through its life. Oli places and claims it, stocks diamonds from the hotbar
 * and reprices the offer. Pat buys one diamond, quy is refused for lack of coins, and oli removes
 * the offer again. Prices and balances are checked after each step.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.ServerHarness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;

import java.nio.file.Path;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: the player shop block. */
class PlayerShopTest {

    @Test
    void shopBlockIsClaimedStockedPricedAndSellsToOthers(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join oli", "join pat", "join quy", "op oli", "oli /balance give pat 1000", "give oli civ:shop", "oli place 0 64 0");
        assertPrinted(h.run("oli use 0 64 0"), "[oli] chat: SHOP | You now own this shop.");
        // Moving the 10 diamonds in (slot 81) creates Offer #1 at a default price of 100 with
        // stock 10, and none stay in oli's inventory.
        assertPrinted(h.run("give oli diamond 10", "oli use 0 64 0", "oli click 81", "oli look"), "[oli] screen: Shop Config",
                "[oli] slot 0: 1x Diamond | Offer #1 | Price: 100 coins | Stock: 10");
        assertEquals(0, h.count("oli", Items.DIAMOND));
        // +10, -10, step 10 -> 100, +100
        assertPrinted(h.run("oli click 0", "oli click 0 right", "oli click 45", "oli click 0", "oli look"),
                "[oli] slot 0: 1x Diamond | Offer #1 | Price: 200 coins", "[oli] slot 45: 1x Price step: 100");
        h.run("oli close");

        assertPrinted(h.run("pat use 0 64 0", "pat trade 0", "pat click 2", "pat look"), "[pat] screen: Shop",
                "[pat] chat: SHOP | Bought 1x Diamond for 200 coins.", "[pat] offer 0: 1x Diamond | Price: 200 coins | Stock: 9");
        assertEquals(800, h.balance("pat"));
        // Pat paid 200, but oli, who started at 0, ends with 180, so 20 coins of the sale don't
        // reach the owner.
        assertEquals(180, h.balance("oli"));
        assertEquals(1, h.count("pat", Items.DIAMOND));
        assertEquals(1, QuestManager.get(h.server).currentProgress(h.server, uuid("pat"), Quests.byTier(0).get(2)));
        assertPrinted(h.run("quy use 0 64 0", "quy trade 0", "quy click 2"), "[quy] chat: SHOP | You need 200 coins.");
        assertEquals(0, h.count("quy", Items.DIAMOND));

        // Shift-clicking the offer removes it and returns the 9 unsold diamonds to oli.
        String removed = h.run("oli use 0 64 0", "oli click 0 shift", "oli look");
        assertFalse(removed.contains("Offer #1"));
        assertEquals(9, h.count("oli", Items.DIAMOND));
    }
}

/*
 * Drives a started server through console lines to check the coin economy: /balance shows, gives
 * and sets balances, /pay moves coins between players, and /bank turns coins into paper banknotes
 * and back. Each test builds its own ServerHarness on a fresh temporary world folder, so every
 * player starts at 0 coins. A player needs "op" before give and set succeed.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 (balance) and 7 (bank). */
class EconomyTest {

    @Test
    void balanceIsShownGivenAndSetByOperatorsAndPaid(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join alice", "join bob");
        assertPrinted(h.run("alice /balance"), "[alice] chat: ECONOMY | Balance: 0 coins\n");
        // Without op the give is refused, so bob's balance stays at 0.
        assertPrinted(h.run("bob /balance give bob 500"), "[bob] fail: ");
        assertEquals(0, h.balance("bob"));

        assertPrinted(h.run("op alice", "alice /balance give bob 500", "alice /balance set alice 300"),
                "[bob] chat: ECONOMY | You received 500 coins.", "[alice] chat: ECONOMY | Set alice's balance to 300 coins");
        // After the give and set, bob has 500 and alice 300. The 200 payment leaves them at 300
        // and 500. The 1000 payment exceeds bob's 300, and paying oneself is refused, so neither
        // failure moves any coins.
        assertPrinted(h.run("bob /pay alice 200", "bob /pay alice 1000", "bob /pay bob 1"),
                "[bob] chat: ECONOMY | Paid 200 coins to alice",
                "[alice] chat: ECONOMY | You received 200 coins from bob",
                "[bob] fail: ECONOMY | You don't have enough coins.",
                "[bob] fail: ECONOMY | You can't pay yourself.");
        assertEquals(300, h.balance("bob"));
        assertEquals(500, h.balance("alice"));
    }

    @Test
    void bankWithdrawsBanknotesAndDepositsThemBack(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join carl", "op carl", "carl /balance give carl 5000", "carl /bank");
        // Bank menu slot 13 withdraws a 1,000-coin banknote, so the balance drops from 5000 to
        // 4000 and a paper note lands in hotbar slot 0.
        assertPrinted(h.run("carl click 13", "carl inv"),
                "[carl] chat: BANK | Withdrew a banknote of 1,000 coins.",
                "[carl] slot 0: 1x Banknote: 1,000 coins | Value: 1,000 coins | Deposit it at /bank");
        assertEquals(4000, h.balance("carl"));

        assertPrinted(h.run("carl click 54"), "[carl] chat: BANK | Deposited 1,000 coins."); // hotbar slot 0
        assertEquals(5000, h.balance("carl"));
        assertEquals(0, h.count("carl", Items.PAPER));

        h.run("carl /balance set carl 50");
        // Slot 11 asks for a 100-coin banknote. With only 50 coins the withdrawal is refused,
        // taking no coins and giving no paper.
        assertPrinted(h.run("carl click 11"), "[carl] chat: BANK | You need 100 coins for that banknote.");
        assertEquals(50, h.balance("carl"));
        assertEquals(0, h.count("carl", Items.PAPER));
    }
}

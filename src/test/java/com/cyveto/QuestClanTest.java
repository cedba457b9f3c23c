/*
 * Checks quests, clans and the sidebar through console lines, then QuestManager's rules through
 * direct calls. Quests come in sets by tier: Quests.byTier(0) is set 1 of 6, with five quests. A
 * player's tier only moves to 1 once all five are claimed. Progress added through addProgress
 * counts for the action quests (sell, list, buy). The balance and clan quests are judged from the
 * player's current state when claimed.
 */
package com.cyveto;

import static com.cyveto.ServerHarness.assertPrinted;
import static com.cyveto.ServerHarness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveto.clan.ClanManager;
import com.cyveto.economy.BalanceManager;
import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 (quests), 12 (clans) and 13 (sidebar), and QuestManager's rules. */
class QuestClanTest {

    @Test
    void questMenuShowsProgressAndPaysACompletedQuest(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join ivy", "give ivy dirt 16", "ivy /quests");
        // Slot 11 shows First Sales at 0 / 16 with an empty ten-cell bar, and clicking it before
        // completion is refused.
        assertPrinted(h.run("ivy look"), "[ivy] screen: Quests", "[ivy] slot 4: 1x Quest Set 1 / 6 | Completed: 0 / 5",
                "[ivy] slot 11: 1x First Sales | Sell items to the server |  | ▱▱▱▱▱▱▱▱▱▱ 0 / 16 | Reward: 150 coins |  | In progress",
                "[ivy] slot 15: 1x Find Your People");
        assertPrinted(h.run("ivy click 11"), "[ivy] chat: QUESTS | First Sales isn't complete yet.");

        // /sell all sells the 16 dirt, which fills First Sales to 16 / 16. The quest menu is then
        // reopened.
        h.run("ivy close", "ivy /sell all", "ivy /quest");
        assertPrinted(h.run("ivy look"), "▰▰▰▰▰▰▰▰▰▰ 16 / 16 | Reward: 150 coins |  | Click to claim!");
        assertPrinted(h.run("ivy click 11", "ivy look"), "[ivy] chat: QUESTS | Completed First Sales! +150 coins.",
                "Completed: 1 / 5", "16 / 16 | Reward: 150 coins |  | Claimed");
        // 166 is 16 coins for the dirt (one each, as SellTest's 10 dirt for 10 coins shows) plus
        // the 150 reward.
        assertEquals(166, h.balance("ivy"));
    }

    @Test
    void clansAreCreatedAndJoinedOncePerPlayer(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        h.run("join jo", "join kim", "join lu");
        assertPrinted(h.run("jo /clan create Iron"), "[jo] chat: CLANS | Created clan \"Iron\".");
        assertPrinted(h.run("kim /clan join iron"), "[kim] chat: CLANS | Joined clan \"Iron\".");
        // Clan names match regardless of case: kim joined "iron" and got Iron, and "IRON" is
        // refused as already existing. A player already in a clan can't create another.
        assertPrinted(h.run("jo /clan create Gold", "lu /clan join Nope", "lu /clan create IRON"),
                "[jo] fail: CLANS | You are already in clan \"Iron\".",
                "[lu] fail: CLANS | There is no clan named \"Nope\".",
                "[lu] fail: CLANS | A clan named \"IRON\" already exists.");
        ClanManager clans = ClanManager.get(h.server);
        assertEquals("Iron", clans.getClanOf(uuid("kim")).getName());
        assertNull(clans.getClanOf(uuid("lu")));
        Quest findYourPeople = Quests.byTier(0).get(4);
        // Joining a clan is enough to complete Find Your People, the tier-0 quest at index 4.
        assertTrue(QuestManager.get(h.server).isComplete(h.server, uuid("kim"), findYourPeople));
    }

    @Test
    void sidebarIsShownAtLoginAndRefreshedEvery40Ticks(@TempDir Path dir) throws Exception {
        ServerHarness h = new ServerHarness(dir);
        assertPrinted(h.run("join max", "max sidebar"), "[max] sidebar: CivilizationsMC\n[max] sidebar: Balance: 0\n"
                + "[max] sidebar: Clan: None\n[max] sidebar:  \n[max] sidebar: Quests — Set 1/6\n[max] sidebar: First Sales 0/16\n");
        h.run("op max", "max /balance give max 1500", "max /clan create Oak", "give max dirt 5", "max /sell all");
        // Right after the give, clan and sale, the sidebar still shows a balance of 0. It only
        // refreshes on the 40-tick timer.
        assertPrinted(h.run("max sidebar"), "[max] sidebar: Balance: 0\n");
        // 1,505 is the 1500 given plus 5 coins for the dirt. The balance and clan now make Pocket
        // Money and Find Your People ready to claim.
        assertPrinted(h.run("tick 40", "max sidebar"), "[max] sidebar: Balance: 1,505\n", "[max] sidebar: Clan: Oak\n",
                "[max] sidebar: First Sales 5/16\n", "[max] sidebar: ★ Pocket Money (claim!)\n",
                "[max] sidebar: ★ Find Your People (claim!)\n");
    }

    @Test
    void questProgressCountsOnlyActionsAndClaimsFollowTheCurrentSet(@TempDir Path dir) throws Exception {
        MinecraftServer server = new ServerHarness(dir).server;
        QuestManager quests = QuestManager.get(server);
        UUID ned = uuid("ned");
        List<Quest> set1 = Quests.byTier(0);
        Quest firstSales = set1.get(0);
        Quest steadySupplier = Quests.byTier(1).get(0);

        // BALANCE and CLAN progress added this way isn't counted, so quests 3 and 4 of set 1 still
        // read 0. First Sales can't be claimed with no SELL progress yet.
        quests.addProgress(ned, Quest.Type.BALANCE, 5000);
        quests.addProgress(ned, Quest.Type.CLAN, 1);
        assertEquals(0, quests.currentProgress(server, ned, set1.get(3)));
        assertEquals(0, quests.currentProgress(server, ned, set1.get(4)));
        assertFalse(quests.claim(server, ned, firstSales));

        // These amounts cover First Sales' 16 sales and, as the next lines show, also the tier-1
        // quest Steady Supplier.
        quests.addProgress(ned, Quest.Type.SELL, 64);
        quests.addProgress(ned, Quest.Type.LIST, 3);
        quests.addProgress(ned, Quest.Type.BUY, 5);
        assertFalse(quests.claim(server, ned, steadySupplier)); // complete, but of the next set
        assertTrue(quests.claim(server, ned, firstSales));
        // A second claim of the same quest fails and pays nothing, so the balance stays at the
        // single 150 reward.
        assertFalse(quests.claim(server, ned, firstSales));
        assertEquals(150, BalanceManager.get(server).getBalance(ned));

        // A 1000 balance and a clan now satisfy the state-based quests, so the four remaining
        // set-1 quests can be claimed. The tier stays 0 until the last of them is claimed.
        BalanceManager.get(server).set(ned, 1000);
        ClanManager.get(server).create(ned, "Elm");
        for (Quest quest : set1.subList(1, 5)) {
            assertEquals(0, quests.tierOf(ned));
            assertTrue(quests.claim(server, ned, quest), quest.id());
        }
        assertEquals(1, quests.tierOf(ned));
        // Once tier 1 is reached, the earlier refused Steady Supplier claim succeeds on progress
        // already counted.
        assertTrue(quests.claim(server, ned, steadySupplier));
    }
}

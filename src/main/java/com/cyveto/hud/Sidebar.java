package com.cyveto.hud;

import com.cyveto.clan.Clan;
import com.cyveto.clan.ClanManager;
import com.cyveto.economy.BalanceManager;
import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.quest.Quests;
import com.cyveto.util.GuiText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * A scoreboard HUD sidebar, held in a standalone, never-registered {@link Scoreboard} and
 * pushed to a single player as packets:
 * <ol>
 *   <li>{@code init} sends {@link ClientboundSetObjectivePacket} ({@code METHOD_ADD}) for one
 *       {@link ObjectiveCriteria#DUMMY} objective, then {@link ClientboundSetDisplayObjectivePacket}
 *       for the sidebar slot.</li>
 *   <li>On each update, one {@link ClientboundSetScorePacket} is sent per line, plus a
 *       {@link ClientboundResetScorePacket} for every unused line slot up to {@code MAX_LINES}.</li>
 * </ol>
 *
 * The whole line set is rebuilt and resent on every update rather than diffed per line, and
 * every unused line slot is reset each time rather than tracking which ones were previously
 * non-empty, so no stale line is left behind.
 */
public final class Sidebar {
	private static final String OBJECTIVE_NAME = "civ_sidebar";
	/**
	 * Caps the written lines at sixteen owners, civ_line_0 to civ_line_15. Lines past the
	 * sixteenth are dropped, and the reset loop only ever clears owners in this range.
	 */
	private static final int MAX_LINES = 16;

	/** Standalone scratch scoreboard. Never registered to the server's real one. */
	private static final Scoreboard SCOREBOARD = new Scoreboard();

	/**
	 * Built once at class load and shared by every player. Each client receives the same objective
	 * name, title and settings.
	 */
	private static final Objective OBJECTIVE = SCOREBOARD.addObjective(
			OBJECTIVE_NAME,
			ObjectiveCriteria.DUMMY,
			Component.literal("CivilizationsMC").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
			ObjectiveCriteria.RenderType.INTEGER,
			true,
			null);

	private Sidebar() {
	}

	/**
	 * Each line needs a stable, unique "owner" string to key its score entry under, so no
	 * two lines can collide (which would overwrite each other on the client). Indexed by
	 * line position; line 0 is the topmost and carries the highest score value, matching
	 * vanilla sidebar ordering (higher score = higher on screen).
	 */
	private static String lineOwner(int index) {
		return "civ_line_" + index;
	}

	/**
	 * Registers the objective on {@code player}'s client, displays it in the sidebar and
	 * fills it with the current lines.
	 */
	public static void init(ServerPlayer player) {
		player.connection.send(new ClientboundSetObjectivePacket(OBJECTIVE, ClientboundSetObjectivePacket.METHOD_ADD));
		player.connection.send(new ClientboundSetDisplayObjectivePacket(DisplaySlot.SIDEBAR, OBJECTIVE));
		update(player);
	}

	/** Rebuilds and resends every visible sidebar line to {@code player}. Idempotent. */
	public static void update(ServerPlayer player) {
		// With no server there is no balance, clan or quest data to read, so nothing is sent.
		MinecraftServer server = player.getServer();
		if (server == null) {
			return;
		}

		List<Component> lines = buildLines(server, player);

		// Write the visible lines with strictly decreasing scores so line 0 is topmost.
		int score = lines.size();
		// Scores start at lines.size() and stop after MAX_LINES writes. For example, 5 lines send
		// scores 5, 4, 3, 2, 1 to civ_line_0 to civ_line_4.
		for (int i = 0; i < lines.size() && i < MAX_LINES; i++, score--) {
			player.connection.send(new ClientboundSetScorePacket(
					lineOwner(i),
					OBJECTIVE_NAME,
					score,
					Optional.of(lines.get(i)),
					// BlankFormat suppresses the usual trailing score number next to each line,
					// so the sidebar reads as plain text lines rather than "Label .... 42".
					Optional.of(BlankFormat.INSTANCE)));
		}

		// Remove owners that aren't currently in use, so a shrinking line list doesn't leave
		// stale entries behind.
		for (int i = lines.size(); i < MAX_LINES; i++) {
			// With 5 lines this clears civ_line_5 to civ_line_15. When there are MAX_LINES or more
			// lines it runs zero times.
			player.connection.send(new ClientboundResetScorePacket(lineOwner(i), OBJECTIVE_NAME));
		}
	}

	/**
	 * Fixed order: balance, clan, a blank spacer, the quest header, then one line per active
	 * quest. That gives four lines plus the size of the quest set.
	 */
	private static List<Component> buildLines(MinecraftServer server, ServerPlayer player) {
		List<Component> lines = new ArrayList<>();

		long balance = BalanceManager.get(server).getBalance(player.getUUID());
		// Groups digits by the default locale, so 1234567 reads as "1,234,567" in an English
		// locale.
		lines.add(GuiText.kv("Balance", String.format("%,d", balance), ChatFormatting.GOLD));

		Clan clan = ClanManager.get(server).getClanOf(player.getUUID());
		lines.add(GuiText.kv("Clan", clan == null ? "None" : clan.getName(), ChatFormatting.AQUA));

		lines.add(Component.literal(" "));
		QuestManager quests = QuestManager.get(server);
		int tier = quests.tierOf(player.getUUID());
		// Tiers are 0-based but shown 1-based, so tier 0 reads "Set 1/N".
		lines.add(GuiText.title("Quests — Set " + (tier + 1) + "/" + Quests.setCount(), ChatFormatting.YELLOW));
		for (Quest q : quests.activeQuests(player.getUUID())) {
			int have = quests.currentProgress(server, player.getUUID(), q);
			// Claimed is checked first because a claimed quest still meets its target. Otherwise
			// it would show "(claim!)" again.
			if (quests.isClaimed(player.getUUID(), q)) {
				lines.add(GuiText.flat("✔ " + q.title(), ChatFormatting.DARK_GRAY));
			} else if (have >= q.target()) {
				lines.add(GuiText.flat("★ " + q.title() + " (claim!)", ChatFormatting.GREEN));
			} else {
				lines.add(GuiText.flat(q.title() + " " + have + "/" + q.target(), ChatFormatting.GRAY));
			}
		}

		return lines;
	}
}

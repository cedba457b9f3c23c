/*
 * Keeps per-player quest state as overworld saved data: action counters, claimed quest ids and the
 * current tier. Progress is computed on each call, from the counters for sell, list and buy and
 * from live balance and clan lookups otherwise, and is capped at the quest target. claim runs its
 * checks, pays, records the id and may then advance the tier. addProgress and claim call setDirty
 * so their changes get saved.
 */
package com.cyveto.quest;

import com.cyveto.clan.ClanManager;
import com.cyveto.economy.BalanceManager;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-level quest state. Action counters (sell / list / buy) accumulate per player; claimed
 * quests are remembered forever; and {@link #tierOf} tracks the player's current set, advancing
 * automatically once every quest in it has been claimed.
 */
public final class QuestManager extends SavedData {
	private static final String DATA_NAME = "civ_quests";

	/**
	 * Only addProgress increments these entries, and only for SELL, LIST and BUY; a missing type
	 * counts as zero.
	 */
	private final Map<UUID, EnumMap<Quest.Type, Integer>> counters = new HashMap<>();
	private final Map<UUID, Set<String>> claimed = new HashMap<>();
	/** Per-player current tier (0-based). Tier 0 is the default (key absent). */
	private final Map<UUID, Integer> tier = new HashMap<>();

	/**
	 * Always resolved through the overworld, so every dimension shares one instance;
	 * computeIfAbsent builds an empty manager when nothing is stored and otherwise uses load.
	 */
	public static QuestManager get(MinecraftServer server) {
		ServerLevel level = server.overworld();
		return level.getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(QuestManager::new, QuestManager::load, null), DATA_NAME);
	}

	private QuestManager() {
	}

	private static QuestManager load(CompoundTag tag, HolderLookup.Provider registries) {
		QuestManager manager = new QuestManager();
		// Absent keys read back as empty lists, empty compounds or zero, so a tag with no
		// "Players" list yields an empty manager.
		ListTag players = tag.getList("Players", Tag.TAG_COMPOUND);

		for (int i = 0; i < players.size(); i++) {
			CompoundTag entry = players.getCompound(i);
			UUID uuid = entry.getUUID("U");

			CompoundTag ct = entry.getCompound("Counters");
			EnumMap<Quest.Type, Integer> map = new EnumMap<>(Quest.Type.class);
			for (Quest.Type t : Quest.Type.values()) {
				if (ct.contains(t.name())) {
					map.put(t, ct.getInt(t.name()));
				}
			}
			if (!map.isEmpty()) {
				manager.counters.put(uuid, map);
			}

			Set<String> done = new HashSet<>();
			ListTag cl = entry.getList("Claimed", Tag.TAG_STRING);
			for (int j = 0; j < cl.size(); j++) {
				done.add(cl.getString(j));
			}
			if (!done.isEmpty()) {
				manager.claimed.put(uuid, done);
			}

			// save always writes Tier, so this restores an explicit 0 for default-tier players;
			// tierOf treats an absent key and 0 alike.
			if (entry.contains("Tier")) {
				manager.tier.put(uuid, entry.getInt("Tier"));
			}
		}
		return manager;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		// Union of all three key sets, so a player who has only claims or only a tier still gets a
		// saved entry.
		Set<UUID> all = new HashSet<>(counters.keySet());
		all.addAll(claimed.keySet());
		all.addAll(tier.keySet());

		ListTag players = new ListTag();
		for (UUID uuid : all) {
			CompoundTag entry = new CompoundTag();
			entry.putUUID("U", uuid);

			CompoundTag ct = new CompoundTag();
			EnumMap<Quest.Type, Integer> map = counters.get(uuid);
			if (map != null) {
				for (Map.Entry<Quest.Type, Integer> e : map.entrySet()) {
					ct.putInt(e.getKey().name(), e.getValue());
				}
			}
			entry.put("Counters", ct);

			ListTag cl = new ListTag();
			Set<String> done = claimed.get(uuid);
			if (done != null) {
				for (String id : done) {
					cl.add(StringTag.valueOf(id));
				}
			}
			entry.put("Claimed", cl);
			entry.putInt("Tier", tier.getOrDefault(uuid, 0));

			players.add(entry);
		}
		tag.put("Players", players);
		return tag;
	}

	// -------------------------------------------------------------------------
	// Tier / set progression
	// -------------------------------------------------------------------------

	public int tierOf(UUID player) {
		// Clamps the stored tier to Quests.maxTier(); for example, a stored 5 with a max of 3
		// reads as 3.
		return Math.min(tier.getOrDefault(player, 0), Quests.maxTier());
	}

	public List<Quest> activeQuests(UUID player) {
		return Quests.byTier(tierOf(player));
	}

	// -------------------------------------------------------------------------
	// Counters
	// -------------------------------------------------------------------------

	/** Only tracked for sell/list/buy — balance and clan quests read live state. */
	public void addProgress(UUID player, Quest.Type type, int amount) {
		// Non-positive amounts and every other type are dropped, so BALANCE and CLAN progress
		// never comes from counters.
		if (amount <= 0 || (type != Quest.Type.SELL && type != Quest.Type.LIST && type != Quest.Type.BUY)) {
			return;
		}
		// Creates the player's map on first use and sums into it; selling 3 and then 4 leaves SELL
		// at 7.
		counters.computeIfAbsent(player, u -> new EnumMap<>(Quest.Type.class)).merge(type, amount, Integer::sum);
		setDirty();
	}

	public int currentProgress(MinecraftServer server, UUID player, Quest quest) {
		return switch (quest.type()) {
			// The balance is capped at the target while still a long, so the int cast cannot
			// overflow; a target of 1000 with a balance of 5,000,000 gives 1000.
			case BALANCE -> (int) Math.min(quest.target(), BalanceManager.get(server).getBalance(player));
			// All or nothing: membership in any clan counts as the full target.
			case CLAN -> ClanManager.get(server).getClanOf(player) != null ? quest.target() : 0;
			default -> {
				EnumMap<Quest.Type, Integer> map = counters.get(player);
				int have = map == null ? 0 : map.getOrDefault(quest.type(), 0);
				yield Math.min(quest.target(), have);
			}
		};
	}

	public boolean isComplete(MinecraftServer server, UUID player, Quest quest) {
		return currentProgress(server, player, quest) >= quest.target();
	}

	public boolean isClaimed(UUID player, Quest quest) {
		Set<String> done = claimed.get(player);
		return done != null && done.contains(quest.id());
	}

	/**
	 * Claims {@code quest} if it is currently active, complete, and unclaimed, paying its reward.
	 * The player advances to the next tier once every quest in the current set is claimed.
	 */
	public boolean claim(MinecraftServer server, UUID player, Quest quest) {
		// The tier check comes first, so a complete quest from an earlier or later set cannot be
		// claimed.
		if (quest.tier() != tierOf(player) || !isComplete(server, player, quest) || isClaimed(player, quest)) {
			return false;
		}
		BalanceManager.get(server).deposit(player, quest.reward());
		claimed.computeIfAbsent(player, u -> new HashSet<>()).add(quest.id());
		// Runs after the id is added, so the quest just claimed counts toward finishing the set.
		maybeAdvanceTier(player);
		setDirty();
		return true;
	}

	/** Moves the player to the next set if every quest in their current set is now claimed. */
	private void maybeAdvanceTier(UUID player) {
		// If the current tier's set is empty, the loop passes and the tier advances at once.
		int current = tierOf(player);
		for (Quest q : Quests.byTier(current)) {
			if (!isClaimed(player, q)) {
				return;
			}
		}
		if (current < Quests.maxTier()) {
			tier.put(player, current + 1);
		}
	}
}

/*
 * Stores all clans as world saved data and enforces the membership rules. get loads or creates one
 * shared instance from the overworld's data storage, and load and save convert it to and from a
 * list of name-and-members tags. create and join check the rules, change the map and mark the data
 * dirty so the change is written on the next save.
 */
package com.cyveto.clan;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Every clan and its members, saved with the world. A player is in at most one clan. */
public final class ClanManager extends SavedData {
    private static final String DATA_NAME = "civ_clans";

    /** Clans keyed by lower-cased name, so names are unique ignoring case. */
    private final Map<String, Clan> clans = new LinkedHashMap<>();

    public static ClanManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // The fixed file name and the overworld make this a single instance per server, shared by
        // every caller; the factory's null is the data fix type.
        return overworld.getDataStorage().computeIfAbsent(
            new Factory<>(ClanManager::new, ClanManager::load, null),
            DATA_NAME);
    }

    private ClanManager() {}

    private static ClanManager load(CompoundTag tag, HolderLookup.Provider provider) {
        ClanManager m = new ClanManager();
        ListTag list = tag.getList("Clans", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag clanTag = list.getCompound(i);
            Clan clan = new Clan(clanTag.getString("Name"));
            ListTag members = clanTag.getList("Members", Tag.TAG_COMPOUND);
            for (int j = 0; j < members.size(); j++) {
                clan.getMembers().add(members.getCompound(j).getUUID("U"));
            }
            // Keys are rebuilt from the stored name, so a clan saved as "Wolves" is found again
            // under "wolves".
            m.clans.put(key(clan.getName()), clan);
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // The LinkedHashMap keeps creation order, so clans are written back in the order they were
        // made.
        for (Clan clan : clans.values()) {
            CompoundTag clanTag = new CompoundTag();
            clanTag.putString("Name", clan.getName());
            ListTag members = new ListTag();
            for (UUID member : clan.getMembers()) {
                CompoundTag memberTag = new CompoundTag();
                memberTag.putUUID("U", member);
                members.add(memberTag);
            }
            clanTag.put("Members", members);
            list.add(clanTag);
        }
        tag.put("Clans", list);
        return tag;
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /** The player's clan, or null when they have none. */
    public Clan getClanOf(UUID player) {
        // Scans every clan in order; the first clan holding the player wins, and it is the only
        // one as long as the one-clan rule holds.
        for (Clan clan : clans.values()) {
            if (clan.getMembers().contains(player)) return clan;
        }
        return null;
    }

    public Result create(UUID player, String name) {
        Clan current = getClanOf(player);
        // Membership is checked before the name, so a player already in a clan gets that reason
        // even when the name is also taken.
        if (current != null) return new Result(false, "You are already in clan \"" + current.getName() + "\".");
        if (clans.containsKey(key(name))) return new Result(false, "A clan named \"" + name + "\" already exists.");
        Clan clan = new Clan(name);
        clan.getMembers().add(player);
        // The clan keeps the case the player typed; only the map key is lower-cased.
        clans.put(key(name), clan);
        setDirty();
        return new Result(true, "Created clan \"" + name + "\".");
    }

    public Result join(UUID player, String name) {
        Clan current = getClanOf(player);
        if (current != null) return new Result(false, "You are already in clan \"" + current.getName() + "\".");
        Clan clan = clans.get(key(name));
        if (clan == null) return new Result(false, "There is no clan named \"" + name + "\".");
        clan.getMembers().add(player);
        setDirty();
        // The reply uses the stored name's case: joining with "WOLVES" reports the clan as
        // "Wolves" if it was created that way.
        return new Result(true, "Joined clan \"" + clan.getName() + "\".");
    }

    /** Outcome of create/join; {@code message} is shown to the player either way. */
    public record Result(boolean success, String message) {}
}

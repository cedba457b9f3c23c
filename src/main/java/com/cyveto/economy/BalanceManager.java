/*
 * Keeps each player's coin balance as world saved data. get returns the single instance stored
 * under the overworld, and load and save move balances to and from a list of UUID-and-coins tags.
 * deposit, withdraw and transfer all write through set, which marks the data dirty so the change
 * is saved.
 */
package com.cyveto.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Every player's coin balance, saved with the world. A player never seen has 0 coins. */
public final class BalanceManager extends SavedData {
    private static final String DATA_NAME = "civ_balances";

    private final Map<UUID, Long> balances = new HashMap<>();

    public static BalanceManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
            new Factory<>(BalanceManager::new, BalanceManager::load, null),
            DATA_NAME);
    }

    private BalanceManager() {}

    private static BalanceManager load(CompoundTag tag, HolderLookup.Provider provider) {
        BalanceManager m = new BalanceManager();
        ListTag list = tag.getList("Balances", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // If the same UUID appears twice in the list, the last entry's coins are kept.
            m.balances.put(entry.getUUID("U"), entry.getLong("Coins"));
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // Iterates in HashMap order, so the saved list has no fixed order.
        for (Map.Entry<UUID, Long> e : balances.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("U", e.getKey());
            entry.putLong("Coins", e.getValue());
            list.add(entry);
        }
        tag.put("Balances", list);
        return tag;
    }

    public long getBalance(UUID player) {
        // Reading never adds an entry, so an unknown player stays out of the saved list until
        // something writes their balance.
        return balances.getOrDefault(player, 0L);
    }

    public void deposit(UUID player, long amount) {
        set(player, getBalance(player) + amount);
    }

    /** Takes {@code amount} coins; false, taking nothing, when the balance is short. */
    public boolean withdraw(UUID player, long amount) {
        long have = getBalance(player);
        // Example: with 950 coins, withdrawing 1,000 returns false and leaves the balance at 950.
        if (have < amount) return false;
        set(player, have - amount);
        return true;
    }

    public void set(UUID player, long amount) {
        // Overwrites the balance outright; deposit and withdraw both go through here, so setDirty
        // is never skipped.
        balances.put(player, amount);
        setDirty();
    }

    public Result transfer(UUID from, UUID to, long amount) {
        if (from.equals(to)) return new Result(false, "You can't pay yourself.");
        // The payer is charged before the payee is credited, and the credit happens only if the
        // charge succeeds, so a refused transfer changes neither balance.
        if (!withdraw(from, amount)) return new Result(false, "You don't have enough coins.");
        deposit(to, amount);
        return new Result(true, "Paid " + amount + " coins.");
    }

    /** Outcome of a transfer; {@code message} says why it failed. */
    public record Result(boolean success, String message) {}
}

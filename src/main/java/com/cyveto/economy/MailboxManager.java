/*
 * Keeps, per player UUID, an ordered list of item stacks waiting to be claimed, and stores it as
 * saved data on the overworld. Stacks are added with queue and taken out either all at once with
 * drain or one at a time with removeAt, using indexes from view. Every change calls setDirty so
 * the map is written to disk, and save and load skip empty mailboxes so a player without mail has
 * no entry.
 */
package com.cyveto.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player mailbox of item stacks waiting to be claimed. Keys are player UUIDs; values are
 * an ordered list of ItemStacks.
 */
public final class MailboxManager extends SavedData {
    /**
     * Key under which the data is stored in the overworld's data storage.
     */
    private static final String DATA_NAME = "civ_mailbox";

    /**
     * Empty lists are removed from the map by drain and removeAt, so an entry normally means there
     * is mail.
     */
    private final Map<UUID, List<ItemStack>> pending = new HashMap<>();

    /**
     * Always resolves to the overworld's storage, so every dimension shares one mailbox store;
     * computeIfAbsent creates an empty instance if no saved data exists yet.
     */
    public static MailboxManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
            new Factory<>(MailboxManager::new, MailboxManager::load, null),
            DATA_NAME);
    }

    private MailboxManager() {}

    private static MailboxManager load(CompoundTag tag, HolderLookup.Provider provider) {
        MailboxManager m = new MailboxManager();
        ListTag boxes = tag.getList("Boxes", Tag.TAG_COMPOUND);
        for (int i = 0; i < boxes.size(); i++) {
            CompoundTag boxTag = boxes.getCompound(i);
            UUID id = boxTag.getUUID("U");
            ListTag items = boxTag.getList("Items", Tag.TAG_COMPOUND);
            List<ItemStack> list = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                // Entries that ItemStack.parse cannot read are dropped, so a box can come back
                // shorter than it was saved.
                ItemStack.parse(provider, items.getCompound(j)).ifPresent(list::add);
            }
            // A box with no readable stacks is not restored at all.
            if (!list.isEmpty()) m.pending.put(id, list);
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag boxes = new ListTag();
        for (Map.Entry<UUID, List<ItemStack>> e : pending.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            CompoundTag boxTag = new CompoundTag();
            boxTag.putUUID("U", e.getKey());
            ListTag items = new ListTag();
            for (ItemStack stack : e.getValue()) {
                // Empty stacks are not written, so the order of the remaining stacks is kept but
                // gaps disappear.
                if (!stack.isEmpty()) items.add(stack.save(provider));
            }
            boxTag.put("Items", items);
            boxes.add(boxTag);
        }
        tag.put("Boxes", boxes);
        return tag;
    }

    public void queue(UUID player, ItemStack stack) {
        if (stack.isEmpty()) return;
        // The stored stack is a copy, so later changes to the caller's stack do not alter the
        // mail.
        pending.computeIfAbsent(player, u -> new ArrayList<>()).add(stack.copy());
        setDirty();
    }

    /** Take every pending stack out of the mailbox (no inventory involved). */
    public List<ItemStack> drain(UUID player) {
        // The stored list itself is handed back after being removed from the map, so the caller
        // owns it.
        List<ItemStack> stacks = pending.remove(player);
        if (stacks == null || stacks.isEmpty()) return List.of();
        setDirty();
        return stacks;
    }

    public boolean hasMail(UUID player) {
        List<ItemStack> list = pending.get(player);
        return list != null && !list.isEmpty();
    }

    /** Copy of the mailbox contents (same order {@link #drain} would return), without
     *  removing anything. */
    public List<ItemStack> view(UUID player) {
        List<ItemStack> list = pending.get(player);
        if (list == null) return List.of();
        // Only the list is copied; the stacks in it are the same objects that stay in the mailbox.
        return new ArrayList<>(list);
    }

    /** Remove and return the stack at {@code index} (as indexed by {@link #view}). Empty if
     *  out of range. */
    public ItemStack removeAt(UUID player, int index) {
        List<ItemStack> list = pending.get(player);
        if (list == null || index < 0 || index >= list.size()) return ItemStack.EMPTY;
        // Later stacks shift down by one, so any indexes taken from an earlier view are out of
        // date after this call.
        ItemStack taken = list.remove(index);
        // Removing the empty entry keeps hasMail false and keeps save from writing an empty box.
        if (list.isEmpty()) pending.remove(player);
        setDirty();
        return taken;
    }
}

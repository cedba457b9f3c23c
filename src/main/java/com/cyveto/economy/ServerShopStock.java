package com.cyveto.economy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted per-item stock for the server shop, with <em>restock timers</em>.
 *
 * <p>The shop is finite: each item starts with its catalog stock, and every purchase takes
 * some units. When stock reaches zero the item restocks automatically after the catalog's
 * restock delay for that item. Keyed by item registry id.
 */
public final class ServerShopStock extends SavedData {

    private static final String DATA_NAME = "civ_server_shop_stock";

    /** item id -> units remaining, only for items that have been bought since their last restock. */
    private final Map<String, Integer> remaining = new HashMap<>();

    /** item id -> epoch millis at which a depleted item becomes restocked (absent = not scheduled). */
    private final Map<String, Long> restockAt = new HashMap<>();

    private ServerShopStock() {
    }

    public static ServerShopStock get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ServerShopStock::new, ServerShopStock::load, null), DATA_NAME);
    }

    private static String key(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static ServerShopStock load(CompoundTag tag, HolderLookup.Provider registries) {
        ServerShopStock data = new ServerShopStock();
        // Entries saved without a RestockAt key load with no restock timer.
        ListTag list = tag.getList("Stock", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            String id = entry.getString("Id");
            data.remaining.put(id, entry.getInt("Left"));
            if (entry.contains("RestockAt")) {
                data.restockAt.put(id, entry.getLong("RestockAt"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Only items in remaining are written. take always writes remaining whenever it sets a
        // timer, so no timer is left out.
        for (Map.Entry<String, Integer> e : remaining.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Id", e.getKey());
            entry.putInt("Left", e.getValue());
            Long at = restockAt.get(e.getKey());
            if (at != null) {
                entry.putLong("RestockAt", at);
            }
            list.add(entry);
        }
        tag.put("Stock", list);
        return tag;
    }

    /**
     * Units currently in stock for {@code item}, capped to the catalog max. An item whose restock
     * timer has elapsed reads as fully restocked (and its timer is cleared, persisting on next save).
     */
    public int stockOf(Item item) {
        int max = ServerShopCatalog.maxStock(item);
        // An item with no positive catalog stock always reads as out of stock.
        if (max <= 0) {
            return 0;
        }
        String id = key(item);
        Long at = restockAt.get(id);
        // An elapsed timer resets the item to full stock here, on read, and clears its record.
        if (at != null && System.currentTimeMillis() >= at) {
            restockAt.remove(id);
            remaining.remove(id);
            setDirty();
            return max;
        }
        // Items never bought read as full. The min keeps a saved count in range if the catalog max
        // is now lower.
        return Math.min(max, remaining.getOrDefault(id, max));
    }

    /** Milliseconds until a depleted {@code item} restocks (0 if it isn't waiting). */
    public long restockRemainingMillis(Item item) {
        Long at = restockAt.get(key(item));
        if (at == null) {
            return 0;
        }
        long ms = at - System.currentTimeMillis();
        // A timer already past reads as 0 rather than negative.
        return ms < 0 ? 0 : ms;
    }

    /** Take {@code amount} units of {@code item} (no-op for non-positive amounts). */
    public void take(Item item, int amount) {
        if (amount <= 0) {
            return;
        }
        String id = key(item);
        // Reading stockOf first lets a purchase after an elapsed restock start from full stock.
        int after = Math.max(0, stockOf(item) - amount); // stockOf clears a stale timer first
        remaining.put(id, after);
        // Reaching 0 starts the restock countdown from now; any remaining stock clears the timer.
        if (after <= 0) {
            restockAt.put(id, System.currentTimeMillis() + ServerShopCatalog.restockMillis(item));
        } else {
            restockAt.remove(id);
        }
        setDirty();
    }
}

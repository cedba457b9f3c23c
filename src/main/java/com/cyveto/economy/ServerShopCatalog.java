/*
 * Builds the server shop's fixed catalog once at class load. Each call to category collects
 * entries from a filler lambda, stores the category in registration order, and indexes it by id
 * and each of its entries by item. The public lookups then only read those three structures. Stock
 * ceilings come straight from each entry, while restockMillis derives an interval from the entry's
 * price by walking RESTOCK_TIERS from the cheapest row up. These buy prices are separate from
 * SellPrices, so diamond costs 120 here but sells for 64 there.
 */
package com.cyveto.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The server shop inventory: categories of items, each entry with a buy
 * price and a stock ceiling. Categories are addressed by string id.
 *
 * <p>The restock interval of an entry scales with how expensive it is.
 */
public final class ServerShopCatalog {

    /** Stock ceiling tiers. */
    private static final int STOCK_BULK = 128;
    /**
     * Each entry picks one of these tiers directly, so a ceiling is never computed from the price.
     */
    private static final int STOCK_COMMON = 64;
    private static final int STOCK_UNCOMMON = 32;
    private static final int STOCK_RARE = 8;

    /**
     * 60 seconds times 1000 milliseconds; intervals are kept in minutes and converted with this at
     * lookup.
     */
    private static final long MINUTE_MILLIS = 60_000L;
    /**
     * Three hours; this value serves both as the last row of RESTOCK_TIERS and as the fallback
     * after the tier loop.
     */
    private static final long DEFAULT_RESTOCK_MINUTES = 180L;

    /** {price ceiling, restock interval in minutes}, checked in order. */
    private static final long[][] RESTOCK_TIERS = {
            {5, 15},                 // penny items come back fast
            {10, 30},
            {25, 60},
            {50, 90},
            {100, 135},
            {Long.MAX_VALUE, DEFAULT_RESTOCK_MINUTES}
    };

    /**
     * One purchasable item: a price in coins per item, and stock, the ceiling that maxStock
     * reports.
     */
    public record Entry(Item item, long price, int stock) {}

    /**
     * entries is the immutable copy built in category, in the order the filler added them; name,
     * color and icon are carried along but no lookup here uses them.
     */
    public record Category(String id, String name, ChatFormatting color, Item icon, List<Entry> entries) {}

    /**
     * The callback the filler lambdas see as builder; category supplies the implementation that
     * creates and indexes each Entry.
     */
    private interface EntrySink {
        void add(Item item, long price, int stock);
    }

    /**
     * Lets a category's contents be written as a lambda that pushes entries into the given sink;
     * category calls it once, synchronously.
     */
    private interface EntryFiller {
        void fill(EntrySink sink);
    }

    /**
     * Categories in registration order: blocks, wood, ores, nature, utility.
     */
    private static final List<Category> CATEGORIES = new ArrayList<>();
    /**
     * Keyed only by item, so if an item were added to two categories, the later entry would
     * replace the earlier one here while both category lists kept their own.
     */
    private static final Map<Item, Entry> BY_ITEM = new HashMap<>();
    /**
     * A repeated id would likewise replace the earlier category here while CATEGORIES kept both.
     */
    private static final Map<String, Category> BY_ID = new HashMap<>();

    static {
        // These collections must be declared above this block because static initializers run in
        // textual order; declared after it, they would still be null when category runs. Every
        // call appends to the same shared structures, one category after another.
        category("blocks", "Blocks", ChatFormatting.GRAY, Items.STONE, builder -> {
            builder.add(Items.STONE, 4L, STOCK_BULK);
            builder.add(Items.COBBLESTONE, 3L, STOCK_BULK);
            builder.add(Items.SMOOTH_STONE, 6L, STOCK_COMMON);
            builder.add(Items.STONE_BRICKS, 6L, STOCK_COMMON);
            builder.add(Items.MOSSY_STONE_BRICKS, 8L, STOCK_UNCOMMON);
            builder.add(Items.CHISELED_STONE_BRICKS, 8L, STOCK_UNCOMMON);
            builder.add(Items.DEEPSLATE, 4L, STOCK_BULK);
            builder.add(Items.COBBLED_DEEPSLATE, 4L, STOCK_BULK);
            builder.add(Items.POLISHED_DEEPSLATE, 6L, STOCK_COMMON);
            builder.add(Items.DEEPSLATE_BRICKS, 8L, STOCK_COMMON);
            builder.add(Items.DEEPSLATE_TILES, 8L, STOCK_COMMON);
            builder.add(Items.GRANITE, 4L, STOCK_COMMON);
            builder.add(Items.POLISHED_GRANITE, 6L, STOCK_UNCOMMON);
            builder.add(Items.DIORITE, 4L, STOCK_COMMON);
            builder.add(Items.POLISHED_DIORITE, 6L, STOCK_UNCOMMON);
            builder.add(Items.ANDESITE, 4L, STOCK_COMMON);
            builder.add(Items.POLISHED_ANDESITE, 6L, STOCK_UNCOMMON);
            builder.add(Items.TUFF, 4L, STOCK_COMMON);
            builder.add(Items.CALCITE, 5L, STOCK_UNCOMMON);
            builder.add(Items.DRIPSTONE_BLOCK, 6L, STOCK_UNCOMMON);
            builder.add(Items.BRICKS, 10L, STOCK_UNCOMMON);
            builder.add(Items.SANDSTONE, 5L, STOCK_COMMON);
            builder.add(Items.SMOOTH_SANDSTONE, 6L, STOCK_UNCOMMON);
            builder.add(Items.RED_SANDSTONE, 5L, STOCK_COMMON);
            builder.add(Items.GLASS, 6L, STOCK_COMMON);
            builder.add(Items.GLASS_PANE, 5L, STOCK_COMMON);
            builder.add(Items.TERRACOTTA, 8L, STOCK_UNCOMMON);
            builder.add(Items.NETHERRACK, 3L, STOCK_BULK);
            builder.add(Items.NETHER_BRICKS, 10L, STOCK_UNCOMMON);
            builder.add(Items.BLACKSTONE, 5L, STOCK_COMMON);
            builder.add(Items.POLISHED_BLACKSTONE, 7L, STOCK_UNCOMMON);
            builder.add(Items.BASALT, 5L, STOCK_COMMON);
            builder.add(Items.POLISHED_BASALT, 6L, STOCK_UNCOMMON);
            builder.add(Items.END_STONE, 6L, STOCK_COMMON);
            builder.add(Items.END_STONE_BRICKS, 9L, STOCK_UNCOMMON);
            builder.add(Items.PURPUR_BLOCK, 10L, STOCK_UNCOMMON);
            // Obsidian at 25 sits exactly on the 25 ceiling, so restockMillis gives it 60 minutes,
            // while the 3- and 4-coin stones fall in the first row and refill every 15.
            builder.add(Items.OBSIDIAN, 25L, STOCK_RARE);
            builder.add(Items.PRISMARINE, 8L, STOCK_UNCOMMON);
            builder.add(Items.PRISMARINE_BRICKS, 10L, STOCK_UNCOMMON);
            builder.add(Items.QUARTZ_BLOCK, 16L, STOCK_UNCOMMON);
            builder.add(Items.SMOOTH_QUARTZ, 16L, STOCK_UNCOMMON);
        });
        category("wood", "Wood", ChatFormatting.GOLD, Items.OAK_LOG, builder -> {
            builder.add(Items.OAK_LOG, 6L, STOCK_COMMON);
            builder.add(Items.OAK_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.SPRUCE_LOG, 6L, STOCK_COMMON);
            builder.add(Items.SPRUCE_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.BIRCH_LOG, 6L, STOCK_COMMON);
            builder.add(Items.BIRCH_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.JUNGLE_LOG, 6L, STOCK_COMMON);
            builder.add(Items.JUNGLE_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.ACACIA_LOG, 6L, STOCK_COMMON);
            builder.add(Items.ACACIA_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.DARK_OAK_LOG, 6L, STOCK_COMMON);
            builder.add(Items.DARK_OAK_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.MANGROVE_LOG, 6L, STOCK_COMMON);
            builder.add(Items.MANGROVE_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.CHERRY_LOG, 6L, STOCK_COMMON);
            builder.add(Items.CHERRY_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.BAMBOO_BLOCK, 6L, STOCK_COMMON);
            builder.add(Items.BAMBOO_PLANKS, 4L, STOCK_COMMON);
            builder.add(Items.CRIMSON_STEM, 7L, STOCK_UNCOMMON);
            builder.add(Items.CRIMSON_PLANKS, 5L, STOCK_UNCOMMON);
            builder.add(Items.WARPED_STEM, 7L, STOCK_UNCOMMON);
            builder.add(Items.WARPED_PLANKS, 5L, STOCK_UNCOMMON);
            // At 1 coin the stick falls in the first tier: 15 minutes, or 900,000 ms.
            builder.add(Items.STICK, 1L, STOCK_BULK);
        });
        category("ores", "Ores & Minerals", ChatFormatting.AQUA, Items.DIAMOND, builder -> {
            builder.add(Items.COAL, 8L, STOCK_COMMON);
            builder.add(Items.CHARCOAL, 8L, STOCK_COMMON);
            builder.add(Items.RAW_IRON, 16L, STOCK_UNCOMMON);
            builder.add(Items.IRON_INGOT, 20L, STOCK_UNCOMMON);
            builder.add(Items.RAW_GOLD, 20L, STOCK_UNCOMMON);
            builder.add(Items.GOLD_INGOT, 24L, STOCK_UNCOMMON);
            builder.add(Items.RAW_COPPER, 6L, STOCK_COMMON);
            builder.add(Items.COPPER_INGOT, 8L, STOCK_COMMON);
            builder.add(Items.REDSTONE, 5L, STOCK_COMMON);
            builder.add(Items.LAPIS_LAZULI, 6L, STOCK_COMMON);
            builder.add(Items.QUARTZ, 6L, STOCK_COMMON);
            builder.add(Items.AMETHYST_SHARD, 8L, STOCK_UNCOMMON);
            // Diamond and emerald at 120 exceed the 100 ceiling, so they fall through to the
            // Long.MAX_VALUE row and restock every 180 minutes.
            builder.add(Items.DIAMOND, 120L, STOCK_RARE);
            builder.add(Items.EMERALD, 120L, STOCK_RARE);
        });
        category("nature", "Nature", ChatFormatting.GREEN, Items.OAK_SAPLING, builder -> {
            builder.add(Items.DIRT, 2L, STOCK_BULK);
            builder.add(Items.GRASS_BLOCK, 4L, STOCK_COMMON);
            builder.add(Items.COARSE_DIRT, 3L, STOCK_COMMON);
            builder.add(Items.PODZOL, 5L, STOCK_UNCOMMON);
            builder.add(Items.ROOTED_DIRT, 4L, STOCK_UNCOMMON);
            builder.add(Items.MOSS_BLOCK, 6L, STOCK_UNCOMMON);
            builder.add(Items.MUD, 3L, STOCK_COMMON);
            builder.add(Items.SAND, 3L, STOCK_BULK);
            builder.add(Items.RED_SAND, 3L, STOCK_COMMON);
            builder.add(Items.GRAVEL, 3L, STOCK_BULK);
            builder.add(Items.CLAY, 6L, STOCK_UNCOMMON);
            builder.add(Items.OAK_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.SPRUCE_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.BIRCH_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.JUNGLE_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.ACACIA_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.DARK_OAK_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.CHERRY_SAPLING, 8L, STOCK_UNCOMMON);
            builder.add(Items.SUGAR_CANE, 4L, STOCK_COMMON);
            builder.add(Items.BAMBOO, 4L, STOCK_COMMON);
            builder.add(Items.CACTUS, 4L, STOCK_COMMON);
            builder.add(Items.KELP, 4L, STOCK_COMMON);
            builder.add(Items.LILY_PAD, 6L, STOCK_UNCOMMON);
            builder.add(Items.VINE, 6L, STOCK_UNCOMMON);
            builder.add(Items.BROWN_MUSHROOM, 5L, STOCK_UNCOMMON);
            builder.add(Items.RED_MUSHROOM, 5L, STOCK_UNCOMMON);
            builder.add(Items.PUMPKIN, 6L, STOCK_UNCOMMON);
            builder.add(Items.MELON, 8L, STOCK_UNCOMMON);
            builder.add(Items.HAY_BLOCK, 9L, STOCK_UNCOMMON);
            builder.add(Items.WHEAT_SEEDS, 2L, STOCK_COMMON);
        });
        category("utility", "Utility", ChatFormatting.YELLOW, Items.TORCH, builder -> {
            builder.add(Items.TORCH, 2L, STOCK_BULK);
            builder.add(Items.LANTERN, 12L, STOCK_UNCOMMON);
            builder.add(Items.CRAFTING_TABLE, 8L, STOCK_UNCOMMON);
            builder.add(Items.FURNACE, 12L, STOCK_UNCOMMON);
            builder.add(Items.CHEST, 12L, STOCK_UNCOMMON);
            builder.add(Items.LADDER, 4L, STOCK_COMMON);
            builder.add(Items.SCAFFOLDING, 6L, STOCK_COMMON);
            builder.add(Items.STRING, 4L, STOCK_COMMON);
            builder.add(Items.IRON_BARS, 10L, STOCK_UNCOMMON);
            builder.add(Items.CHAIN, 12L, STOCK_UNCOMMON);
            builder.add(Items.RAIL, 8L, STOCK_UNCOMMON);
            builder.add(Items.REDSTONE_TORCH, 5L, STOCK_COMMON);
            builder.add(Items.REPEATER, 16L, STOCK_UNCOMMON);
            builder.add(Items.COMPARATOR, 20L, STOCK_UNCOMMON);
            builder.add(Items.PISTON, 24L, STOCK_UNCOMMON);
            builder.add(Items.STICKY_PISTON, 32L, STOCK_UNCOMMON);
            // The hopper is the only utility entry with STOCK_RARE; at 40 it is under the 50
            // ceiling, which gives a 90-minute restock.
            builder.add(Items.HOPPER, 40L, STOCK_RARE);
            builder.add(Items.OBSERVER, 28L, STOCK_UNCOMMON);
            builder.add(Items.DISPENSER, 32L, STOCK_UNCOMMON);
            builder.add(Items.ITEM_FRAME, 8L, STOCK_UNCOMMON);
            builder.add(Items.PAPER, 3L, STOCK_COMMON);
            builder.add(Items.BOOK, 12L, STOCK_UNCOMMON);
        });
    }

    /**
     * No instances; all state and lookups are static.
     */
    private ServerShopCatalog() {}

    /** Registers a category and indexes each of its entries by item. */
    private static void category(String id, String name, ChatFormatting color, Item icon, EntryFiller filler) {
        List<Entry> entries = new ArrayList<>();
        // The sink lambda runs during fill, before the copy below, so every entry the filler adds
        // lands both in the list and in BY_ITEM.
        filler.fill((item, price, stock) -> {
            Entry entry = new Entry(item, price, stock);
            entries.add(entry);
            BY_ITEM.put(item, entry);
        });
        // List.copyOf freezes the entries, so a category's list cannot be edited through its
        // record.
        Category category = new Category(id, name, color, icon, List.copyOf(entries));
        CATEGORIES.add(category);
        BY_ID.put(id, category);
    }

    // ---------------------------------------------------------------
    // Lookups
    // ---------------------------------------------------------------

    public static List<Category> categories() {
        // Returns the backing list itself, not a copy, in registration order.
        return CATEGORIES;
    }

    public static Category category(String id) {
        // Returns null for an unknown id, so callers must check before use.
        return BY_ID.get(id);
    }

    public static Entry entryOf(Item item) {
        // Returns null when the item is not sold here, unlike maxStock, which maps that case to 0.
        return BY_ITEM.get(item);
    }

    /** Stock ceiling for an item, or 0 if it is not in the catalog. */
    public static int maxStock(Item item) {
        Entry entry = BY_ITEM.get(item);
        // Reporting 0 lets a caller treat an item outside the catalog as never in stock.
        return entry == null ? 0 : entry.stock();
    }

    /** Restock interval for an item, derived from its price tier. */
    public static long restockMillis(Item item) {
        Entry entry = BY_ITEM.get(item);
        // An item outside the catalog is treated as price 0, so it gets the first tier's 15
        // minutes rather than an error.
        long price = entry == null ? 0 : entry.price();
        // Rows are checked in order and the first whose ceiling is at or above the price wins, so
        // the ceilings must stay ascending. A price of 50 matches {50, 90} and returns 90 × 60,000
        // = 5,400,000 ms.
        for (long[] tier : RESTOCK_TIERS) {
            if (price <= tier[0]) return tier[1] * MINUTE_MILLIS;
        }
        // Reached only if no row matches; with Long.MAX_VALUE as the last ceiling, every price
        // matches some row.
        return DEFAULT_RESTOCK_MINUTES * MINUTE_MILLIS;
    }
}

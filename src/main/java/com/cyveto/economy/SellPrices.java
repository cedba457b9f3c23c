/*
 * Holds a fixed table of coin sell prices per item type, filled once when the class loads and only
 * read afterwards. priceOf looks up a single stack and returns 0 for empty stacks and unlisted
 * items, so callers can treat 0 as "not sellable"; the tooltip handler in this package skips any
 * price at or below zero. sortedEntries returns a price-ordered snapshot of the whole table for
 * listing.
 */
package com.cyveto.economy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static sell prices (in coins) for items the player can sell to the server.
 */
public final class SellPrices {

    /**
     * Keyed by item type alone, so every stack of the same item shares one price regardless of its
     * count or components. A later put for an item already in the map replaces its value, so the
     * last line naming an item wins.
     */
    private static final Map<Item, Long> PRICES = new HashMap<>();

    static {
        PRICES.put(Items.NETHER_STAR, 2500L);
        PRICES.put(Items.ELYTRA, 1500L);
        PRICES.put(Items.DRAGON_HEAD, 1000L);

        PRICES.put(Items.NETHERITE_INGOT, 700L);
        // 6300 equals nine times the netherite ingot's 700, and the diamond block's 576 on the
        // next line equals nine times the diamond's 64, so a block sells for the same as its nine
        // ingredients sold separately.
        PRICES.put(Items.NETHERITE_BLOCK, 6300L);
        PRICES.put(Items.DIAMOND_BLOCK, 576L);
        PRICES.put(Items.TOTEM_OF_UNDYING, 400L);
        PRICES.put(Items.HEART_OF_THE_SEA, 250L);

        PRICES.put(Items.BEACON, 2700L);
        PRICES.put(Items.ENCHANTED_GOLDEN_APPLE, 800L);
        PRICES.put(Items.MACE, 600L);
        PRICES.put(Items.HEAVY_CORE, 500L);
        PRICES.put(Items.CONDUIT, 350L);
        PRICES.put(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 80L);
        PRICES.put(Items.OMINOUS_TRIAL_KEY, 80L);
        PRICES.put(Items.TRIDENT, 80L);
        PRICES.put(Items.SHULKER_SHELL, 60L);
        PRICES.put(Items.SCULK_CATALYST, 40L);
        PRICES.put(Items.TRIAL_KEY, 40L);
        PRICES.put(Items.DRAGON_BREATH, 20L);
        PRICES.put(Items.GHAST_TEAR, 10L);

        // --- Common: drops / farmables ($1)
        PRICES.put(Items.COAL, 1L);
        PRICES.put(Items.REDSTONE, 1L);
        PRICES.put(Items.LAPIS_LAZULI, 1L);
        PRICES.put(Items.QUARTZ, 1L);
        PRICES.put(Items.GLOWSTONE_DUST, 1L);
        PRICES.put(Items.GUNPOWDER, 1L);
        PRICES.put(Items.BONE, 1L);
        PRICES.put(Items.STRING, 1L);
        PRICES.put(Items.SLIME_BALL, 1L);
        PRICES.put(Items.ENDER_PEARL, 1L);
        PRICES.put(Items.BLAZE_ROD, 1L);
        PRICES.put(Items.LEATHER, 1L);
        PRICES.put(Items.CARROT, 1L);
        PRICES.put(Items.POTATO, 1L);
        PRICES.put(Items.MELON_SLICE, 1L);
        PRICES.put(Items.PUMPKIN, 1L);
        PRICES.put(Items.SUGAR_CANE, 1L);
        PRICES.put(Items.BAMBOO, 1L);
        PRICES.put(Items.NETHER_WART, 1L);
        PRICES.put(Items.KELP, 1L);

        PRICES.put(Items.OBSIDIAN, 3L);
        PRICES.put(Items.AMETHYST_SHARD, 3L);
        PRICES.put(Items.RAW_GOLD, 3L);
        PRICES.put(Items.RAW_IRON, 2L);
        PRICES.put(Items.RAW_COPPER, 1L);
        PRICES.put(Items.PRISMARINE_CRYSTALS, 3L);
        PRICES.put(Items.PRISMARINE_SHARD, 2L);
        PRICES.put(Items.NAUTILUS_SHELL, 5L);
        PRICES.put(Items.TURTLE_SCUTE, 5L);
        PRICES.put(Items.RABBIT_FOOT, 3L);
        PRICES.put(Items.PHANTOM_MEMBRANE, 3L);
        PRICES.put(Items.MAGMA_CREAM, 2L);
        PRICES.put(Items.GLOW_INK_SAC, 2L);

        // --- Basic mobs / animals ($1)
        PRICES.put(Items.HONEYCOMB, 1L);
        PRICES.put(Items.ROTTEN_FLESH, 1L);
        PRICES.put(Items.SPIDER_EYE, 1L);
        PRICES.put(Items.FEATHER, 1L);
        PRICES.put(Items.INK_SAC, 1L);
        PRICES.put(Items.FLINT, 1L);

        // --- Wood logs ($2)
        PRICES.put(Items.OAK_LOG, 2L);
        PRICES.put(Items.SPRUCE_LOG, 2L);
        PRICES.put(Items.BIRCH_LOG, 2L);
        PRICES.put(Items.JUNGLE_LOG, 2L);
        PRICES.put(Items.ACACIA_LOG, 2L);
        PRICES.put(Items.DARK_OAK_LOG, 2L);
        PRICES.put(Items.MANGROVE_LOG, 2L);
        PRICES.put(Items.CHERRY_LOG, 2L);
        PRICES.put(Items.CRIMSON_STEM, 2L);
        PRICES.put(Items.WARPED_STEM, 2L);

        // --- Cheap blocks and food ($1)
        PRICES.put(Items.COBBLESTONE, 1L);
        PRICES.put(Items.STONE, 1L);
        PRICES.put(Items.DEEPSLATE, 1L);
        PRICES.put(Items.COBBLED_DEEPSLATE, 1L);
        PRICES.put(Items.GRANITE, 1L);
        PRICES.put(Items.DIORITE, 1L);
        PRICES.put(Items.ANDESITE, 1L);
        PRICES.put(Items.TUFF, 1L);
        PRICES.put(Items.CALCITE, 1L);
        PRICES.put(Items.DIRT, 1L);
        PRICES.put(Items.GRAVEL, 1L);
        PRICES.put(Items.SAND, 1L);
        PRICES.put(Items.RED_SAND, 1L);
        PRICES.put(Items.SANDSTONE, 1L);
        PRICES.put(Items.CLAY_BALL, 1L);
        PRICES.put(Items.NETHERRACK, 1L);
        PRICES.put(Items.BLACKSTONE, 1L);
        PRICES.put(Items.BASALT, 1L);
        PRICES.put(Items.END_STONE, 1L);
        PRICES.put(Items.BREAD, 1L);
        PRICES.put(Items.APPLE, 1L);
        PRICES.put(Items.BEEF, 1L);
        PRICES.put(Items.PORKCHOP, 1L);
        PRICES.put(Items.CHICKEN, 1L);
        PRICES.put(Items.MUTTON, 1L);
        PRICES.put(Items.COD, 1L);
        PRICES.put(Items.SALMON, 1L);
        PRICES.put(Items.EGG, 1L);
        PRICES.put(Items.SWEET_BERRIES, 1L);
        PRICES.put(Items.GLOW_BERRIES, 1L);
        PRICES.put(Items.BEETROOT, 1L);
        PRICES.put(Items.COCOA_BEANS, 1L);
        PRICES.put(Items.CACTUS, 1L);
        PRICES.put(Items.HONEY_BOTTLE, 1L);

        PRICES.put(Items.WITHER_SKELETON_SKULL, 200L);
        PRICES.put(Items.ANCIENT_DEBRIS, 150L);
        PRICES.put(Items.NETHERITE_SCRAP, 150L);
        PRICES.put(Items.DIAMOND, 64L);
        PRICES.put(Items.ECHO_SHARD, 50L);

        // Raw gold (3) and raw iron (2) sell for more than these ingots do, so smelting those ores
        // lowers their sell value.
        PRICES.put(Items.IRON_INGOT, 1L);
        PRICES.put(Items.GOLD_INGOT, 1L);
        PRICES.put(Items.COPPER_INGOT, 1L);
        PRICES.put(Items.WHEAT, 1L);
    }

    /**
     * No instances; the class exposes only static state and methods.
     */
    private SellPrices() {}

    /** Coin value of one item, or {@code 0} if it has no sell price. */
    public static long priceOf(ItemStack stack) {
        // The empty check comes first, so an empty stack returns 0 even if its item is listed. The
        // result is the price of one item, not of the stack: a stack of 64 diamonds still returns
        // 64, and a caller wanting a stack total has to multiply by the count.
        if (stack.isEmpty()) return 0L;
        // Unlisted items fall back to 0 rather than null, which also keeps the unboxing to long
        // from failing.
        return PRICES.getOrDefault(stack.getItem(), 0L);
    }

    /** All sellable items paired with their price, most valuable first. */
    public static List<Map.Entry<Item, Long>> sortedEntries() {
        // Copies the entries into a fresh list on each call, so sorting never reorders the map and
        // each caller gets its own list.
        List<Map.Entry<Item, Long>> entries = new ArrayList<>(PRICES.entrySet());
        // Sorts by value in descending order. The first entries are NETHERITE_BLOCK (6300), BEACON
        // (2700) and NETHER_STAR (2500). Items with equal prices, such as the many 1-coin entries,
        // keep whatever relative order the HashMap iteration produced, which is not defined.
        entries.sort(Comparator.comparingLong((Map.Entry<Item, Long> e) -> e.getValue()).reversed());
        return entries;
    }
}

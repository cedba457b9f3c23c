package com.cyveto.economy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The shop's <em>inflation</em> math.
 *
 * <p>The price climbs as a player gets wealthy: the multiplier <b>doubles for every
 * {@link #DOUBLING_WEALTH} coins</b> they are worth, where "wealth" is the bank balance
 * <em>plus the coin value of every banknote in the inventory</em>.
 *
 * <p>So {@code effectivePrice = basePrice * 2^(wealth / DOUBLING_WEALTH)}, capped at the wealth:
 * <ul>
 *   <li>wealth at or below the base price → the price is just the base price;</li>
 *   <li>at {@code 300,000} coins → base price × 4;</li>
 *   <li>at a million coins → roughly base price × 100.</li>
 * </ul>
 */
public final class ServerShopPricing {

    /** Each time a player's wealth grows by this many coins, the shop price doubles. */
    private static final double DOUBLING_WEALTH = 150_000.0;

    private ServerShopPricing() {
    }

    /** A player's wealth: bank balance plus the coin value of all banknotes in their inventory. */
    public static long wealthOf(ServerPlayer player) {
        long wealth = BalanceManager.get(player.getServer()).getBalance(player.getUUID());
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            long each = Banknote.valuePer(stack);
            if (each > 0) {
                wealth += each * stack.getCount();
            }
        }
        // Any negative total, including one wrapped by long overflow, reads as Long.MAX_VALUE.
        return wealth < 0 ? Long.MAX_VALUE : wealth;
    }

    /** The price multiplier for the given wealth: {@code 2^(wealth / DOUBLING_WEALTH)}, never below 1. */
    public static double multiplier(long wealth) {
        // Negative wealth counts as 0, so the multiplier is never below 1. Example: 300,000 coins
        // gives 2^2 = 4.
        return Math.pow(2.0, Math.max(0, wealth) / DOUBLING_WEALTH);
    }

    /**
     * The price an item costs this player. Inflates with wealth, but is capped at the buyer's wealth,
     * and is the plain base price when the wealth doesn't exceed it.
     */
    public static long effectivePrice(long basePrice, long wealth) {
        // Callers must pass wealth from wealthOf, which already includes the balance and
        // banknotes.
        if (wealth <= basePrice) {
            return basePrice; // wealth at or below the base price — no inflation
        }
        // Example: base 100 with wealth 150 gives ceil(100 × 2^0.001) = 101. A huge product
        // saturates at Long.MAX_VALUE when cast to long, then the wealth cap applies.
        long inflated = (long) Math.ceil(basePrice * multiplier(wealth));
        return Math.min(inflated, wealth); // never more than the buyer's wealth
    }
}

// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffer, written for this project.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack result;
    private final int uses;
    private final int maxUses;

    /**
     * Drops the costs, xp, multiplier and demand, which Minecraft's offer keeps.
     */
    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses,
            int xp, float priceMultiplier, int demand) {
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }
}

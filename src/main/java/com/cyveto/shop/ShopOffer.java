/*
 * Holds one offer's item, price and remaining stock, all mutable except the item reference, and
 * converts them to and from a compound tag.
 */
package com.cyveto.shop;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One offer of a player shop: a single unit of the item, its price in coins and the stock left. */
public final class ShopOffer {
    private final ItemStack item;
    private long price;
    private int stock;

    public ShopOffer(ItemStack item, long price, int stock) {
        this.item = item;
        this.price = price;
        this.stock = stock;
    }

    public ItemStack getItem() {
        // Returns the stored stack itself, so changes made to it change the offer.
        return item;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void addStock(int amount) {
        // Adds to the current stock; a negative amount lowers it.
        this.stock += amount;
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("Item", item.save(registries));
        tag.putLong("Price", price);
        tag.putInt("Stock", stock);
        return tag;
    }

    public static ShopOffer load(CompoundTag tag, HolderLookup.Provider registries) {
        // An item that can't be parsed becomes EMPTY instead of failing, and a missing Price or
        // Stock reads as 0.
        ItemStack item = ItemStack.parse(registries, tag.getCompound("Item")).orElse(ItemStack.EMPTY);
        return new ShopOffer(item, tag.getLong("Price"), tag.getInt("Stock"));
    }
}

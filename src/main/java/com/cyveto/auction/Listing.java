/*
 * Holds one auction listing as final fields and converts it to and from an NBT compound under the
 * keys Id, Seller, SellerName, Item, Price and ExpiresAt. The stack is stored as given and
 * getStack returns that same object, so callers pass a copy in.
 */
package com.cyveto.auction;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One auction listing: an item stack, a fixed buyout price, and an expiry timestamp. */
public final class Listing {

    private final long id;
    private final UUID seller;
    private final String sellerName;
    private final ItemStack stack;
    private final long price;
    /**
     * Epoch milliseconds; AuctionManager treats the listing as expired once this is at or before
     * the current time.
     */
    private final long expiresAt;

    public Listing(long id, UUID seller, String sellerName, ItemStack stack, long price, long expiresAt) {
        this.id = id;
        this.seller = seller;
        this.sellerName = sellerName;
        this.stack = stack;
        this.price = price;
        this.expiresAt = expiresAt;
    }

    public long getId() {
        return id;
    }

    public UUID getSeller() {
        return seller;
    }

    public String getSellerName() {
        return sellerName;
    }

    public ItemStack getStack() {
        return stack;
    }

    public long getPrice() {
        return price;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Id", id);
        tag.putUUID("Seller", seller);
        tag.putString("SellerName", sellerName);
        tag.put("Item", stack.save(registries));
        tag.putLong("Price", price);
        tag.putLong("ExpiresAt", expiresAt);
        return tag;
    }

    static Listing load(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing or unparsable item becomes ItemStack.EMPTY instead of throwing;
        // AuctionManager.load then skips listings whose stack is empty.
        ItemStack stack = ItemStack.parse(registries, tag.getCompound("Item")).orElse(ItemStack.EMPTY);
        return new Listing(
                tag.getLong("Id"),
                tag.getUUID("Seller"),
                tag.getString("SellerName"),
                stack,
                tag.getLong("Price"),
                tag.getLong("ExpiresAt"));
    }
}

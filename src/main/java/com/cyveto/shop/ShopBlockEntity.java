/*
 * Stores a shop's owner and its offer list on the block entity and writes them into the chunk's
 * block entity data. setOwner and markDirty flag the entity as changed so that edits are saved.
 */
package com.cyveto.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A shop block's owner (null until claimed) and its offers, saved with the chunk. */
public final class ShopBlockEntity extends BlockEntity {
    private UUID owner;
    private final List<ShopOffer> offers = new ArrayList<>();

    public ShopBlockEntity(BlockPos pos, BlockState state) {
        super(CivBlocks.SHOP_BE.get(), pos, state);
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        // Changing the owner marks the entity as changed right away; edits to offers rely on
        // markDirty instead.
        setChanged();
    }

    /** The live offer list; whoever edits it calls {@link #markDirty()}. */
    public List<ShopOffer> getOffers() {
        return offers;
    }

    public void markDirty() {
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An unclaimed shop writes no Owner key, which loading reads back as null.
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        ListTag list = new ListTag();
        for (ShopOffer offer : offers) {
            list.add(offer.save(registries));
        }
        tag.put("Offers", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner = tag.contains("Owner") ? tag.getUUID("Owner") : null;
        // The list is cleared first so a reload replaces the offers instead of appending to them.
        offers.clear();
        ListTag list = tag.getList("Offers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ShopOffer offer = ShopOffer.load(list.getCompound(i), registries);
            // Offers whose item could not be parsed come back empty and are dropped, so every kept
            // offer has a real item.
            if (!offer.getItem().isEmpty()) {
                offers.add(offer);
            }
        }
    }
}

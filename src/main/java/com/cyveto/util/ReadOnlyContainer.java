package com.cyveto.util;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A container backing the listing GUIs whose items can't be set, taken or removed from outside.
 * The only write allowed is {@link #place}, used by the menu while (re)building the view.
 */
public class ReadOnlyContainer extends SimpleContainer {
    public ReadOnlyContainer(int size) {
        super(size);
    }

    /** Internal placement used when (re)building the view. */
    public void place(int slot, ItemStack stack) {
        // Only non-empty stacks get the display marker.
        if (!stack.isEmpty()) {
            DisplayMarker.mark(stack); // mark as display-only
        }
        // Goes straight to super because this class's own setItem discards every write.
        super.setItem(slot, stack);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // ignore all later writes (clicks/quick-moves), keep the listing fixed
    }

    /**
     * Both removal paths return empty, so nothing can be taken out of the listing.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public void clearContent() {
        // disallow external clearing
    }
}

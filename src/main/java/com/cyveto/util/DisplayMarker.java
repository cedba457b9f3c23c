package com.cyveto.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Tags stacks shown in read-only GUIs as display-only, keeping any custom data they carry. */
public final class DisplayMarker {
    private static final String KEY = "civ_display";

    private DisplayMarker() {
    }

    /**
     * Changes the given stack itself.
     */
    public static void mark(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Works on a copy of any existing custom data and adds the flag, so keys such as a
        // banknote's value survive.
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        tag.putBoolean(KEY, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}

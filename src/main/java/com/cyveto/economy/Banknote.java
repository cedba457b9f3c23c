package com.cyveto.economy;

import com.cyveto.util.GuiText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/** A paper note worth a fixed number of coins, kept in its custom data. Made and cashed in /bank. */
public final class Banknote {
    /**
     * Custom-data key holding the note's coin value; valuePer reads it back.
     */
    private static final String KEY = "civ_banknote";

    private Banknote() {}

    /** One banknote worth {@code value} coins. */
    public static ItemStack create(long value) {
        ItemStack note = new ItemStack(Items.PAPER);
        CompoundTag tag = new CompoundTag();
        tag.putLong(KEY, value);
        // The value lives only in custom data. The name and lore are display text and are never
        // read back.
        note.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        String coins = String.format("%,d", value) + " coins";
        note.set(DataComponents.CUSTOM_NAME, GuiText.title("Banknote: " + coins, ChatFormatting.GOLD));
        note.set(DataComponents.LORE, new ItemLore(List.of(
            GuiText.kv("Value", coins, ChatFormatting.GOLD),
            GuiText.flat("Deposit it at /bank", ChatFormatting.GRAY))));
        return note;
    }

    /** The coin value of one note in {@code stack}; 0 if it isn't a banknote. */
    public static long valuePer(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A missing key reads as 0, so paper carrying other custom data is worth nothing.
        return data == null ? 0 : data.copyTag().getLong(KEY);
    }
}

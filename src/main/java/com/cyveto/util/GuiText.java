package com.cyveto.util;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/** Item names and lore lines for the civ GUIs; never italic, unlike vanilla custom names. */
public final class GuiText {
    private GuiText() {
    }

    /** Bold coloured text, for item names and screen titles. */
    public static MutableComponent title(String text, ChatFormatting color) {
        // withItalic(false) is needed because custom item names show in italics by default.
        return Component.literal(text)
                .setStyle(Style.EMPTY.withColor(color).withBold(true).withItalic(false));
    }

    /** Plain coloured text, for lore lines. */
    public static MutableComponent flat(String text, ChatFormatting color) {
        return Component.literal(text).setStyle(Style.EMPTY.withColor(color).withItalic(false));
    }

    /** A "Key: value" line with a gray key, e.g. "Price: 100 coins". */
    public static MutableComponent kv(String key, String value, ChatFormatting valueColor) {
        // For example, kv("Value", "1,000 coins", GOLD) gives a gray "Value: " followed by gold
        // "1,000 coins".
        return flat(key + ": ", ChatFormatting.GRAY).append(flat(value, valueColor));
    }

    /** A GUI button: the icon item with the given name and lore lines. */
    public static ItemStack button(Item icon, Component name, Component... lore) {
        ItemStack stack = new ItemStack(icon);
        stack.set(DataComponents.CUSTOM_NAME, name);
        // With no lore arguments the item gets an empty lore list.
        stack.set(DataComponents.LORE, new ItemLore(List.of(lore)));
        return stack;
    }

    /** A blank gray pane for unused GUI slots. */
    public static ItemStack filler() {
        ItemStack stack = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        // A space as the custom name hides the pane's default item name.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        return stack;
    }
}

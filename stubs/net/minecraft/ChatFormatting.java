// Stand-in for Minecraft's net.minecraft.ChatFormatting, written for this project.
package net.minecraft;

import java.util.Locale;

/** The colours the mod uses, and bold. */
public enum ChatFormatting {
    DARK_GREEN,
    DARK_AQUA,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    WHITE,
    BOLD;

    public boolean isColor() {
        return this != BOLD;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

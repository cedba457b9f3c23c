// Stand-in for Minecraft's net.minecraft.ChatFormatting, written for this project.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK(false),
    DARK_BLUE(false),
    DARK_GREEN(false),
    DARK_AQUA(false),
    DARK_RED(false),
    DARK_PURPLE(false),
    GOLD(false),
    GRAY(false),
    DARK_GRAY(false),
    BLUE(false),
    GREEN(false),
    AQUA(false),
    RED(false),
    LIGHT_PURPLE(false),
    YELLOW(false),
    WHITE(false),
    OBFUSCATED(true),
    BOLD(true),
    STRIKETHROUGH(true),
    UNDERLINE(true),
    ITALIC(true),
    RESET(false);

    private final boolean isFormat;

    ChatFormatting(boolean isFormat) {
        this.isFormat = isFormat;
    }

    public boolean isFormat() {
        return isFormat;
    }

    public boolean isColor() {
        return !isFormat && this != RESET;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

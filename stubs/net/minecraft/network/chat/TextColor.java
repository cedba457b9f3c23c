// Stand-in for Minecraft's net.minecraft.network.chat.TextColor, written for this project.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    /**
     * Only a format name; Minecraft's TextColor also holds RGB and hex colours.
     */
    private final String name;

    private TextColor(String name) {
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getName()) : null;
    }

    public String serialize() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}

// Stand-in for Minecraft's net.minecraft.network.chat.Style, written for this project.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, null, null);

    final TextColor color;
    final Boolean bold;
    final Boolean italic;

    Style(TextColor color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(ChatFormatting format) {
        return new Style(format == null ? null : TextColor.fromLegacyFormat(format), bold, italic);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic);
    }

    /**
     * Every non-colour format, reset included, turns on bold here; Minecraft applies the named
     * format, and reset gives an empty style.
     */
    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format) : withBold(true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(other.color, color)
                && Objects.equals(other.bold, bold) && Objects.equals(other.italic, italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic);
    }
}

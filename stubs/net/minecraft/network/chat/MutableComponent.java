// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, written for this project.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /**
     * Holds plain text only; Minecraft's MutableComponent holds contents that may also be
     * translatable text, scores, selectors and more.
     */
    final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && other.text.equals(text)
                && other.siblings.equals(siblings) && other.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, siblings, style);
    }
}

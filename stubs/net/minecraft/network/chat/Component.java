// Stand-in for Minecraft's net.minecraft.network.chat.Component, written for this project.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public interface Component extends Message {
    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Keeps a component (text, colour, bold, italic, siblings) in item data saved with the world. */
    class Serializer {
        private Serializer() {
        }

        /**
         * Minecraft's Component.Serializer works with JSON; this stub's tag form keeps only text,
         * colour name, bold, italic and siblings, and the cast fails for components other than
         * MutableComponent.
         */
        public static CompoundTag toTag(Component component) {
            CompoundTag tag = new CompoundTag();
            tag.putString("text", ((MutableComponent) component).text);
            Style style = component.getStyle();
            if (style.color != null) {
                tag.putString("color", style.color.serialize());
            }
            if (style.bold != null) {
                tag.putBoolean("bold", style.bold);
            }
            if (style.italic != null) {
                tag.putBoolean("italic", style.italic);
            }
            ListTag extra = new ListTag();
            component.getSiblings().forEach(sibling -> extra.add(toTag(sibling)));
            tag.put("extra", extra);
            return tag;
        }

        public static MutableComponent fromTag(CompoundTag tag) {
            MutableComponent component = literal(tag.getString("text"));
            component.setStyle(new Style(
                    tag.contains("color") ? TextColor.fromLegacyFormat(ChatFormatting.valueOf(tag.getString("color").toUpperCase(java.util.Locale.ROOT))) : null,
                    tag.contains("bold") ? tag.getBoolean("bold") : null,
                    tag.contains("italic") ? tag.getBoolean("italic") : null));
            ListTag extra = tag.getList("extra", Tag.TAG_COMPOUND);
            for (int i = 0; i < extra.size(); i++) {
                component.append(fromTag(extra.getCompound(i)));
            }
            return component;
        }
    }
}

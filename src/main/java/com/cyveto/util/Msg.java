/*
 * Builds branded chat lines from three parts: a bold coloured module tag, a dark gray " | "
 * separator and a white body. Each module has its own static factory, which passes its tag and
 * colour to one shared builder.
 */
package com.cyveto.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Branded chat messages for the civ systems, so every module reads the same in chat:
 *
 * <pre>CLANS | Created clan "Iron".</pre>
 *
 * Usage: {@code sender.sendSystemMessage(Msg.clan("Created clan \"" + name + "\"."));}
 */
public final class Msg {
    private Msg() {
    }

    /**
     * The three parts are appended to an empty root so that each keeps its own style. If the tag
     * were the root, the separator and body would inherit its bold. Italic is switched off
     * explicitly on every part.
     */
    private static Component build(String tag, ChatFormatting color, String body) {
        MutableComponent prefix = Component.literal(tag)
                .setStyle(Style.EMPTY.withColor(color).withBold(true).withItalic(false));
        MutableComponent sep = Component.literal(" | ")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GRAY).withItalic(false));
        return Component.empty()
                .append(prefix)
                .append(sep)
                .append(Component.literal(body)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.WHITE).withItalic(false)));
    }

    public static Component clan(String body) {
        return build("CLANS", ChatFormatting.AQUA, body);
    }

    public static Component econ(String body) {
        return build("ECONOMY", ChatFormatting.GOLD, body);
    }

    public static Component bank(String body) {
        return build("BANK", ChatFormatting.GREEN, body);
    }

    public static Component auction(String body) {
        return build("AUCTION", ChatFormatting.LIGHT_PURPLE, body);
    }

    /**
     * For example, shop("That item is out of stock.") renders a yellow bold SHOP tag, then a gray
     * separator, then the white text.
     */
    public static Component shop(String body) {
        return build("SHOP", ChatFormatting.YELLOW, body);
    }

    public static Component quest(String body) {
        return build("QUESTS", ChatFormatting.DARK_AQUA, body);
    }
}

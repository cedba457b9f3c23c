// Stand-in for Minecraft's net.minecraft.network.chat.numbers.BlankFormat, written for this project.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Shows no number at all next to a score. */
public class BlankFormat implements NumberFormat {
    public static final BlankFormat INSTANCE = new BlankFormat();

    @Override
    public MutableComponent format(int number) {
        return Component.empty();
    }
}

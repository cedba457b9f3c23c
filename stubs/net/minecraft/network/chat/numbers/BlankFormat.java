// Stand-in for Minecraft's net.minecraft.network.chat.numbers.BlankFormat, written for this project.
package net.minecraft.network.chat.numbers;

/** Shows no number at all next to a score. */
public class BlankFormat implements NumberFormat {
    public static final BlankFormat INSTANCE = new BlankFormat();
}

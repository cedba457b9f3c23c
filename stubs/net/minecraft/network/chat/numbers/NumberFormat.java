// Stand-in for Minecraft's net.minecraft.network.chat.numbers.NumberFormat, written for this project.
package net.minecraft.network.chat.numbers;

/** How a score's number is shown beside it. */
public interface NumberFormat {
}

// Stand-in for Minecraft's net.minecraft.network.chat.numbers.NumberFormat, written for this project.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.MutableComponent;

public interface NumberFormat {
    MutableComponent format(int number);
}

// Stand-in for Minecraft's net.minecraft.world.item.trading.ItemCost, written for this project.
package net.minecraft.world.item.trading;

import net.minecraft.world.level.ItemLike;

public record ItemCost(ItemLike item, int count) {
}

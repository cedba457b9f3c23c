// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType, written for this project.
package net.minecraft.world.inventory;

/**
 * Only two; Minecraft's enum also has SWAP, THROW and others.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}

// Stand-in for Minecraft's net.minecraft.world.scores.DisplaySlot, written for this project.
package net.minecraft.world.scores;

public enum DisplaySlot {
    /**
     * Minecraft also has LIST, BELOW_NAME and team sidebar slots.
     */
    SIDEBAR
}

// Stand-in for Minecraft's net.minecraft.world.InteractionResult, written for this project.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    /**
     * Only these two; Minecraft's enum also has CONSUME and FAIL.
     */
    PASS
}

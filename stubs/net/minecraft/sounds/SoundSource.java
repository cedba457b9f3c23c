// Stand-in for Minecraft's net.minecraft.sounds.SoundSource, written for this project.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only MASTER here; Minecraft's enum also has music, blocks, players and others.
     */
    MASTER
}

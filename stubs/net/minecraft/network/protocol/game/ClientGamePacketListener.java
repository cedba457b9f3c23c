// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener, written for this project.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundResetScorePacket, written for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundResetScorePacket(String owner, String objectiveName) implements Packet<ClientGamePacketListener> {
}

// Stand-in for Minecraft's net.minecraft.network.protocol.Packet, written for this project.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

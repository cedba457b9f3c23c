// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf, written for this project.
package net.minecraft.network;

/** The buffer a play payload is written to; payloads never leave this process here. */
public class RegistryFriendlyByteBuf {
}

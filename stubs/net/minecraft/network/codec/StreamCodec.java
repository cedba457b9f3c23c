// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec, written for this project.
package net.minecraft.network.codec;

/** How a payload is written to the wire; payloads never leave this process here. */
public interface StreamCodec<B, V> {
    /** A codec for a value with no data. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
        };
    }
}

// Stand-in for Minecraft's net.minecraft.core.HolderLookup, written for this project.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** The registries that saving and loading may look things up in. */
    interface Provider {
    }
}

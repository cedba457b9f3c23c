// Stand-in for Minecraft's net.minecraft.resources.ResourceKey, written for this project.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    /**
     * Only the location; Minecraft's key also names its registry.
     */
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}

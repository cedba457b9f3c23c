// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType, written for this project.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}

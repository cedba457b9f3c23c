// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes, written for this project.
package net.minecraft.util.datafix;

/**
 * No constants here, unlike Minecraft's enum.
 */
public enum DataFixTypes {
}

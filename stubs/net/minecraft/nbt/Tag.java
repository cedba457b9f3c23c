// Stand-in for Minecraft's net.minecraft.nbt.Tag, written for this project.
package net.minecraft.nbt;

import java.io.Serializable;

/** A piece of saved data; {@link NbtIo} keeps it in a file with Java serialization. */
public interface Tag extends Serializable {
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}

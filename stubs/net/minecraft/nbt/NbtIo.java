// Stand-in for Minecraft's net.minecraft.nbt.NbtIo, written for this project.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Keeps a compound tag in a file, with Java serialization. */
public class NbtIo {
    public static void write(CompoundTag compound, Path path) throws IOException {
        // Java serialization is used here, not the binary NBT format Minecraft writes.
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(path))) {
            out.writeObject(compound);
        }
    }

    /** The compound in the file, or null when there is no file. */
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(path))) {
            return (CompoundTag) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}

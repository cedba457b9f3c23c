// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage, written for this project.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** One instance per name, read from {@code <world>/data/<name>.dat} the first time it is asked for. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            try {
                // Ignores the factory's data-fix type and throws on a read failure, whereas
                // Minecraft upgrades old data and, on error, logs and starts fresh.
                CompoundTag file = NbtIo.read(dataFolder.resolve(name + ".dat"));
                return file == null ? factory.constructor().get()
                        : factory.deserializer().apply(file.getCompound("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        try {
            Files.createDirectories(dataFolder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (entry.getValue().isDirty()) {
                    CompoundTag file = new CompoundTag();
                    file.put("data", entry.getValue().save(new CompoundTag(), registries));
                    // Written without a data version, which Minecraft adds to each file.
                    NbtIo.write(file, dataFolder.resolve(entry.getKey() + ".dat"));
                    entry.getValue().setDirty(false);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

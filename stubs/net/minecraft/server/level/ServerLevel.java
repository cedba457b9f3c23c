// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, written for this project.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The overworld: its blocks and block entities, kept in {@code <world>/blocks.dat}, and its saved data. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Path blocksFile;

    public ServerLevel(MinecraftServer server, Path worldFolder) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"), server.registryAccess());
        this.blocksFile = worldFolder.resolve("blocks.dat");
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Minecraft adds the entity to the level; here nothing is added: an item drop is only
        // printed, and every entity gives true.
        if (entity instanceof ItemEntity item) {
            server.console.accept("[world] dropped " + item.getItem().getCount() + "x " + item.getItem().getHoverName().getString()
                    + " at " + (int) Math.floor(item.getX()) + " " + (int) Math.floor(item.getY()) + " " + (int) Math.floor(item.getZ()));
        }
        return true;
    }

    /** Reads the blocks saved by {@link #save}; call once the blocks are registered. */
    public void load() throws IOException {
        CompoundTag file = NbtIo.read(blocksFile);
        ListTag list = file == null ? new ListTag() : file.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(entry.getString("id")));
            BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            if (block != null) {
                setBlock(pos, block.defaultBlockState(), 3);
                BlockEntity blockEntity = getBlockEntity(pos);
                if (blockEntity != null) {
                    blockEntity.loadWithComponents(entry.getCompound("entity"), server.registryAccess());
                }
            }
        }
    }

    public void save() {
        dataStorage.save();
        // Minecraft saves chunks in region files; here blocks.dat holds one list of position,
        // block id and block-entity tag, and load puts back each default state, so state
        // properties are lost.
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("x", e.getKey().getX());
            entry.putInt("y", e.getKey().getY());
            entry.putInt("z", e.getKey().getZ());
            entry.putString("id", BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString());
            BlockEntity blockEntity = getBlockEntity(e.getKey());
            if (blockEntity != null) {
                entry.put("entity", blockEntity.saveWithoutMetadata(server.registryAccess()));
            }
            list.add(entry);
        }
        CompoundTag file = new CompoundTag();
        file.put("Blocks", list);
        try {
            Files.createDirectories(blocksFile.getParent());
            NbtIo.write(file, blocksFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

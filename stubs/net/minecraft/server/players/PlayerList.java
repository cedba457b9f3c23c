// Stand-in for Minecraft's net.minecraft.server.players.PlayerList, written for this project.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players online; their inventories are kept in {@code <world>/playerdata/<uuid>.dat}. */
public class PlayerList {
    private final MinecraftServer server;
    private final Path playerDataFolder;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Operators live only in memory in this stub; Minecraft keeps them in ops.json with a
     * permission level.
     */
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server, Path worldFolder) {
        this.server = server;
        this.playerDataFolder = worldFolder.resolve("playerdata");
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void placeNewPlayer(ServerPlayer player) {
        try {
            // Only the inventory and selected slot are read back here; Minecraft loads the
            // player's whole saved data.
            CompoundTag data = NbtIo.read(file(player));
            if (data != null) {
                player.getInventory().load(data.getList("Inventory", Tag.TAG_COMPOUND));
                player.getInventory().selected = data.getInt("SelectedItemSlot");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != null) {
            player.closeContainer();
        }
        save(player);
        players.remove(player);
    }

    public void removeAll() {
        List.copyOf(players).forEach(this::remove);
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    protected void save(ServerPlayer player) {
        // Only the inventory and selected slot are written in this stub; Minecraft saves all of
        // the player's data.
        CompoundTag data = new CompoundTag();
        data.put("Inventory", player.getInventory().save(new ListTag()));
        data.putInt("SelectedItemSlot", player.getInventory().selected);
        try {
            Files.createDirectories(playerDataFolder);
            NbtIo.write(data, file(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(ServerPlayer player) {
        return playerDataFolder.resolve(player.getUUID() + ".dat");
    }
}

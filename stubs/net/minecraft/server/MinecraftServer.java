// Stand-in for Minecraft's net.minecraft.server.MinecraftServer, written for this project.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The integrated server of a singleplayer world kept in one folder. */
public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    /** Where what the players would see is printed. */
    public Consumer<String> console = System.out::println;

    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(this, worldFolder);
        this.playerList = new PlayerList(this, worldFolder);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public int getProfilePermissions(GameProfile profile) {
        // Any op gets level 4 here; Minecraft uses the level stored with the op entry.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** Reads the world's blocks; the saved data is read when first asked for. */
    public void loadLevel() throws IOException {
        overworld.load();
    }

    /** One server tick: the tick event, then each open screen sends its changes. */
    public void tickServer() {
        // Minecraft posts ServerTickEvent.Pre first; only Post is posted here.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
    }

    /** Logs every player out, then saves the world. */
    public void stopServer() {
        playerList.removeAll();
        saveEverything();
    }

    public void saveEverything() {
        playerList.saveAll();
        overworld.save();
    }
}

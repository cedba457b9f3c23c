package com.cyveto;

import com.cyveto.economy.BalanceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

/** The mod as the loader starts it, on one world folder, driven by console lines. */
public final class ServerHarness {
    public final Path world;
    public final MinecraftServer server;
    /** Every line printed since the start. */
    public final List<String> out = new ArrayList<>();

    public ServerHarness(Path world) throws Exception {
        this.world = world;
        this.server = ModLoader.startServer(world);
        // Every printed line lands in out, so run can slice off what one call added.
        server.console = out::add;
    }

    /** Runs console lines; returns what they printed, one line each ending in a newline. */
    public String run(String... lines) {
        int from = out.size();
        for (String line : lines) {
            Main.run(server, line);
        }
        StringBuilder printed = new StringBuilder();
        out.subList(from, out.size()).forEach(l -> printed.append(l).append('\n'));
        return printed.toString();
    }

    /** Fails unless {@code printed} holds every fragment. */
    public static void assertPrinted(String printed, String... fragments) {
        // Substring checks in any order; a fragment may span lines, since run joins them with
        // newlines.
        for (String fragment : fragments) {
            if (!printed.contains(fragment)) {
                throw new AssertionError("expected \"" + fragment + "\" in:\n" + printed);
            }
        }
    }

    public static UUID uuid(String name) {
        // The name-based UUID an offline-mode server gives a player, so ids are known before
        // joining.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    public long balance(String name) {
        return BalanceManager.get(server).getBalance(uuid(name));
    }

    /** How many of {@code item} the player carries. */
    public int count(String name, Item item) {
        // Counts the main inventory only, not armor or offhand.
        return player(name).getInventory().items.stream().filter(s -> s.getItem() == item).mapToInt(s -> s.getCount()).sum();
    }

    /** Stops the server, edits the saved form of one data file, and starts it again on the same folder. */
    public ServerHarness restart(String dataName, Consumer<CompoundTag> edit) throws Exception {
        // Stop first so the data is on disk; afterwards use only the returned harness.
        server.stopServer();
        Path file = world.resolve("data").resolve(dataName + ".dat");
        CompoundTag saved = NbtIo.read(file);
        edit.accept(saved.getCompound("data"));
        NbtIo.write(saved, file);
        return new ServerHarness(world);
    }
}

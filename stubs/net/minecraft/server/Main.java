// Stand-in for Minecraft's net.minecraft.server.Main, written for this project: a console that drives the game.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Reads one action a line from standard input ({@code #} starts a comment) and prints what each
 * player would see. End of input or {@code stop} saves the world (folder {@code run/world}, or the
 * {@code civ.world} property) and exits.
 */
public final class Main {
    private Main() {
    }

    /**
     * Minecraft's Main parses options and runs a dedicated server ticking on its own thread; here
     * the world starts through ModLoader, time moves only on tick lines, and end of input or stop
     * saves it.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        MinecraftServer server = ModLoader.startServer(Path.of(System.getProperty("civ.world", "run/world")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && run(server, line); line = in.readLine()) {
        }
        server.stopServer();
    }

    /** Runs one console line; false once it says stop. A missing or non-numeric number is answered, not fatal. */
    public static boolean run(MinecraftServer server, String line) {
        String text = line.contains("#") ? line.substring(0, line.indexOf('#')).trim() : line.trim();
        if (text.isEmpty()) {
            return true;
        }
        try {
            return runWords(server, text, text.split("\\s+"));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            server.console.accept("[console] can't run: " + text);
            return true;
        }
    }

    private static boolean runWords(MinecraftServer server, String text, String[] w) {
        switch (w[0]) {
            case "stop" -> {
                return false;
            }
            case "join" -> join(server, w[1]);
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    // Each tick here only posts ServerTickEvent.Post and pushes open-screen
                    // changes; a Minecraft tick also ticks levels, entities and players.
                    server.tickServer();
                }
            }
            case "op" -> server.getPlayerList().op(profile(w[1]));
            case "leave", "give" -> {
                ServerPlayer player = server.getPlayerList().getPlayerByName(w[1]);
                if (player == null) {
                    server.console.accept("[console] " + w[1] + " is not online");
                } else if (w[0].equals("leave")) {
                    server.getPlayerList().remove(player);
                } else {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[2]));
                    if (item == null) {
                        server.console.accept("[console] unknown item " + w[2]);
                    } else {
                        player.getInventory().add(new ItemStack(item, w.length > 3 ? Integer.parseInt(w[3]) : 1));
                    }
                }
            }
            default -> {
                ServerPlayer player = server.getPlayerList().getPlayerByName(w[0]);
                if (player == null || w.length < 2) {
                    server.console.accept("[console] can't run: " + text);
                } else {
                    act(server, player, w, text.substring(w[0].length()).trim());
                }
            }
        }
        return true;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static void join(MinecraftServer server, String name) {
        if (server.getPlayerList().getPlayerByName(name) == null) {
            ServerPlayer player = new ServerPlayer(server, server.overworld(), profile(name));
            // A fixed position, not the saved or spawn position Minecraft gives a joining player.
            player.setPos(0, 64, 0);
            server.getPlayerList().placeNewPlayer(player);
        }
    }

    private static void act(MinecraftServer server, ServerPlayer player, String[] w, String rest) {
        AbstractContainerMenu menu = player.containerMenu;
        if (w[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
            return;
        }
        switch (w[1]) {
            case "click" -> {
                if (menu != null && menu.stillValid(player)) {
                    String how = w.length > 3 ? w[3] : "";
                    menu.clicked(Integer.parseInt(w[2]), how.equals("right") ? 1 : 0,
                            how.equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
                    sync(player);
                }
            }
            case "type" -> {
                if (menu instanceof AnvilMenu anvil) {
                    anvil.setItemName(rest.substring(4).trim());
                    sync(player);
                }
            }
            case "trade" -> {
                if (menu instanceof MerchantMenu merchant) {
                    merchant.setSelectionHint(Integer.parseInt(w[2]));
                }
            }
            case "close" -> {
                if (menu != null) {
                    player.closeContainer();
                }
            }
            case "look" -> look(player, menu);
            case "inv" -> {
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    showSlot(player, "slot " + i, player.getInventory().getItem(i));
                }
            }
            case "select" -> player.getInventory().selected = Integer.parseInt(w[2]);
            case "tooltip" -> {
                ItemStack stack = player.getInventory().getItem(Integer.parseInt(w[2]));
                if (stack.isEmpty()) {
                    return;
                }
                List<Component> lines = new ArrayList<>();
                lines.add(stack.getHoverName());
                ItemLore lore = stack.get(DataComponents.LORE);
                if (lore != null) {
                    lines.addAll(lore.lines());
                }
                NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
                lines.forEach(l -> player.connection.show("tooltip", l.getString()));
            }
            case "sidebar" -> player.connection.sidebarLines().forEach(l -> player.connection.show("sidebar", l));
            case "place", "use" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                ItemStack held = player.getMainHandItem();
                BlockState state = player.level().getBlockState(pos);
                if (w[1].equals("use") && state != null) {
                    state.useWithoutItem(player.level(), player, new BlockHitResult(pos));
                } else if (w[1].equals("place") && state == null && held.getItem() instanceof BlockItem blockItem) {
                    // Sets the block's default state directly and shrinks the stack, without the
                    // placement checks, sounds and events of Minecraft's BlockItem.place.
                    player.level().setBlock(pos, blockItem.getBlock().defaultBlockState(), 3);
                    held.shrink(1);
                } else {
                    player.connection.show("fail", "nothing to " + w[1] + " at " + pos);
                }
            }
            default -> server.console.accept("[console] can't run: " + rest);
        }
    }

    /** After a click the server sends the open screen's changes, as it does for a click packet. */
    private static void sync(ServerPlayer player) {
        if (player.containerMenu != null) {
            player.containerMenu.broadcastChanges();
        }
    }

    private static void look(ServerPlayer player, AbstractContainerMenu menu) {
        if (menu == null) {
            player.connection.show("screen", "none");
            return;
        }
        player.connection.show("screen", player.connection.screenTitle);
        for (int i = 0; i < menu.slots.size(); i++) {
            if (!(menu.slots.get(i).container instanceof Inventory)) {
                showSlot(player, "slot " + i, menu.getRemoteSlots().get(i));
            }
        }
        List<MerchantOffer> offers = player.connection.offersFor(menu.containerId);
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            player.connection.show("offer " + i, describe(offer.getResult()) + " | uses " + offer.getUses() + "/" + offer.getMaxUses());
        }
    }

    private static void showSlot(ServerPlayer player, String label, ItemStack stack) {
        if (!stack.isEmpty()) {
            player.connection.show(label, describe(stack));
        }
    }

    /** {@code COUNTx NAME | lore | lore}. */
    private static String describe(ItemStack stack) {
        StringBuilder out = new StringBuilder(stack.getCount() + "x " + stack.getHoverName().getString());
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            lore.lines().forEach(l -> out.append(" | ").append(l.getString()));
        }
        return out.toString();
    }
}

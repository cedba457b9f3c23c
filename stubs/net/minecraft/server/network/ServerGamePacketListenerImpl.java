// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl, written for this project.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.scores.DisplaySlot;

/**
 * A player's connection. The client at its far end is this process: what it was sent is kept here
 * (the sidebar objectives and scores, the last merchant offers) and shown on the console.
 */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    private final Map<String, Component> objectives = new HashMap<>();
    private final Map<String, Map<String, ClientboundSetScorePacket>> scores = new HashMap<>();
    private String sidebarObjective;
    /** The title of the screen the client has open. */
    public String screenTitle = "";
    private int offersContainerId = -1;
    private MerchantOffers offers = new MerchantOffers();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Only the scoreboard packets are recorded; every other packet is dropped, where Minecraft
     * would send each one to the client.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetObjectivePacket p) {
            if (p.getMethod() == ClientboundSetObjectivePacket.METHOD_REMOVE) {
                objectives.remove(p.getObjectiveName());
                scores.remove(p.getObjectiveName());
            } else {
                objectives.put(p.getObjectiveName(), p.getDisplayName());
            }
        } else if (packet instanceof ClientboundSetDisplayObjectivePacket p && p.getSlot() == DisplaySlot.SIDEBAR) {
            sidebarObjective = p.getObjectiveName();
        } else if (packet instanceof ClientboundSetScorePacket p) {
            scores.computeIfAbsent(p.objectiveName(), k -> new HashMap<>()).put(p.owner(), p);
        } else if (packet instanceof ClientboundResetScorePacket p) {
            scores.getOrDefault(p.objectiveName(), new HashMap<>()).remove(p.owner());
        }
    }

    /** The merchant offers the client was sent for a trade screen. */
    public void receiveOffers(int containerId, MerchantOffers offers) {
        this.offersContainerId = containerId;
        this.offers = offers;
    }

    public MerchantOffers offersFor(int containerId) {
        return containerId == offersContainerId ? offers : new MerchantOffers();
    }

    /** The sidebar as the client draws it: its title, then the lines by score, highest first. */
    public List<String> sidebarLines() {
        List<String> lines = new ArrayList<>();
        Component title = sidebarObjective == null ? null : objectives.get(sidebarObjective);
        if (title != null) {
            lines.add(title.getString());
            scores.getOrDefault(sidebarObjective, Map.of()).values().stream()
                    .sorted((a, b) -> b.score() != a.score() ? Integer.compare(b.score(), a.score()) : a.owner().compareTo(b.owner()))
                    .forEach(s -> lines.add(s.display().map(Component::getString).orElse(s.owner())));
        }
        return lines;
    }

    /** Prints one thing the player sees: {@code [name] kind: text}. */
    public void show(String kind, String text) {
        server.console.accept("[" + player.getGameProfile().getName() + "] " + kind + ": " + text);
    }
}

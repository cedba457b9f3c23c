// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetObjectivePacket, written for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;

public class ClientboundSetObjectivePacket implements Packet<ClientGamePacketListener> {
    /**
     * Minecraft also defines METHOD_CHANGE (2), and its packet also carries render type and number
     * format.
     */
    public static final int METHOD_ADD = 0;
    public static final int METHOD_REMOVE = 1;

    private final String objectiveName;
    private final Component displayName;
    private final int method;

    public ClientboundSetObjectivePacket(Objective objective, int method) {
        this.objectiveName = objective.getName();
        this.displayName = objective.getDisplayName();
        this.method = method;
    }

    public String getObjectiveName() {
        return objectiveName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public int getMethod() {
        return method;
    }
}

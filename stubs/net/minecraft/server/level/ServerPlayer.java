// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written for this project.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.show("chat", message.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Volume and source are ignored in this stub, which only prints the sound name and pitch;
        // Minecraft plays the sound on the client.
        connection.show("sound", sound.getLocation() + " " + pitch);
    }

    /** Closes the open screen, then opens the provider's menu under the next container id. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        connection.screenTitle = provider.getDisplayName().getString();
        connection.show("screen", connection.screenTitle);
        containerMenu = menu;
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        // Sets the menu to null here; Minecraft switches back to the player's inventory menu and
        // tells the client to close the screen.
        containerMenu = null;
        menu.removed(this);
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
            boolean showProgress, boolean canRestock) {
        // Level, experience and the two flags are dropped in this stub; Minecraft sends them to
        // the client with the offers.
        connection.receiveOffers(containerId, offers);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, server.getProfilePermissions(getGameProfile()));
    }
}

package com.cyveto.economy;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Game-bus hooks for the economy: registers the economy commands and returns a player's
 * sell cart to them on logout.
 */
@EventBusSubscriber(modid = "civ")
public final class EconomyEvents {

    /**
     * Adds the economy commands to the dispatcher each time the command registration event fires.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        EconomyCommands.register(event.getDispatcher());
    }

    /**
     * Returns the player's sell cart on logout. The instanceof check limits this to ServerPlayer
     * instances.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            SellGuiMenu.returnCart(sp);
        }
    }
}

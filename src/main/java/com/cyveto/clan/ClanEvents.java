/*
 * Hooks the clan commands into the server: whenever RegisterCommandsEvent fires, the clan command
 * tree is added to its dispatcher.
 */
package com.cyveto.clan;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "civ")
public final class ClanEvents {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ClanCommands.register(event.getDispatcher());
    }
}

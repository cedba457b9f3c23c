/*
 * Adds the quest commands to the dispatcher each time the server fires its command registration
 * event.
 */
package com.cyveto.quest;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "civ")
public final class QuestEvents {
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		QuestCommands.register(event.getDispatcher());
	}
}

package com.cyveto.hud;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Drives the HUD lifecycle: push the sidebar on login, then refresh it on a coarse server-tick
 * interval so counters like quest progress stay roughly current without re-sending packets every
 * single tick.
 */
@EventBusSubscriber(modid = "civ")
public final class SidebarEvents {

	/** Refresh every 2 seconds (40 server ticks). */
	private static final int UPDATE_INTERVAL_TICKS = 40;

	/**
	 * One counter shared by all players, so every online sidebar refreshes on the same tick. A new
	 * login is covered by init until the next refresh.
	 */
	private static int tickCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			Sidebar.init(player);
		}
	}

	@SubscribeEvent
	public static void onServerTickPost(ServerTickEvent.Post event) {
		// Pre-increment, so the refresh runs on every 40th call and then the count restarts.
		if (++tickCounter < UPDATE_INTERVAL_TICKS) {
			return;
		}
		tickCounter = 0;

		for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
			Sidebar.update(player);
		}
	}
}

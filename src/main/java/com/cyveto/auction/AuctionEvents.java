/*
 * Hooks the auction house into server events: it registers the /ah commands, hands mailbox
 * contents to players when they log in, and runs a periodic sweep that moves expired listings into
 * sellers' mailboxes. The sweep and the login hook share the mailbox, so a stack returned while
 * its seller is offline reaches them at their next login.
 */
package com.cyveto.auction;

import com.cyveto.CivilizationsMC;
import com.cyveto.economy.MailboxManager;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Event hooks for the auction house - commands, returns delivery, expiry sweep. */
@EventBusSubscriber(modid = CivilizationsMC.MODID)
public final class AuctionEvents {

    /** Sweep expired listings every minute (1200 ticks). */
    private static final int SWEEP_INTERVAL_TICKS = 20 * 60;

    /**
     * Counts post-ticks since the last sweep; being static, one counter serves the whole server.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        AuctionCommands.register(event.getDispatcher());
    }

    /** Deliver any queued returns to a player the moment they log in. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players carry a MinecraftServer whose mailbox can be drained.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        MailboxManager mailbox = MailboxManager.get(server);
        List<ItemStack> stacks = mailbox.drain(player.getUUID());
        if (stacks.isEmpty()) {
            return;
        }
        for (ItemStack stack : stacks) {
            ItemDelivery.giveOrDrop(player, stack);
        }
        player.sendSystemMessage(Msg.auction(
                "Recovered " + stacks.size() + " item stack(s) from your mailbox."));
    }

    /** Periodically expire listings and queue their items as returns. */
    @SubscribeEvent
    public static void onServerTickPost(ServerTickEvent.Post event) {
        // Pre-increment: the counter reaches 1200 on the 1200th tick after a reset, so a sweep
        // runs once every 1200 ticks, about a minute at 20 ticks per second.
        if (++tickCounter < SWEEP_INTERVAL_TICKS) {
            return;
        }
        // Reset before sweeping, so the next interval starts counting from this tick.
        tickCounter = 0;
        MinecraftServer server = event.getServer();
        AuctionManager auctions = AuctionManager.get(server);
        MailboxManager mailbox = MailboxManager.get(server);
        auctions.sweepExpired(server, mailbox);
    }
}

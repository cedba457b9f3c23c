/*
 * Builds the /ah command tree and turns each subcommand into a call on the server's
 * AuctionManager. Handlers that act for a player fetch them with getPlayerOrException, so they
 * fail from the console, while list works from any source. Each manager call returns a Result,
 * which feedback turns into a chat message and a Brigadier return code. sell clears the held item
 * only after the manager accepts the listing.
 */
package com.cyveto.auction;

import com.cyveto.economy.BalanceManager;
import com.cyveto.economy.MailboxManager;
import com.cyveto.util.Msg;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** /ah command tree: opens the GUI, plus text sell/buy/cancel/list/mine fallbacks. */
public final class AuctionCommands {

    /** List limit so a large auction house cannot spam the chat. */
    private static final int LIST_LIMIT = 45;

    private AuctionCommands() {
    }

    /**
     * Bare /ah and /ah gui both run openGui. The price and id arguments use longArg(1), so
     * Brigadier rejects zero and negative values before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("ah")
                // /ah on its own opens the auction-house GUI.
                .executes(AuctionCommands::openGui)
                .then(Commands.literal("sell")
                        .then(Commands.argument("price", LongArgumentType.longArg(1))
                                .executes(ctx -> sell(ctx, LongArgumentType.getLong(ctx, "price")))))
                .then(Commands.literal("buy")
                        .then(Commands.argument("id", LongArgumentType.longArg(1))
                                .executes(ctx -> buy(ctx, LongArgumentType.getLong(ctx, "id")))))
                .then(Commands.literal("cancel")
                        .then(Commands.argument("id", LongArgumentType.longArg(1))
                                .executes(ctx -> cancel(ctx, LongArgumentType.getLong(ctx, "id")))))
                .then(Commands.literal("list").executes(AuctionCommands::list))
                .then(Commands.literal("mine").executes(AuctionCommands::mine))
                .then(Commands.literal("gui").executes(AuctionCommands::openGui))
        );
    }

    // ---- GUI ----

    private static int openGui(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Requires a player source, because the GUI is opened for that player.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        AuctionMenu.openMain(player);
        return Command.SINGLE_SUCCESS;
    }

    // ---- helpers ----

    private static AuctionManager auctions(CommandSourceStack source) {
        return AuctionManager.get(source.getServer());
    }

    /**
     * Maps a manager Result to chat and a return code: success is sent as feedback and returns 1,
     * and failure is sent as an error and returns 0.
     */
    private static int feedback(CommandSourceStack source, AuctionManager.Result result) {
        if (result.success()) {
            source.sendSuccess(() -> Msg.auction(result.message()), false);
            return Command.SINGLE_SUCCESS;
        }
        source.sendFailure(Msg.auction(result.message()));
        return 0;
    }

    // ---- sell / buy / cancel / list / mine ----

    private static int sell(CommandContext<CommandSourceStack> ctx, long price) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ItemStack held = player.getMainHandItem();
        // Checked here before reaching the manager, so an empty hand gets this wording and no
        // listing work is attempted.
        if (held.isEmpty()) {
            ctx.getSource().sendFailure(Msg.auction("Hold the item you want to sell."));
            return 0;
        }
        // The manager stores a copy of the stack and may withdraw the listing fee, so the hand is
        // emptied only on success; on failure the player keeps the item.
        AuctionManager.Result result = auctions(ctx.getSource()).sell(player, held, price);
        if (result.success()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        return feedback(ctx.getSource(), result);
    }

    private static int buy(CommandContext<CommandSourceStack> ctx, long id) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The balance store is passed in because AuctionManager.buy withdraws the price from the
        // buyer and deposits the seller's proceeds through it.
        BalanceManager balances = BalanceManager.get(ctx.getSource().getServer());
        return feedback(ctx.getSource(), auctions(ctx.getSource()).buy(player, id, balances));
    }

    private static int cancel(CommandContext<CommandSourceStack> ctx, long id) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Cancelling queues the listed stack into the seller's mailbox rather than handing it back
        // directly; AuctionEvents drains that mailbox when the player logs in.
        MailboxManager mailbox = MailboxManager.get(ctx.getSource().getServer());
        return feedback(ctx.getSource(), auctions(ctx.getSource()).cancel(player, id, mailbox));
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        // A snapshot copy in insertion order, which is id order, so the loop below reads a list
        // that later changes to the auction house cannot alter.
        List<Listing> listings = auctions(ctx.getSource()).getActiveListings();
        if (listings.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Msg.auction("No active listings."), false);
            return Command.SINGLE_SUCCESS;
        }
        ctx.getSource().sendSuccess(() -> Msg.auction("Active listings (" + listings.size() + "):"), false);
        int shown = 0;
        for (Listing l : listings) {
            // Post-increment means entries with shown 0 to 44 print, so at most 45 lines appear.
            // With 50 listings, the 46th finds shown at 45, prints the notice and stops, while
            // exactly 45 listings print no notice.
            if (shown++ >= LIST_LIMIT) {
                ctx.getSource().sendSuccess(() -> Msg.auction("...more not shown."), false);
                break;
            }
            // Built as a local so the sendSuccess supplier lambda can capture it.
            String line = "#" + l.getId() + "  " + l.getStack().getCount() + "x "
                    + l.getStack().getHoverName().getString() + "  -  " + l.getPrice()
                    + " coins  (" + l.getSellerName() + ")";
            ctx.getSource().sendSuccess(() -> Msg.auction(line), false);
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int mine(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        List<Listing> listings = auctions(ctx.getSource()).getActiveListings();
        boolean any = false;
        for (Listing l : listings) {
            // Filters the whole snapshot by seller UUID, so mine has no LIST_LIMIT cap, and the
            // seller name is left out of each line.
            if (l.getSeller().equals(player.getUUID())) {
                any = true;
                String line = "#" + l.getId() + "  " + l.getStack().getCount() + "x "
                        + l.getStack().getHoverName().getString() + "  -  " + l.getPrice() + " coins";
                ctx.getSource().sendSuccess(() -> Msg.auction(line), false);
            }
        }
        if (!any) {
            ctx.getSource().sendSuccess(() -> Msg.auction("You have no active listings."), false);
        }
        return Command.SINGLE_SUCCESS;
    }
}

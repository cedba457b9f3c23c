/*
 * Registers the economy chat commands with Brigadier and maps each one to a static handler that
 * runs against the calling server's BalanceManager. The /balance, /pay and /sell handlers read or
 * change coin balances there, and both sell handlers also remove the sold stacks and report the
 * item count to QuestManager as SELL progress. The /bank, /shop and /sell (bare) and /sell list
 * commands open menus from the same package. Handlers return 1 when the action went through and 0
 * after sending a failure message.
 */
package com.cyveto.economy;

import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.util.Msg;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Command surface for the balance system.
 *
 * Player-facing:
 *   /balance                  -> show own balance
 *   /balance give <player> <n> -> (admin) give coins from server to a player
 *   /pay <player> <amount>    -> transfer coins from your balance to another player
 *
 * Admin-only (perm level 2):
 *   /balance set <player> <n> -> overwrite balance
 *   /balance give ...         -> see above
 */
public final class EconomyCommands {

    /**
     * Permission level checked by the give and set branches only; /balance alone and /pay have no
     * requirement.
     */
    private static final int ADMIN_LEVEL = 2;

    /**
     * Not instantiable; every member is static.
     */
    private EconomyCommands() {}

    /**
     * Called with the server's dispatcher when commands are registered; each call to register adds
     * one root literal.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // give requires an amount of at least 1 while set accepts 0, so set can clear a balance
        // but give cannot add nothing or a negative amount.
        d.register(Commands.literal("balance")
            .executes(EconomyCommands::self)
            .then(Commands.literal("give")
                .requires(s -> s.hasPermission(ADMIN_LEVEL))
                .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", LongArgumentType.longArg(1))
                    .executes(EconomyCommands::give))))
            .then(Commands.literal("set")
                .requires(s -> s.hasPermission(ADMIN_LEVEL))
                .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", LongArgumentType.longArg(0))
                    .executes(EconomyCommands::setBalance))))
        );

        // The minimum of 1 keeps a payment from being zero or negative before transfer is called.
        d.register(Commands.literal("pay")
            .then(Commands.argument("player", EntityArgument.player())
            .then(Commands.argument("amount", LongArgumentType.longArg(1))
                .executes(EconomyCommands::pay))));

        d.register(Commands.literal("bank")
            .executes(EconomyCommands::openBank));

        d.register(Commands.literal("shop")
            .executes(EconomyCommands::openShop));

        d.register(Commands.literal("sell")
            .executes(EconomyCommands::openSellGui)
            .then(Commands.literal("hand")
                .executes(EconomyCommands::sellHand))
            .then(Commands.literal("all")
                .executes(EconomyCommands::sellAll))
            .then(Commands.literal("list")
                .executes(EconomyCommands::sellList)));
    }

    /**
     * getPlayerOrException throws a CommandSyntaxException when the source is not a player, for
     * example the console, so the menu handlers only run for players.
     */
    private static int openSellGui(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        SellGuiMenu.openFresh(p);
        return 1;
    }

    private static int sellList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        SellListMenu.open(p);
        return 1;
    }

    private static int openBank(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        BankMenu.open(p);
        return 1;
    }

    private static int openShop(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        ServerShopMenu.open(p);
        return 1;
    }

    private static int sellHand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        ItemStack held = p.getMainHandItem();
        // A unit price of zero or below marks the item as not sellable to the server, and the hand
        // is then left untouched.
        long unit = SellPrices.priceOf(held);
        if (unit <= 0) {
            ctx.getSource().sendFailure(Msg.econ("You can't sell that to the server."));
            return 0;
        }
        int amount = held.getCount();
        // Stack total is unit price times count, e.g. 16 items at 5 coins each credit 80.
        long total = unit * amount;
        // Name is captured before the hand is cleared, because the stack it comes from is replaced
        // next.
        String itemName = held.getHoverName().getString();
        // The hand is emptied before the coins are deposited.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        manager(ctx.getSource()).deposit(p.getUUID(), total);
        // Quest progress counts items sold, not coins earned.
        QuestManager.get(ctx.getSource().getServer())
            .addProgress(p.getUUID(), Quest.Type.SELL, amount);
        ctx.getSource().sendSuccess(() -> Msg.econ(
            "Sold " + amount + "x " + itemName + " for " + total + " coins."), false);
        return 1;
    }

    private static int sellAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        Inventory inv = p.getInventory();
        long total = 0;
        int items = 0;
        // Each slot is priced on its own, so the same item split across several stacks is summed.
        // For example, 64 at 2 plus 10 at 5 gives 178 coins for 74 items.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            long unit = SellPrices.priceOf(s);
            if (unit <= 0) continue;
            total += unit * s.getCount();
            items += s.getCount();
            // Only slots with a positive price are emptied; everything else stays in the
            // inventory.
            inv.setItem(i, ItemStack.EMPTY);
        }
        // A total of zero means no slot had a positive price, so nothing was removed and nothing
        // is deposited.
        if (total <= 0) {
            ctx.getSource().sendFailure(Msg.econ("Nothing sellable in your inventory."));
            return 0;
        }
        // Final copies let the success-message lambda capture the totals.
        final long credited = total;
        final int soldItems = items;
        manager(ctx.getSource()).deposit(p.getUUID(), credited);
        QuestManager.get(ctx.getSource().getServer())
            .addProgress(p.getUUID(), Quest.Type.SELL, soldItems);
        ctx.getSource().sendSuccess(() -> Msg.econ(
            "Sold " + soldItems + " items for " + credited + " coins."), false);
        return 1;
    }

    /**
     * Looks up the server-wide balance store on each call rather than caching it.
     */
    private static BalanceManager manager(CommandSourceStack src) {
        return BalanceManager.get(src.getServer());
    }

    /**
     * Shows the caller's own balance; it can only be run by a player.
     */
    private static int self(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        long bal = manager(ctx.getSource()).getBalance(p.getUUID());
        ctx.getSource().sendSuccess(() ->
            Msg.econ("Balance: " + bal + " coins"), false);
        return 1;
    }

    /**
     * Coins come from no sender balance. The new balance is read back after the deposit so the
     * message shows the actual result. Passing true broadcasts the confirmation to operators.
     */
    private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        long amount = LongArgumentType.getLong(ctx, "amount");
        manager(ctx.getSource()).deposit(target.getUUID(), amount);
        long newBal = manager(ctx.getSource()).getBalance(target.getUUID());
        ctx.getSource().sendSuccess(() ->
            Msg.econ("Gave " + amount + " coins to " + target.getGameProfile().getName()
                + " (now " + newBal + ")"), true);
        // The recipient is told separately, since the success message only reaches the command
        // source.
        target.sendSystemMessage(Msg.econ("You received " + amount + " coins."));
        return 1;
    }

    /**
     * Replaces the balance outright instead of adding to it; operators are notified as with give.
     */
    private static int setBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        long amount = LongArgumentType.getLong(ctx, "amount");
        manager(ctx.getSource()).set(target.getUUID(), amount);
        ctx.getSource().sendSuccess(() ->
            Msg.econ("Set " + target.getGameProfile().getName() + "'s balance to " + amount + " coins"), true);
        return 1;
    }

    private static int pay(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer from = ctx.getSource().getPlayerOrException();
        ServerPlayer to = EntityArgument.getPlayer(ctx, "player");
        long amount = LongArgumentType.getLong(ctx, "amount");
        // transfer decides whether the payment happens; on failure its message is shown to the
        // payer as given.
        BalanceManager.Result res = manager(ctx.getSource()).transfer(from.getUUID(), to.getUUID(), amount);
        if (res.success()) {
            ctx.getSource().sendSuccess(() ->
                Msg.econ("Paid " + amount + " coins to " + to.getGameProfile().getName()), false);
            // The recipient is only notified when the transfer succeeded.
            to.sendSystemMessage(Msg.econ("You received " + amount + " coins from " + from.getGameProfile().getName()));
            return 1;
        }
        ctx.getSource().sendFailure(Msg.econ(res.message()));
        return 0;
    }
}

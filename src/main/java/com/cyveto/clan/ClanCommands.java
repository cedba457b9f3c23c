/*
 * Defines the /clan command tree and runs each subcommand the same way. It resolves the calling
 * player and the name argument, hands them to the world's ClanManager, and turns the returned
 * Result into chat feedback and a command return code.
 */
package com.cyveto.clan;

import com.cyveto.util.Msg;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/** /clan create &lt;name&gt; and /clan join &lt;name&gt;. */
public final class ClanCommands {
    private ClanCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // StringArgumentType.word() accepts a single token without spaces, so a clan name typed
        // here can never contain a space.
        dispatcher.register(Commands.literal("clan")
            .then(Commands.literal("create")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(ClanCommands::create)))
            .then(Commands.literal("join")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(ClanCommands::join))));
    }

    private static int create(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws for a source that is not a player, such as the server console, so only players
        // can create or join a clan.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        return feedback(ctx.getSource(), ClanManager.get(ctx.getSource().getServer()).create(player.getUUID(), name));
    }

    private static int join(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        return feedback(ctx.getSource(), ClanManager.get(ctx.getSource().getServer()).join(player.getUUID(), name));
    }

    /**
     * On success the message is sent without broadcasting it to operators and 1 is returned; on
     * failure it is sent as an error and 0 is returned.
     */
    private static int feedback(CommandSourceStack source, ClanManager.Result result) {
        if (result.success()) {
            source.sendSuccess(() -> Msg.clan(result.message()), false);
            return Command.SINGLE_SUCCESS;
        }
        source.sendFailure(Msg.clan(result.message()));
        return 0;
    }
}

/*
 * Registers the "quests" and "quest" commands, both running one handler that opens the quest menu
 * for the player who ran them.
 */
package com.cyveto.quest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class QuestCommands {
	private QuestCommands() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("quests").executes(QuestCommands::open));
		dispatcher.register(Commands.literal("quest").executes(QuestCommands::open));
	}

	private static int open(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// getPlayerOrException throws a CommandSyntaxException when the source is not a player,
		// such as the server console, so no menu opens.
		ServerPlayer player = ctx.getSource().getPlayerOrException();
		QuestMenu.open(player);
		return 1;
	}
}

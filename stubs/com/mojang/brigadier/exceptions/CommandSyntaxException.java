// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString());
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Bare message only; Brigadier appends input context when present.
        return message.getString();
    }
}

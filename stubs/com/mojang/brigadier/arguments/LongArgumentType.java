// Stand-in for Brigadier's com.mojang.brigadier.arguments.LongArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;

    private LongArgumentType(long minimum) {
        this.minimum = minimum;
    }

    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        long result = reader.readLong();
        // A value below the minimum leaves the cursor after the number here, unlike Brigadier,
        // which moves it back to the start.
        if (result < minimum) {
            throw new SimpleCommandExceptionType(
                new LiteralMessage("Long must not be less than " + minimum + ", found " + result)).create();
        }
        return result;
    }
}

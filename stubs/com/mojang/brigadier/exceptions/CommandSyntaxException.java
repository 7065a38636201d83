// Stand-in for Brigadier's CommandSyntaxException: a typed line that is unknown, incomplete or invalid; getMessage() is Brigadier's "<message> at position N: ...<--[HERE]".
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final String message;
    private final String input;
    private final int cursor;

    /** An error with no position (for example from an argument type parsing one token). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // No stack trace is recorded, unlike Brigadier, which records one by default.
        super(message, null, true, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The same error placed at {@code cursor} in {@code input}. */
    public CommandSyntaxException withPosition(String input, int cursor) {
        return new CommandSyntaxException(message, input, cursor);
    }

    @Override
    public String getMessage() {
        String context = getContext();
        if (context != null) {
            return message + " at position " + cursor + ": " + context;
        }
        return message;
    }

    /** Up to ten characters of the input before the error, then "<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int at = Math.min(input.length(), cursor);
        if (at > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        builder.append("<--[HERE]");
        return builder.toString();
    }
}

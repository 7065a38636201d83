// Stand-in for Brigadier's CommandDispatcher (small working replacement): keeps the command tree, parses a typed line token by token (split on spaces; literal children first, then argument children) and runs the command of the node the line ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /** Adds the literal tree; a literal of the same name already there is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /**
     * Parses {@code input} (no leading slash) and runs the command of the node it ends on.
     *
     * @return the command's result
     * @throws CommandSyntaxException on an unknown, incomplete or invalid line (for example a number
     *                                out of its argument's bounds)
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int cursor = 0;
        boolean consumedAny = false;

        while (cursor < input.length()) {
            int end = input.indexOf(ARGUMENT_SEPARATOR_CHAR, cursor);
            if (end < 0) {
                end = input.length();
            }
            // Tokens end at each space, so an argument never holds one. Brigadier lets the
            // argument type read as far as it needs, for example a greedy string reads the rest of
            // the line.
            String token = input.substring(cursor, end);

            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            CommandNode<S> literal = node.getLiterals().get(token);
            if (literal != null) {
                next = literal;
            } else {
                for (ArgumentCommandNode<S, ?> argument : node.getArguments().values()) {
                    try {
                        Object value = argument.getType().parse(token);
                        arguments.put(argument.getName(), value);
                        next = argument;
                        break;
                    } catch (CommandSyntaxException e) {
                        errors.add(e.withPosition(input, cursor));
                    }
                }
            }

            if (next == null) {
                if (errors.size() == 1) {
                    throw errors.get(0);
                }
                throw new CommandSyntaxException(consumedAny ? "Incorrect argument for command" : "Unknown command",
                        input, cursor);
            }

            node = next;
            consumedAny = true;
            cursor = end;
            if (cursor < input.length()) {
                cursor++; // the separating space
                if (cursor == input.length()) {
                    throw new CommandSyntaxException("Incorrect argument for command", input, cursor);
                }
            }
        }

        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown command", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

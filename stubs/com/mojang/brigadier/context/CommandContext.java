// Stand-in for Brigadier's CommandContext: the source and the parsed arguments a command runs with.
package com.mojang.brigadier.context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = Map.of(
            boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
            char.class, Character.class, int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, double.class, Double.class);

    private final S source;
    private final Map<String, Object> arguments;

    /**
     * Brigadier's context also keeps the input, command, nodes, range and child, with each
     * argument wrapped in a ParsedArgument; here only plain values by name are kept.
     */
    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    /** Parsed arguments by name, in the order they were typed. */
    public Map<String, Object> getArguments() {
        return Collections.unmodifiableMap(arguments);
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = arguments.get(name);
        Class<?> wanted = PRIMITIVE_TO_WRAPPER.getOrDefault(clazz, clazz);
        if (wanted.isInstance(result)) {
            return (V) result;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + result.getClass().getSimpleName() + ", not " + clazz);
    }
}

// Stand-in for Brigadier's DoubleArgumentType: a double argument with inclusive bounds; a word that is not a number or is out of bounds is a CommandSyntaxException.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        int end = 0;
        while (end < word.length() && isAllowedInNumber(word.charAt(end))) {
            end++;
        }
        String number = word.substring(0, end);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected double");
        }
        double result;
        try {
            result = Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + number + "'");
        }
        // Brigadier's dispatcher, not the argument type, makes this trailing-data check; here
        // parse itself rejects a word such as "1.5x".
        if (end < word.length()) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        if (result < minimum) {
            throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + result);
        }
        if (result > maximum) {
            throw new CommandSyntaxException("Double must not be more than " + maximum + ", found " + result);
        }
        return result;
    }

    private static boolean isAllowedInNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    @Override
    public String toString() {
        // Brigadier prints double() when both bounds are the defaults; this always prints
        // doubleArg(min, max).
        return "doubleArg(" + minimum + ", " + maximum + ")";
    }
}

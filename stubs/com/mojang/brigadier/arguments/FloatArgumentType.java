// Stand-in for Brigadier's FloatArgumentType: a float argument with inclusive bounds; a word that is not a number or is out of bounds is a CommandSyntaxException.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        int end = 0;
        while (end < word.length() && isAllowedInNumber(word.charAt(end))) {
            end++;
        }
        String number = word.substring(0, end);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected float");
        }
        float result;
        try {
            result = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid float '" + number + "'");
        }
        // In Brigadier the dispatcher checks trailing data after the type's bounds checks; here it
        // comes first, so "-5x" with a minimum of 0 reports trailing data, not the bound.
        if (end < word.length()) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        if (result < minimum) {
            throw new CommandSyntaxException("Float must not be less than " + minimum + ", found " + result);
        }
        if (result > maximum) {
            throw new CommandSyntaxException("Float must not be more than " + maximum + ", found " + result);
        }
        return result;
    }

    private static boolean isAllowedInNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    @Override
    public String toString() {
        return "floatArg(" + minimum + ", " + maximum + ")";
    }
}

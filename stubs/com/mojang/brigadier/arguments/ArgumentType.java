// Stand-in for Brigadier's ArgumentType: parses one space-free word of a typed line into a value (Brigadier reads it from a StringReader; here the dispatcher hands over the word).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes the whole word, unlike Brigadier's StringReader parse.
     */
    T parse(String word) throws CommandSyntaxException;
}

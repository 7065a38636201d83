// Stand-in for Minecraft's CharacterVisitor (class_5224): receives one styled code point of an ordered text.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    /** Return false to stop the walk. */
    boolean accept(int index, class_2583 style, int codePoint);
}

// Stand-in for Minecraft's StyleSpriteSource (class_11719): where a style's glyphs come from (a font id).
package net.minecraft;

public interface class_11719 {
    /** Font(Identifier id) */
    record class_11721(class_2960 comp_4590) implements class_11719 {}
}

// Stand-in for Minecraft's DynamicRegistryManager (class_5455): a token handed to serialization; holds nothing.
package net.minecraft;

public class class_5455 {
    /**
     * The game's manager gives registry lookups; this one has none.
     */
    public class_5455() {
    }
}

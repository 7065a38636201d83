// Stand-in for Minecraft's slot action type (class_1713).
package net.minecraft;

/**
 * Only two of the game's slot action types; the game's enum also has SWAP, CLONE, THROW,
 * QUICK_CRAFT and PICKUP_ALL.
 */
public enum class_1713 {
    /** PICKUP */
    field_7790,
    /** QUICK_MOVE */
    field_7794
}

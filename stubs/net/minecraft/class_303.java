// Stand-in for Minecraft's chat HUD line (class_303): a message as added to the chat HUD.
package net.minecraft;

public record class_303(int comp_892, class_2561 comp_893) {

    /** One visible (wrapped) chat line; endOfEntry (comp_898) marks the last wrapped line of a message, which stands first in the newest-first list. */
    public record class_7590(int comp_895, class_5481 comp_896, boolean comp_898) {
    }
}

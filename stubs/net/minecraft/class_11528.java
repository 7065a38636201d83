// Stand-in for Minecraft's oversized item GUI element render state (class_11528): wraps the GUI item state.
package net.minecraft;

public record class_11528(class_11245 comp_4401) {
}

// Stand-in for Minecraft's Component (class_9336): one data component, a type and its value.
package net.minecraft;

public record class_9336<T>(class_9331<T> comp_2443, T comp_2444) {
    @Override
    public String toString() { return comp_2443 + "=>" + comp_2444; }
}

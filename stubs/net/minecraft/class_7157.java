// Stand-in for Minecraft's command registry access (class_7157), passed to client command registration; empty here (the client passes null).
package net.minecraft;

public interface class_7157 {
}

// Stand-in for Minecraft's signed chat message (class_7471), a parameter of Fabric's chat receive events; empty here (the client passes null).
package net.minecraft;

public class class_7471 {
    public class_7471() {
    }
}

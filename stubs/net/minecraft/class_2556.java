// Stand-in for Minecraft's message type (class_2556); only its nested parameters type class_7602 is named, by Fabric's chat receive events.
package net.minecraft;

public class class_2556 {
    public class_2556() {
    }

    /** Stand-in for the message type parameters (class_2556.class_7602); empty here (the client passes null). */
    public static class class_7602 {
        public class_7602() {
        }
    }
}

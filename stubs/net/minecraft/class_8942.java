// Stand-in for Minecraft's ErrorReporter (class_8942): only the EMPTY reporter is used.
package net.minecraft;

public interface class_8942 {
    class_8942 field_60348 = new class_8942() {
        @Override
        public String toString() { return "ErrorReporter.EMPTY"; }
    };
}

// Stand-in for Minecraft's ScoreHolder (class_9015): anything that can have scores, named for the scoreboard.
package net.minecraft;

public interface class_9015 {
    String method_5820();

    /** A score holder that is just a name (fromName). */
    static class_9015 method_55422(String name) {
        return new Named(name);
    }

    record Named(String name) implements class_9015 {
        @Override
        public String method_5820() { return name; }
    }
}

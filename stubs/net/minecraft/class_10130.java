// Stand-in for Minecraft's UseCooldownComponent (class_10130): cooldown seconds and an optional cooldown group.
package net.minecraft;

import java.util.Optional;

public record class_10130(float comp_3091, Optional<class_2960> comp_3092) {
    public class_10130(float seconds) {
        this(seconds, Optional.empty());
    }
}

// Stand-in for Minecraft's ProfileComponent (class_9296): a player-head profile, name and/or UUID.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public record class_9296(Optional<String> name, Optional<UUID> id) {
}

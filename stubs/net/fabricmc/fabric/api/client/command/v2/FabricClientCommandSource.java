// Stand-in for Fabric API's FabricClientCommandSource: the source a client command runs with (the client; feedback and errors go to the chat HUD). The stand-in client implements it.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Fabric's interface also exposes the player, world and position.
 */
public interface FabricClientCommandSource {
    /** Sends a feedback message to the player (shown in the chat HUD). */
    void sendFeedback(class_2561 message);

    /** Sends an error message to the player (shown in the chat HUD, red in the game). */
    void sendError(class_2561 message);

    class_310 getClient();
}

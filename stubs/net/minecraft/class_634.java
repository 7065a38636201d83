// Stand-in for Minecraft's client play network handler (class_634): records the chat commands the mod sends.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    /** Commands sent, without the leading slash. */
    public final List<String> commandsSent = new ArrayList<>();

    /** sendChatCommand */
    public void method_45730(String command) {
        // Only recorded in this stub; the game sends a command packet.
        commandsSent.add(command);
    }
}

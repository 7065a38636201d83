// Stand-in for Fabric API's ClientReceiveMessageEvents: allow / modify / observe an incoming game or chat message before it reaches the chat HUD.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;

/**
 * Fabric API also has CHAT_CANCELED and GAME_CANCELED events for messages that an ALLOW handler
 * blocks, but this stub has none, so a blocked message here just stops with no further event.
 */
public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {
    }

    /** Any handler returning false stops the chat message (CHAT is then not fired and the HUD does not show it). */
    public static final Event<AllowChat> ALLOW_CHAT = EventFactory.createArrayBacked(AllowChat.class,
            listeners -> (message, signedMessage, sender, params, receptionTimestamp) -> {
                for (AllowChat listener : listeners) {
                    if (!listener.allowReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp)) {
                        return false;
                    }
                }
                return true;
            });

    /** Any handler returning false stops the game message. */
    public static final Event<AllowGame> ALLOW_GAME = EventFactory.createArrayBacked(AllowGame.class,
            listeners -> (message, overlay) -> {
                for (AllowGame listener : listeners) {
                    if (!listener.allowReceiveGameMessage(message, overlay)) {
                        return false;
                    }
                }
                return true;
            });

    /** Each handler receives the previous handler's result; the last result is what is shown. */
    public static final Event<ModifyGame> MODIFY_GAME = EventFactory.createArrayBacked(ModifyGame.class,
            listeners -> (message, overlay) -> {
                for (ModifyGame listener : listeners) {
                    message = listener.modifyReceivedGameMessage(message, overlay);
                }
                return message;
            });

    public static final Event<Chat> CHAT = EventFactory.createArrayBacked(Chat.class,
            listeners -> (message, signedMessage, sender, params, receptionTimestamp) -> {
                for (Chat listener : listeners) {
                    listener.onReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp);
                }
            });

    public static final Event<Game> GAME = EventFactory.createArrayBacked(Game.class,
            listeners -> (message, overlay) -> {
                for (Game listener : listeners) {
                    listener.onReceiveGameMessage(message, overlay);
                }
            });

    @FunctionalInterface
    public interface AllowChat {
        boolean allowReceiveChatMessage(class_2561 message, class_7471 signedMessage, GameProfile sender,
                                        class_2556.class_7602 params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface ModifyGame {
        class_2561 modifyReceivedGameMessage(class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, class_7471 signedMessage, GameProfile sender,
                                  class_2556.class_7602 params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}

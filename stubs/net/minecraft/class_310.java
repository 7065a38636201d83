// Stand-in for Minecraft's client (class_310): one static instance holding the state the mod reads, and the host methods that fire the Fabric events.
package net.minecraft;

import java.time.Instant;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

public class class_310 {
    private static class_310 instance;

    /** player: null until the start or a test sets one. */
    public class_746 field_1724;
    /** world: null until the start or a test sets one. */
    public class_638 field_1687;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public class_327 field_1772 = new class_327();
    /** keyboard (records the clipboard) */
    public class_309 field_1774 = new class_309();
    /** mouse */
    public class_312 field_1729 = new class_312();
    /** options */
    public class_315 field_1690 = new class_315();
    /** inGameHud */
    public class_329 field_1705 = new class_329();
    /** worldRenderer */
    public class_761 field_1769 = new class_761();
    /** gameRenderer */
    public class_757 field_1773 = new class_757();
    /** interactionManager (records slot clicks) */
    public class_636 field_1761 = new class_636();

    public class_1041 window = new class_1041();
    public class_374 toastManager = new class_374(this);
    public class_1144 soundManager = new class_1144();
    /** The connection; method_1562 returns it only while a player is set, as the game does. */
    public class_634 networkHandler = new class_634();
    public class_4071 overlay;
    public class_276 framebuffer;
    public class_4599 bufferBuilders = new class_4599();
    public class_898 entityRenderDispatcher = new class_898();
    public class_11701 atlasManager = new class_11701();
    public class_9779 renderTickCounter = class_9779.field_51955;
    public int ticks;

    /** The client command tree built by registerClientCommands(). */
    public CommandDispatcher<FabricClientCommandSource> commandDispatcher;

    public class_310() {
    }

    /** getInstance: the one client, created on first use. */
    public static synchronized class_310 method_1551() {
        // The game's getInstance never creates a client; it returns the one made at startup.
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getToastManager */
    public class_374 method_1566() {
        return toastManager;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getNetworkHandler: null while there is no player. */
    public class_634 method_1562() {
        return field_1724 == null ? null : networkHandler;
    }

    /** getOverlay */
    public class_4071 method_18506() {
        return overlay;
    }

    /** getFramebuffer */
    public class_276 method_1522() {
        return framebuffer;
    }

    /** isAmbientOcclusionEnabled */
    public static boolean method_1588() {
        return method_1551().field_1690.ambientOcclusion;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getAtlasManager */
    public class_11701 method_72703() {
        return atlasManager;
    }

    /** handleInputEvents: the game's own input handling; nothing to do here. */
    public void method_1508() {
    }

    /** getRenderTickCounter */
    public class_9779 method_61966() {
        return renderTickCounter;
    }

    /** send: runs the task at once (one thread here). */
    public void method_18858(Runnable task) {
        // The game's send queues the task for the client thread instead of running it here.
        task.run();
    }

    /** Runs the task at once (one thread here). */
    public void execute(Runnable task) {
        task.run();
    }

    /** setScreen: sets the screen, initialises it at the window's scaled size, fires AFTER_INIT; null closes it. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) {
            old.method_25432();
        }
        field_1755 = screen;
        // Null only clears the screen here; the game opens the title screen instead when no world
        // is loaded.
        if (screen == null) {
            return;
        }
        int width = window.method_4486();
        int height = window.method_4502();
        ScreenEvents.resetScreenEvents(screen);
        screen.method_25423(this, width, height);
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
    }

    // ---- host methods: the game's part, called by the start and the tests ----

    /** Builds the client command tree and fires the registration callback once. */
    public CommandDispatcher<FabricClientCommandSource> registerClientCommands() {
        commandDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commandDispatcher, null);
        return commandDispatcher;
    }

    /** A typed chat line starting with '/': parsed and run on the client command tree; errors go to the chat HUD. */
    public void typeCommand(String line) {
        if (commandDispatcher == null) {
            registerClientCommands();
        }
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            commandDispatcher.execute(command, new ClientSource(this));
        } catch (CommandSyntaxException e) {
            field_1705.method_1743().method_1812(class_2561.method_43470(e.getMessage()));
        }
    }

    /** One client tick: input handling, then END_CLIENT_TICK. */
    public void tick() {
        ticks++;
        field_1705.method_1743().currentTick = ticks;
        method_1508();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** An incoming game message: ALLOW_GAME, MODIFY_GAME, GAME, then the chat HUD (overlay = true: the action bar). */
    public void receiveGameMessage(class_2561 text, boolean overlay) {
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(text, overlay)) {
            return;
        }
        class_2561 shown = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(text, overlay);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(shown, overlay);
        if (overlay) {
            // As in the game, an overlay message goes to the action bar, not the chat.
            field_1705.method_1758(shown, false);
        } else {
            field_1705.method_1743().method_1812(shown);
        }
    }

    /** An incoming player chat message: ALLOW_CHAT; if allowed, CHAT, then the chat HUD. */
    public void receiveChatMessage(class_2561 text) {
        Instant now = Instant.now();
        if (!ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(text, null, null, null, now)) {
            return;
        }
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(text, null, null, null, now);
        field_1705.method_1743().method_1812(text);
    }

    /** One world render: fires WorldRenderEvents.AFTER_ENTITIES with the game renderer's camera; returns the consumers drawn into. */
    public class_4597.class_4598 renderWorld() {
        class_4597.class_4598 consumers = new class_4597.class_4598();
        class_12076 state = new class_12076();
        state.field_63082.field_63078 = field_1773.camera.pos;
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new class_4587(), consumers, state));
        return consumers;
    }

    /** Draws the current screen on a fresh draw context, then fires its afterRender event; returns the context. */
    public class_332 renderScreen(int mouseX, int mouseY) {
        moveMouse(mouseX, mouseY);
        class_332 context = new class_332(this, new class_11246(), mouseX, mouseY);
        class_437 screen = field_1755;
        if (screen != null) {
            screen.method_25394(context, mouseX, mouseY, 0f);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0f);
        }
        return context;
    }

    /** A mouse click on the current screen: allowMouseClick handlers first, then the screen's own handler. */
    public boolean clickScreen(double x, double y, int button) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        moveMouse(x, y);
        class_11909 click = new class_11909(x, y, new class_11910(button, 0));
        if (!ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, click)) {
            return false;
        }
        return screen.method_25402(click, false);
    }

    /** A mouse drag to (x, y) on the current screen with the button held: the screen's own handler. */
    public boolean dragScreen(double x, double y, int button, double deltaX, double deltaY) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        moveMouse(x, y);
        return screen.method_25403(new class_11909(x, y, new class_11910(button, 0)), deltaX, deltaY);
    }

    /** A mouse button released at (x, y) on the current screen: the screen's own handler. */
    public boolean releaseScreen(double x, double y, int button) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        moveMouse(x, y);
        return screen.method_25406(new class_11909(x, y, new class_11910(button, 0)));
    }

    /** A mouse scroll on the current screen: allowMouseScroll handlers first, then the screen's own handler. */
    public boolean scrollScreen(double x, double y, double horizontal, double vertical) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        moveMouse(x, y);
        if (!ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, x, y, horizontal, vertical)) {
            return false;
        }
        return screen.method_25401(x, y, horizontal, vertical);
    }

    /** A key press on the current screen: allowKeyPress handlers first, then the screen's own handler. */
    public boolean pressKey(int key, int scancode, int modifiers) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        class_11908 input = new class_11908(key, scancode, modifiers);
        if (!ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, input)) {
            return false;
        }
        return screen.method_25404(input);
    }

    /** Puts the mouse at a GUI position (stored in window pixels, as the game's mouse keeps it). */
    public void moveMouse(double guiX, double guiY) {
        field_1729.x = guiX * window.method_4489() / Math.max(1, window.method_4486());
        field_1729.y = guiY * window.method_4506() / Math.max(1, window.method_4502());
    }

    /** The command source handed to client commands: feedback and errors go to the chat HUD. */
    public static class ClientSource implements FabricClientCommandSource {
        private final class_310 client;

        public ClientSource(class_310 client) {
            this.client = client;
        }

        @Override
        public void sendFeedback(class_2561 message) {
            client.field_1705.method_1743().method_1812(message);
        }

        @Override
        public void sendError(class_2561 message) {
            client.field_1705.method_1743().method_1812(message);
        }

        @Override
        public class_310 getClient() {
            return client;
        }
    }
}

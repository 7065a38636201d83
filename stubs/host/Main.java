// The start (not in the mod jar): does Fabric Loader's part (reads fabric.mod.json, creates the `client`
// entrypoint it names, calls onInitializeClient) and the game's part (fires the client command registration,
// then runs the stand-in client on host events read from standard input, one a line).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_11246;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Main {

    private Main() {}

    /**
     * Input lines: {@code tick [n]}, {@code game <text>}, {@code chat <text>}, {@code /<command line>},
     * {@code hud}. After each line, prints what the mod sent out.
     */
    public static void main(String[] args) throws Exception {
        // The config dir stays in a folder of its own: run/config.
        if (System.getProperty("fabric.gameDir") == null) System.setProperty("fabric.gameDir", "run");
        boot();
        class_310 client = class_310.method_1551();
        enterWorld(client);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            Outputs before = Outputs.of(client);
            handle(client, line.strip());
            before.printNew(client);
        }
    }

    /** Fabric Loader's part, then the game's command registration. */
    public static void boot() throws Exception {
        JsonObject mod;
        try (InputStream s = Main.class.getResourceAsStream("/fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(s, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Only plain class names are taken and no main entrypoints run, unlike Fabric Loader,
        // which also takes adapter objects and calls main first.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ClientModInitializer init = (ClientModInitializer) Class.forName(entry.getAsString())
                    .getDeclaredConstructor().newInstance();
            init.onInitializeClient();
        }
        class_310.method_1551().registerClientCommands();
    }

    /** The game's part on joining a world: a world, and a player at (0, 64, 0) with the camera at its eyes. */
    public static void enterWorld(class_310 client) {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746("Player");
        client.field_1724.method_5814(0, 64, 0);
        client.field_1687.method_53875(client.field_1724);
        client.field_1773.camera.pos = new class_243(0, 65.62, 0);
    }

    public static void handle(class_310 client, String line) throws Exception {
        if (line.startsWith("/")) {
            client.typeCommand(line);
            return;
        }
        String[] p = line.split(" ", 2);
        String rest = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tick" -> {
                int n = rest.isEmpty() ? 1 : Integer.parseInt(rest.strip());
                for (int i = 0; i < n; i++) client.tick();
            }
            case "game" -> client.receiveGameMessage(class_2561.method_43470(rest), false);
            case "chat" -> client.receiveChatMessage(class_2561.method_43470(rest));
            case "hud" -> {
                // A frame: the world (markers' boxes and beams), then the HUD.
                int vertices = client.renderWorld().buffers.values().stream().mapToInt(r -> r.vertices.size()).sum();
                System.out.println("  world vertices: " + vertices);
                class_332 ctx = renderHud(client);
                ctx.texts.forEach(t -> System.out.println("  hud text: " + t));
                ctx.fills.forEach(f -> System.out.println("  hud fill: " + f));
            }
            default -> System.out.println("  unknown event: " + p[0]);
        }
    }

    /** One in-game HUD render, through HudRenderMixin's handler as the Mixin runtime calls it at its TAIL. */
    public static class_332 renderHud(class_310 client) throws Exception {
        class_332 ctx = new class_332(client, new class_11246(), 0, 0);
        Class<?> mixin = Class.forName("mc.fabric.sixkuaqol.mixin.client.core.HudRenderMixin");
        Method handler = mixin.getDeclaredMethod("onRender", class_332.class, class_9779.class, CallbackInfo.class);
        handler.setAccessible(true);
        // The handler runs on a new mixin instance, so this is the mixin, not its target class as
        // under Mixin.
        handler.invoke(mixin.getDeclaredConstructor().newInstance(), ctx, client.renderTickCounter, new CallbackInfo());
        return ctx;
    }

    /** Sizes of the stand-ins' output lists, to print what one input line added. */
    private record Outputs(int chat, int player, int commands, int clipboard, int sounds) {
        static Outputs of(class_310 c) {
            return new Outputs(c.field_1705.method_1743().addedMessages.size(),
                    c.field_1724 == null ? 0 : c.field_1724.messages.size(),
                    c.networkHandler.commandsSent.size(), c.field_1774.clipboardWrites.size(),
                    c.soundManager.played.size());
        }

        void printNew(class_310 c) {
            print("chat", c.field_1705.method_1743().addedMessages.stream().map(class_2561::getString).toList(), chat);
            if (c.field_1724 != null) {
                print("player", c.field_1724.messages.stream().map(m -> m.text().getString()).toList(), player);
            }
            print("command sent", c.networkHandler.commandsSent, commands);
            print("clipboard", c.field_1774.clipboardWrites, clipboard);
            print("sound", c.soundManager.played.stream().map(Object::toString).toList(), sounds);
        }

        private static void print(String what, List<String> all, int from) {
            for (int i = from; i < all.size(); i++) System.out.println("  " + what + ": " + all.get(i));
        }
    }
}

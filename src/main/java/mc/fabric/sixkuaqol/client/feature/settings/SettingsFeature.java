package mc.fabric.sixkuaqol.client.feature.settings;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_310;

/**
 * The {@code /6kua} client command: {@code /6kua} alone opens the HUD editor,
 * {@code /6kua dev <toggle>} flips a {@link DebugMode} toggle, and every feature attaches its
 * own dev commands under the same {@code dev} node.
 */
@Environment(EnvType.CLIENT)
public class SettingsFeature implements Feature {

    private boolean enabled = true;

    @Override public String getId() { return "settings"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }

    @Override
    public void registerEvents() {
        // The tree is built inside the callback, so the debug toggles and feature commands present
        // when it fires are what get registered.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> dev = ClientCommandManager.literal("dev");
            // One literal per debug toggle; DebugMode prints the new state itself.
            for (String name : DebugMode.names()) {
                // name is a fresh variable per iteration, so each lambda toggles its own entry.
                dev.then(ClientCommandManager.literal(name).executes(ctx -> {
                    DebugMode.toggle(name);
                    return 1;
                }));
            }
            // Must run before then(dev) below, because Brigadier builds the dev node at that point
            // and later additions to the builder are not seen.
            FeatureManager.buildDevCommands(dev);
            dispatcher.register(ClientCommandManager.literal("6kua")
                    .executes(ctx -> {
                        openEditor();
                        return 1;
                    })
                    .then(dev));
        });
    }

    /**
     * Opens the HUD editor. The command runs while the chat screen is still open, and the chat
     * screen closes itself right after, so the screen is set from a task queued on the client
     * (send) that runs once the chat screen has closed.
     */
    private static void openEditor() {
        class_310 client = class_310.method_1551();
        client.method_18858(() -> client.method_1507(new ModernHudEditScreen(null)));
    }
}

/*
 * Client entry point that wires the mod into Fabric's event bus. Components are registered and
 * initialised first, then features are registered, their saved on/off states applied and their own
 * events set up. Incoming chat and game messages are fanned out to the feature trackers and may be
 * rewritten by ChatUrlCompressFeature. Chest-type screens get per-screen render and click hooks,
 * every screen gets the copy toast, and world rendering is forwarded to RenderDispatcher. Each
 * client tick runs component tick handlers before feature ticks.
 */
package mc.fabric.sixkuaqol.client;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.ComponentRegistry;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.FeatureRegistry;
import mc.fabric.sixkuaqol.client.feature.backpack.BackpackSortFeature;
import mc.fabric.sixkuaqol.client.feature.chat.ChatUrlCompressFeature;
import mc.fabric.sixkuaqol.client.feature.debug.ChestScanFeature;
import mc.fabric.sixkuaqol.client.feature.debug.TellrawDebugFeature;
import mc.fabric.sixkuaqol.client.feature.equip.EquipExportFeature;
import mc.fabric.sixkuaqol.client.feature.guidance.MonsterSpawnTrackingFeature;
import mc.fabric.sixkuaqol.client.feature.guidance.QuestTrackingFeature;
import mc.fabric.sixkuaqol.client.feature.interactions.InteractionOptionFeature;
import mc.fabric.sixkuaqol.client.feature.skill.SkillBuildExportFeature;
import mc.fabric.sixkuaqol.client.render.CopyToast;
import mc.fabric.sixkuaqol.client.render.RenderDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_476;

@Environment(EnvType.CLIENT)
public class SixkuaqolClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Set before any component or feature code runs, so AWT use later in startup sees a
        // non-headless environment.
        System.setProperty("java.awt.headless", "false");

        // Components come first: ComponentManager.register calls init immediately, so every
        // component is live before feature registration starts.
        ComponentRegistry.registerAll();
        FeatureRegistry.registerAll();
        FeatureManager.applySavedToggles();
        FeatureManager.initEvents();

        registerChatEvents();
        registerChestScreenEvents();
        registerRenderEvents();

        // Within one tick, ComponentManager.onTick fires ClientSignals.TICK first (for example
        // BuffTracker refreshing its list), so FeatureManager.onTick reads state from the same
        // tick.
        ClientTickEvents.END_CLIENT_TICK.register(c -> {
            ComponentManager.onTick();
            FeatureManager.onTick();
        });
    }

    private static void registerChatEvents() {
        // Each game message goes to every tracker that FeatureManager.get returns; a null result,
        // presumably an absent feature, skips that tracker.
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> {
            TellrawDebugFeature debug = FeatureManager.get(TellrawDebugFeature.class);
            if (debug != null) debug.inspectGameMessage(message, overlay);
            InteractionOptionFeature io = FeatureManager.get(InteractionOptionFeature.class);
            if (io != null) io.onGameMessage(message, overlay);
            QuestTrackingFeature qt = FeatureManager.get(QuestTrackingFeature.class);
            if (qt != null) qt.onMessage(message);
            MonsterSpawnTrackingFeature mst = FeatureManager.get(MonsterSpawnTrackingFeature.class);
            if (mst != null) mst.onMessage(message);
            // The returned text replaces the displayed game message, so the trackers above always
            // see the unmodified text.
            return ChatUrlCompressFeature.transformText(message);
        });

        // Chat messages cannot be rewritten in place here, so a changed message is suppressed and
        // re-added instead.
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            TellrawDebugFeature debug = FeatureManager.get(TellrawDebugFeature.class);
            if (debug != null) debug.inspectChatMessage(message);
            InteractionOptionFeature io = FeatureManager.get(InteractionOptionFeature.class);
            if (io != null) io.onChatMessage(message);

            class_2561 modified = ChatUrlCompressFeature.transformText(message);
            // Reference comparison: only a different object from transformText counts as a
            // rewrite, and returning true lets the original through untouched.
            if (modified == message) return true;

            class_310 client = class_310.method_1551();
            // The rewritten text is queued on the client executor, and returning false below stops
            // the original from showing, so the message appears once.
            client.execute(() -> client.field_1705.method_1743().method_1812(modified));
            return false;
        });
    }

    private static void registerChestScreenEvents() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only screens of type class_476 get these hooks.
            if (!(screen instanceof class_476)) return;

            // Features are looked up once per screen init and captured by the lambdas below for
            // that screen's lifetime.
            ChestScanFeature cs = FeatureManager.get(ChestScanFeature.class);
            EquipExportFeature ee = FeatureManager.get(EquipExportFeature.class);
            SkillBuildExportFeature sbe = FeatureManager.get(SkillBuildExportFeature.class);
            BackpackSortFeature bs = FeatureManager.get(BackpackSortFeature.class);

            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, td) -> {
                if (cs != null) cs.renderOnScreen(s, ctx, mx, my);
                if (ee != null) ee.renderOnScreen(s, ctx, mx, my);
                if (sbe != null) sbe.renderOnScreen(s, ctx, mx, my);
                if (bs != null) bs.renderOnScreen(s, ctx, mx, my);
            });

            // Handlers run in the order cs, ee, sbe, bs; the first one returning false skips the
            // rest and blocks the click.
            ScreenMouseEvents.allowMouseClick(screen)
                    .register((s, click) -> {
                        boolean allow = true;
                        if (cs != null) allow = cs.onMouseClick(s, click);
                        if (allow && ee != null) allow = ee.onMouseClick(s, click);
                        if (allow && sbe != null) allow = sbe.onMouseClick(s, click);
                        if (allow && bs != null) allow = bs.onMouseClick(s, click);
                        return allow;
                    });
        });
    }

    private static void registerRenderEvents() {
        // Copy toast rendered on top of every screen
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Registered per screen on each init, so the toast draws after that screen's own
            // rendering.
            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, td) -> {
                CopyToast.render(ctx, mx, my);
            });
        });

        // World render: wrap Fabric event context into component WorldRenderContext
        WorldRenderEvents.AFTER_ENTITIES.register(fabricCtx -> {
            // The camera position is taken from the Fabric world state and packed with the
            // matrices and consumers into the mod's own WorldRenderContext.
            class_243 camPos = fabricCtx.worldState().field_63082.field_63078;
            RenderDispatcher.dispatchWorld(
                    new mc.fabric.sixkuaqol.client.render.WorldRenderContext(fabricCtx.matrices(), fabricCtx.consumers(), camPos));
        });
    }
}

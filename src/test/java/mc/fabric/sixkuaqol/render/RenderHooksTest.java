/*
 * Calls the mod's mixin handlers directly through TestGame.call on hand-built render state and
 * checks the effects they produce. Settings are booted with full_gamma on and item_copy off.
 * draw() and render() pass one item through the item display entity mixin and then the item
 * command renderer mixin, and return the vertices on LAYER. alpha() reduces those vertices to a
 * single alpha value, after checking that everything else passes through unchanged. The other
 * tests cover oversized GUI icons, the full-gamma hooks, the loading-screen and recipe toasts, and
 * the data generator entrypoints.
 */
package mc.fabric.sixkuaqol.render;

import static mc.fabric.sixkuaqol.TestGame.call;
import static mc.fabric.sixkuaqol.TestGame.openChest;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.TestGame.Keys;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;
import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXItemAlphaQueue;
import mc.fabric.sixkuaqol.mixin.client.branding.ConnectScreenMixin;
import mc.fabric.sixkuaqol.mixin.client.branding.DownloadingTerrainScreenMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererAoFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererFlatFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.LightmapFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.modelvfx.ItemCommandRendererModelVFXMixin;
import mc.fabric.sixkuaqol.mixin.client.modelvfx.ItemDisplayEntityRendererModelVFXMixin;
import mc.fabric.sixkuaqol.mixin.client.modelvfx.ItemRenderStateModelVFXMixin;
import mc.fabric.sixkuaqol.mixin.client.modelvfx.OversizedItemGuiElementRendererModelVFXMixin;
import mc.fabric.sixkuaqol.mixin.client.toast.RecipeToastMixin;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.*;
import org.joml.Matrix3x2f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With item copy saved off and full gamma saved on: no copy, full brightness. Model effects and skill HUD icons drawn at
 * their alpha; the branding toast on loading screens, recipe toasts hidden; the data generator makes one pack.
 */
class RenderHooksTest {

    static class_310 client;
    /**
     * render() reads vertices only for this layer, so every item state built here uses it.
     */
    static final class_1921 LAYER = new class_1921("translucent", null);

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(RenderHooksTest.class, "sixkuaqol_settings.json",
                "{\"featureEnabled\":{\"full_gamma\":true,\"item_copy\":false}}");
    }

    @Test
    void itemCopySavedOffCopiesNothing() throws Exception {
        // With a slot hovered, the key event is not cancelled and no clipboard write happens,
        // since item_copy is off.
        Keys keys = openChest();
        keys.render(245, 92);
        assertNotNull(keys.screen.field_2787);
        assertFalse(keys.key(67, 1).isCancelled());
        assertTrue(client.field_1774.clipboardWrites.isEmpty());
    }

    /**
     * A concrete subclass, so the test can create an instance and call the handler on it.
     */
    static final class CommandRenderer extends ItemCommandRendererModelVFXMixin {}

    /** A square with uvs 0..1, tinted by the item's first tint colour (white when it has none). */
    static final class_777 QUAD = new class_777(new float[]{0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 0);

    /** One item display through the entity renderer's mixin, then its queued command drawn. */
    static List<class_4588.Vertex> draw(String model) throws Exception {
        class_1799 stack = new class_1799(class_1802.field_18138);
        // The rules match on this item model id, which is how each call picks a model.
        stack.method_57379(class_9334.field_54199, class_2960.method_60654(model));
        class_8113.class_8122 entity = new class_8113.class_8122(stack);
        class_10038 state = new class_10038();
        state.itemRenderState.renderLayer = LAYER;
        state.itemRenderState.quads.add(QUAD);
        ItemDisplayEntityRendererModelVFXMixin entityMixin = new ItemDisplayEntityRendererModelVFXMixin();
        // The capture handler runs first, recording the entity's transparency state that the wrap
        // call then reads.
        call(ItemDisplayEntityRendererModelVFXMixin.class, entityMixin, "sixkuaqol$captureTransparencyState",
                entity, state, 0f, new CallbackInfo());
        class_11661 queue = new class_11661();
        class_11659 used = (class_11659) call(ItemDisplayEntityRendererModelVFXMixin.class, entityMixin,
                "sixkuaqol$wrapQueueForTransparency", queue, state, new class_4587());
        // The wrap returns either the original queue or a ModelVFXItemAlphaQueue, never some other
        // new queue.
        assertEquals(used != queue, used instanceof ModelVFXItemAlphaQueue);
        // The light value 0x5000F0 passed here is what alpha() expects to find on each vertex.
        new class_8138.class_8140().method_49055(state, new class_4587(), used, 0x5000F0, 0f);
        // The commands are read from the original queue, so a wrapper has to forward into it.
        return render(queue);
    }

    /** The queued item commands through the item command renderer's mixin. */
    static List<class_4588.Vertex> render(class_11661 queue) throws Exception {
        CommandRenderer renderer = new CommandRenderer();
        Field matrices = ItemCommandRendererModelVFXMixin.class.getDeclaredField("field_61844");
        matrices.setAccessible(true);
        // The handler reads this shadowed matrix stack, which has to be set by reflection before
        // the call.
        matrices.set(renderer, new class_4587());
        class_4597.class_4598 immediate = new class_4597.class_4598();
        // The handler draws into immediate and cancels the callback, taking the place of the
        // vanilla draw.
        CallbackInfo ci = new CallbackInfo("method_73010", true);
        call(ItemCommandRendererModelVFXMixin.class, renderer, "sixkuaqol$renderWithModelVFXAlpha",
                queue.method_73529(0), immediate, new class_4618(), ci);
        assertTrue(ci.isCancelled());
        return immediate.vertices(LAYER);
    }

    /** The alpha the model is drawn at; only the alpha changes, the colour and the rest of each vertex pass through. */
    static int alpha(String model) throws Exception {
        List<class_4588.Vertex> vertices = draw(model);
        assertEquals(4, vertices.size());
        assertEquals(0xFFFFFF, vertices.get(0).color & 0xFFFFFF);
        class_4588.Vertex v = vertices.get(1);
        assertEquals(List.of(1f, 0f, 1f, 0f, 0xA0000, 0x5000F0, 1f), List.of(v.x, v.y, v.u, v.v, v.overlay, v.light, v.normalZ));
        return vertices.get(0).alpha();
    }

    @Test
    void qpModelsDrawAtRuleAlphaAndDebugOnlyRulesWaitForAToggle() throws Exception {
        // Only the qp_ model in the modelengine namespace is faded; the same path under another
        // namespace, or another modelengine model, stays at 255.
        assertEquals(89, alpha("modelengine:qp_fireball/core"));
        assertEquals(255, alpha("modelengine:normal_slime/body"));
        assertEquals(255, alpha("mythic:qp_fireball/core"));

        // Replaces the config with one debug-only rule that matches part names against "wing?" at
        // alpha 0.5; after the reload it stays off until model-probe turns debug mode on.
        Files.writeString(TestGame.configFile("sixkuaqol_settings.json"), "{\"featureEnabled\":{\"full_gamma\":true,"
                + "\"item_copy\":false},\"modelVfx\":{\"debugModeOnly\":true,\"itemDisplayRules\":[{\"name\":\"w\","
                + "\"matchTarget\":\"PART_NAME\",\"pattern\":\"wing?\",\"alpha\":0.5}]}}");
        client.typeCommand("/6kua dev vfx reload");
        assertEquals(255, alpha("modelengine:dragon/wing1"));
        client.typeCommand("/6kua dev model-probe");
        // 0.5 of 255 is 127.5, drawn as 128; wing12 has two characters after "wing", so "wing?"
        // misses it, and under this config qp_fireball/core stays at 255.
        assertEquals(128, alpha("modelengine:dragon/wing1"));
        assertEquals(255, alpha("modelengine:dragon/wing12"));
        assertEquals(255, alpha("modelengine:qp_fireball/core"));
        // A second model-probe switches debug mode off again, and the rule stops applying.
        client.typeCommand("/6kua dev model-probe");
        assertEquals(255, alpha("modelengine:dragon/wing1"));
    }

    static final class Oversized extends OversizedItemGuiElementRendererModelVFXMixin {}

    /** ItemRenderStateModelVFXMixin on an item oversized in the GUI (its shadowed display context set to GUI below). */
    static final class ItemState extends ItemRenderStateModelVFXMixin {
        @Override public boolean method_72174() { return true; }
    }

    @Test
    void oversizedSkillHudIconFadesWithTheSlotAlpha() throws Exception {
        // A tinted item state, so the fade can be seen on the RGB channels as well as on alpha.
        class_11540 item = new class_11540();
        item.renderLayer = LAYER;
        item.quads.add(QUAD);
        item.tints = new int[]{0xFFC86432};
        class_11528 gui = new class_11528(new class_11245("icon", new Matrix3x2f(), item, 0, 0, null));
        // the skill HUD draws its icon at a slot alpha of 50; the GUI item state made then keeps that alpha
        // (what ItemGuiElementRenderStateMixin's handler calls)
        SkillHudItemAlphaState.runWithItemAlpha(0.5f, () -> SkillHudItemAlphaState.captureGuiItemAlpha(
                gui.comp_4401(), SkillHudItemAlphaState.getCurrentItemAlpha()));

        // the oversized item renderer draws it later, its item state's queue wrapped by ItemRenderStateModelVFXMixin
        Oversized oversized = new Oversized();
        class_4587 matrices = new class_4587();
        // The push before the draw and the pop after it bracket the queue wrap, which is what lets
        // the wrapped queue see the captured alpha.
        call(OversizedItemGuiElementRendererModelVFXMixin.class, oversized, "sixkuaqol$pushItemAlpha", gui, matrices, new CallbackInfo());
        ItemState itemMixin = new ItemState();
        Field context = ItemRenderStateModelVFXMixin.class.getDeclaredField("field_55337");
        context.setAccessible(true);
        // Sets the shadowed display context to class_811.field_4317, the GUI context named in the
        // class comment.
        context.set(itemMixin, class_811.field_4317);
        class_11661 queue = new class_11661();
        item.method_65604(matrices, (class_11659) call(ItemRenderStateModelVFXMixin.class, itemMixin, "sixkuaqol$wrapQueue", queue),
                0xF000F0, 0, 0);
        call(OversizedItemGuiElementRendererModelVFXMixin.class, oversized, "sixkuaqol$popItemAlpha", gui, matrices, new CallbackInfo());

        // colour and alpha halved alike, as GUI icons fade
        assertEquals(List.of(0x80643219, 0x80643219, 0x80643219, 0x80643219), render(queue).stream().map(v -> v.color).toList());
    }

    @Test
    void fullGammaSavedOnGivesNoAoFullBrightnessAndNightVision() throws Exception {
        // With full gamma on, the AO hook returns false, flat brightness is 1.0, night vision
        // counts as active, and its strength is 1.0 even when 0 is passed.
        assertEquals(false, call(BlockModelRendererAoFullGammaMixin.class, new BlockModelRendererAoFullGammaMixin(), "sixkuaqol$disableAo"));
        assertEquals(1.0f, call(BlockModelRendererFlatFullGammaMixin.class, new BlockModelRendererFlatFullGammaMixin(),
                "sixkuaqol$flatBrightness", new class_1920() {}, class_2350.field_11033, true));
        LightmapFullGammaMixin lightmap = new LightmapFullGammaMixin();
        assertEquals(true, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionEffect",
                client.field_1724, class_1294.field_5925));
        assertEquals(1.0f, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionStrength", client.field_1724, 0f));
    }

    @Test
    void loadingScreensShowBrandingToastAndRecipeToastsHide() throws Exception {
        class_332 ctx = new class_332();
        ConnectScreenMixin connect = new ConnectScreenMixin();
        // The head and tail hooks are called in render order, and the connect screen draws two
        // toast lines.
        call(ConnectScreenMixin.class, connect, "onRenderHead", ctx, 0, 0, 0f, new CallbackInfo());
        call(ConnectScreenMixin.class, connect, "onRenderTail", ctx, 0, 0, 0f, new CallbackInfo());
        List<String> toastLines = ctx.drawnStrings();
        assertEquals(2, toastLines.size());
        DownloadingTerrainScreenMixin terrain = new DownloadingTerrainScreenMixin();
        ctx = new class_332();
        call(DownloadingTerrainScreenMixin.class, terrain, "onRenderHead", ctx, 0, 0, 0f, new CallbackInfo());
        call(DownloadingTerrainScreenMixin.class, terrain, "onRenderTail", ctx, 0, 0, 0f, new CallbackInfo());
        // Across both screens only one toast reaches the toast manager, while the terrain screen
        // draws the same lines.
        assertEquals(1, client.method_1566().added.size());
        assertEquals(toastLines, ctx.drawnStrings());

        CallbackInfoReturnable<class_368.class_369> cir = new CallbackInfoReturnable<>("method_61988", true);
        // The handler cancels with a fixed visibility, so recipe toasts never show.
        call(RecipeToastMixin.class, new RecipeToastMixin(), "alwaysHide", cir);
        assertTrue(cir.isCancelled());
        assertEquals(class_368.class_369.field_2209, cir.getReturnValue());
    }

    @Test
    void dataGeneratorEntrypointCreatesOnePack() throws Exception {
        // Loads fabric.mod.json from the classpath and runs every fabric-datagen entrypoint
        // through its no-argument constructor; together they must register exactly one pack.
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        FabricDataGenerator generator = new FabricDataGenerator();
        for (var entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("fabric-datagen")) {
            ((DataGeneratorEntrypoint) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeDataGenerator(generator);
        }
        assertEquals(1, generator.packs.size());
    }
}

package mc.fabric.sixkuaqol.container;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.List;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.feature.tooltip.TooltipScrollFeature;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererAoFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererFlatFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.LightmapFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.screen.HandledScreenKeyMixin;
import mc.fabric.sixkuaqol.mixin.client.tooltip.HoveredTooltipPositionerMixin;
import net.minecraft.*;
import org.joml.Vector2i;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J17 Shift+C item copy, J18 tooltip scroll, J21 full gamma left off (default settings). */
public class ItemTooltipTest {

    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(ItemTooltipTest.class);
    }

    public static Object call(Class<?> owner, Object target, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** HandledScreenKeyMixin on a screen: the shadowed members read the screen's, as once applied. */
    public static final class Keys extends HandledScreenKeyMixin {
        public final class_465<?> screen;

        public Keys(class_465<?> screen) { this.screen = screen; }

        @SuppressWarnings("unchecked")
        @Override
        protected List<class_2561> method_51454(class_1799 stack) {
            try {
                return (List<class_2561>) call(class_465.class, screen, "method_51454", stack);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void render(int mx, int my) throws Exception {
            class_332 ctx = class_310.method_1551().renderScreen(mx, my);
            field_2787 = screen.field_2787;
            field_2776 = screen.field_2776;
            field_2800 = screen.field_2800;
            call(HandledScreenKeyMixin.class, this, "onRender", ctx, mx, my, 0f, new CallbackInfo());
        }

        public CallbackInfoReturnable<Boolean> key(int key, int mods) throws Exception {
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_25404", true);
            call(HandledScreenKeyMixin.class, this, "onKeyPressed", new class_11908(key, 0, mods), cir);
            return cir;
        }
    }

    public static Keys openChest() {
        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.method_57379(class_9334.field_49631, class_2561.method_43470("§6烈焰之劍"));
        sword.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("攻擊力 +10"),
                class_2561.method_43470("§7物品等級：20"))));
        class_476 screen = new class_476(new class_1707(3, 6, List.of(sword, new class_1799(class_1802.field_20391, 4))),
                class_2561.method_43470("箱子"));
        class_310.method_1551().method_1507(screen);
        return new Keys(screen);
    }

    @Test
    void shiftCCopiesHoveredTooltipAndConsumesKey() throws Exception {
        Keys keys = openChest();
        keys.render(245, 92);
        int writes = client.field_1774.clipboardWrites.size();
        CallbackInfoReturnable<Boolean> cir = keys.key(67, 1);
        assertTrue(cir.isCancelled());
        assertEquals(Boolean.TRUE, cir.getReturnValue());
        assertEquals("§6烈焰之劍\n攻擊力 +10\n§7物品等級：20", client.field_1774.clipboard);
        assertTrue(client.renderScreen(245, 92).drawnStrings().contains("✓ 已複製"));

        assertFalse(keys.key(67, 3).isCancelled());
        assertFalse(keys.key(67, 0).isCancelled());
        keys.render(299, 92);
        assertNotNull(keys.screen.field_2787);
        assertFalse(keys.key(67, 1).isCancelled());
        assertEquals(writes + 1, client.field_1774.clipboardWrites.size());
    }

    static int placeTooltip(int mouseX, int mouseY, int width, int height) throws Exception {
        Vector2i pos = new Vector2i(mouseX + 12, mouseY - 12);
        call(HoveredTooltipPositionerMixin.class, new HoveredTooltipPositionerMixin(), "overridePreventOverflow",
                class_8001.field_41687, 640, 360, pos, width, height);
        return pos.y;
    }

    @Test
    void wheelMovesTooltipEightPxANotchClampedAndResetOnNewSlot() throws Exception {
        Keys keys = openChest();
        keys.render(245, 92);
        client.scrollScreen(245, 92, 0, -1);
        assertEquals(8, TooltipScrollFeature.offsetY);
        assertEquals(88, placeTooltip(245, 92, 100, 60));

        for (int i = 0; i < 10; i++) client.scrollScreen(245, 92, 0, 1);
        assertEquals(32, placeTooltip(245, 92, 100, 60));
        assertEquals(-48, TooltipScrollFeature.offsetY);
        client.scrollScreen(245, 92, 0, -1);
        assertEquals(40, placeTooltip(245, 92, 100, 60));

        client.scrollScreen(245, 92, 0, -1);
        keys.render(263, 92);
        assertEquals(0, TooltipScrollFeature.offsetY);
        assertEquals(80, placeTooltip(263, 92, 100, 60));
    }

    @Test
    void fullGammaOffLeavesGameValues() throws Exception {
        assertEquals(true, call(BlockModelRendererAoFullGammaMixin.class, new BlockModelRendererAoFullGammaMixin(), "sixkuaqol$disableAo"));
        assertEquals(0.5f, call(BlockModelRendererFlatFullGammaMixin.class, new BlockModelRendererFlatFullGammaMixin(),
                "sixkuaqol$flatBrightness", new class_1920() {}, class_2350.field_11033, true));
        LightmapFullGammaMixin lightmap = new LightmapFullGammaMixin();
        assertEquals(false, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionEffect",
                client.field_1724, class_1294.field_5925));
        assertEquals(0f, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionStrength", client.field_1724, 1f));
    }
}

/*
 * Drives a booted client through a test chest to check three client features: copying the hovered
 * item's tooltip to the clipboard with a key, moving the tooltip up and down with the wheel, and
 * the full-gamma hooks giving back the game's own values while the feature is off. The tooltip
 * tests call keys.render before pressing or scrolling, so the pointer is over a slot first.
 * placeTooltip calls the positioner hook directly and reads back the y it writes, so scroll
 * offsets can be checked as pixel positions.
 */
package mc.fabric.sixkuaqol.container;

import static mc.fabric.sixkuaqol.TestGame.call;
import static mc.fabric.sixkuaqol.TestGame.openChest;
import static org.junit.jupiter.api.Assertions.*;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.TestGame.Keys;
import mc.fabric.sixkuaqol.client.feature.tooltip.TooltipScrollFeature;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererAoFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.BlockModelRendererFlatFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.fullgamma.LightmapFullGammaMixin;
import mc.fabric.sixkuaqol.mixin.client.tooltip.HoveredTooltipPositionerMixin;
import net.minecraft.*;
import org.joml.Vector2i;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Shift+C over an item copies its tooltip text; the wheel moves the tooltip; full gamma left off by default changes nothing. */
class ItemTooltipTest {

    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(ItemTooltipTest.class);
    }

    @Test
    void shiftCCopiesHoveredTooltipAndConsumesKey() throws Exception {
        Keys keys = openChest();
        keys.render(245, 92);
        // The clipboard writes are counted before any press, so the last assert can prove that
        // only the first press wrote.
        int writes = client.field_1774.clipboardWrites.size();
        CallbackInfoReturnable<Boolean> cir = keys.key(67, 1);
        assertTrue(cir.isCancelled());
        assertEquals(Boolean.TRUE, cir.getReturnValue());
        assertEquals("§6烈焰之劍\n攻擊力 +10\n§7物品等級：20", client.field_1774.clipboard);
        assertTrue(client.renderScreen(245, 92).drawnStrings().contains("✓ 已複製"));

        // The same key with modifier values 3 or 0 is passed on, not consumed.
        assertFalse(keys.key(67, 3).isCancelled());
        assertFalse(keys.key(67, 0).isCancelled());
        // With the pointer over another slot the key is again not consumed, so over the whole test
        // the write count rises by exactly one.
        keys.render(299, 92);
        assertNotNull(keys.screen.field_2787);
        assertFalse(keys.key(67, 1).isCancelled());
        assertEquals(writes + 1, client.field_1774.clipboardWrites.size());
    }

    static int placeTooltip(int mouseX, int mouseY, int width, int height) throws Exception {
        // The hook changes this vector in place. It starts 12 px right of the pointer and 12 px
        // above it, so mouseY 92 gives y 80 when there is no scroll.
        Vector2i pos = new Vector2i(mouseX + 12, mouseY - 12);
        call(HoveredTooltipPositionerMixin.class, new HoveredTooltipPositionerMixin(), "overridePreventOverflow",
                class_8001.field_41687, 640, 360, pos, width, height);
        return pos.y;
    }

    @Test
    void wheelMovesTooltipEightPxANotchClampedAndResetOnNewSlot() throws Exception {
        Keys keys = openChest();
        keys.render(245, 92);
        // One notch with vertical amount -1 raises the offset by 8, so the tooltip goes from y 80
        // to 80 + 8 = 88.
        client.scrollScreen(245, 92, 0, -1);
        assertEquals(8, TooltipScrollFeature.offsetY);
        assertEquals(88, placeTooltip(245, 92, 100, 60));

        // Ten notches the other way would reach 8 - 80 = -72, but the offset stops at -48, giving
        // y 32. One notch back gives -40 and y 40.
        for (int i = 0; i < 10; i++) client.scrollScreen(245, 92, 0, 1);
        assertEquals(32, placeTooltip(245, 92, 100, 60));
        assertEquals(-48, TooltipScrollFeature.offsetY);
        client.scrollScreen(245, 92, 0, -1);
        assertEquals(40, placeTooltip(245, 92, 100, 60));

        client.scrollScreen(245, 92, 0, -1);
        // Hovering a new slot resets the offset to 0, so y is back at 92 - 12 = 80.
        keys.render(263, 92);
        assertEquals(0, TooltipScrollFeature.offsetY);
        assertEquals(80, placeTooltip(263, 92, 100, 60));
    }

    @Test
    void fullGammaOffLeavesGameValues() throws Exception {
        // With full gamma off, each hook returns the value the game would have used.
        assertEquals(true, call(BlockModelRendererAoFullGammaMixin.class, new BlockModelRendererAoFullGammaMixin(), "sixkuaqol$disableAo"));
        assertEquals(0.5f, call(BlockModelRendererFlatFullGammaMixin.class, new BlockModelRendererFlatFullGammaMixin(),
                "sixkuaqol$flatBrightness", new class_1920() {}, class_2350.field_11033, true));
        LightmapFullGammaMixin lightmap = new LightmapFullGammaMixin();
        assertEquals(false, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionEffect",
                client.field_1724, class_1294.field_5925));
        assertEquals(0f, call(LightmapFullGammaMixin.class, lightmap, "sixkuaqol$forceNightVisionStrength", client.field_1724, 1f));
    }
}

/*
 * Follows a tooltip capture end to end. A capture request is set, then the tooltip mixin's
 * handlers are called reflectively, the way the Mixin runtime would call them. The test checks
 * that the game-renderer hook is registered and targets method_3192 with a matching signature,
 * calls TooltipImageCapture.renderPending as that hook would, and waits for a picture on the
 * system clipboard. The picture's size must be the tooltip content plus margins, scaled by the
 * window's GUI scale.
 */
package mc.fabric.sixkuaqol.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.lang.reflect.Method;
import java.util.List;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;
import mc.fabric.sixkuaqol.mixin.client.tooltip.DrawContextTooltipMixin;
import mc.fabric.sixkuaqol.mixin.client.tooltip.GameRendererTooltipCaptureMixin;
import net.minecraft.class_310;
import net.minecraft.class_5684;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_8001;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ctrl+C over an item, the tooltip drawn, then the game-renderer hook copies its picture. */
class TooltipCaptureTest {

    @Test
    void capturedTooltipPictureLandsOnTheClipboard() throws Exception {
        class_310 client = TestGame.boot(TooltipCaptureTest.class);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The clipboard starts with text, so any image found later can only come from this
        // capture.
        clip.setContents(new StringSelection("before"), null);

        // HandledScreenKeyMixin (abstract) on Ctrl+C over an item:
        TooltipImageCapture.requestCapture();
        // the tooltip drawn next, through DrawContextTooltipMixin as the Mixin runtime calls it
        DrawContextTooltipMixin mixin = new DrawContextTooltipMixin();
        List<class_5684> lines = List.of(class_5684.ofText("Diamond Sword"), class_5684.ofText("+7 Attack"));
        TestGame.call(DrawContextTooltipMixin.class, mixin, "shiftTooltipY", 100);
        TestGame.call(DrawContextTooltipMixin.class, mixin, "afterTooltipDraw", client.field_1772, lines, 50, 100,
                class_8001.field_41687, null, new CallbackInfo());
        // Drawing the tooltip takes the pending request.
        assertFalse(TooltipImageCapture.pending);

        // GameRendererTooltipCaptureMixin (abstract; listed in the mixin config) at the TAIL of class_757.method_3192:
        assertTrue(new String(getClass().getResourceAsStream("/sixkuaqol.mixins.json").readAllBytes(), UTF_8)
                .contains("\"tooltip.GameRendererTooltipCaptureMixin\""));
        Method hook = GameRendererTooltipCaptureMixin.class.getDeclaredMethod("sixkuaqol$renderPendingCapture",
                class_9779.class, boolean.class, CallbackInfo.class);
        assertEquals("method_3192", hook.getAnnotation(Inject.class).method()[0]);
        // getMethod throws if the target method or its parameter types are missing, which fails
        // the test.
        class_757.class.getMethod("method_3192", class_9779.class, boolean.class);
        // The hook's field has the same type as the field_60793 argument passed to renderPending
        // below.
        assertEquals(class_758.class, GameRendererTooltipCaptureMixin.class.getDeclaredField("field_60793").getType());
        class_757 gameRenderer = client.field_1773;
        TooltipImageCapture.renderPending(gameRenderer, gameRenderer.field_60793, client.method_61966());

        Image img = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), and stops at the first image.
        for (int i = 0; i < 100 && img == null; i++) {
            Thread.sleep(50);
            if (clip.isDataFlavorAvailable(DataFlavor.imageFlavor)) img = (Image) clip.getData(DataFlavor.imageFlavor);
        }
        assertNotNull(img, "no picture on the clipboard");
        int scale = client.method_22683().method_4495();
        // content 78x20 plus a 12 px margin on each side, in framebuffer pixels
        assertEquals((78 + 24) * scale, img.getWidth(null));
        assertEquals((20 + 24) * scale, img.getHeight(null));
    }
}

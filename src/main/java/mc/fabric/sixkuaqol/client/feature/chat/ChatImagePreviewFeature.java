/*
 * Previews the image behind a chat link when the mouse hovers text whose click event opens an
 * image URL. Outside code stores the hovered style in chatHoverStyle, which the chat copy code
 * also reads. Each chat-screen render reads it and draws a cached frame if there is one. Otherwise
 * it starts one asynchronous download per URL and draws a progress or failure label. Parsing runs
 * off the client thread and GPU upload runs back on it. Decoded frames live in a 20-entry
 * least-recently-used cache, and the mouse wheel sets a separate zoom for each URL.
 */
package mc.fabric.sixkuaqol.client.feature.chat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import mc.fabric.sixkuaqol.client.component.gif.GifLoader;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.util.ImageUrlUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2558;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class ChatImagePreviewFeature implements Feature {

    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/ChatImagePreview");

    /**
     * Cap on cached decoded images; evicted ones are destroyed.
     */
    private static final int MAX_CACHE = 20;
    /**
     * Pixel bound the longer side is fitted to before the 0.7 factor and user zoom.
     */
    private static final int MAX_DISPLAY = 256;
    /**
     * Backoff after a failed load: 5s, 10s, 20s, then capped at 30s.
     */
    private static final long RETRY_COOLDOWN_MS = 5000L;
    private static final long RETRY_COOLDOWN_MAX_MS = 30000L;
    private static final String LOADING_LABEL = "[載入中...]";

    private static final String FAILED_LABEL = "[載入失敗]";
    /**
     * The loading label fades each character from grey to white as progress passes it.
     */
    private static final int LOADING_BASE_COLOR = 0xFF7F7F7F;
    private static final int LOADING_DONE_COLOR = 0xFFFFFFFF;
    private static final int FAILED_COLOR = 0xFFFF7F7F;

    /** The style currently hovered in the chat screen. */
    public static volatile class_2583 chatHoverStyle = null;

    public static void resetHoverStyle() { chatHoverStyle = null; }

    /**
     * The field is volatile, so a render reads the latest style written by any thread.
     */
    public static void onHoverStyle(class_2583 style) {
        chatHoverStyle = style;
    }

    // Per-URL user scale (applied on top of the base fit scale)
    private static final float SCALE_MIN = 0.25f;
    private static final float SCALE_MAX = 4.0f;
    /**
     * One scroll unit changes the zoom by 0.15.
     */
    private static final float SCALE_STEP = 0.15f;  // per scroll click
    private final Map<String, Float> urlScales = new ConcurrentHashMap<>();

    /** Adjusts the preview scale for a URL by the scroll amount. */
    public void onScroll(String url, double vertical) {
        float cur = urlScales.getOrDefault(url, 1.0f);
        // Clamped to 0.25..4; from 1.0, one wheel step up gives 1.15, and repeated steps down stop
        // at 0.25.
        urlScales.put(url, Math.max(SCALE_MIN, Math.min(SCALE_MAX, cur + (float) vertical * SCALE_STEP)));
    }

    /**
     * Per-URL download state shared between the render thread and the loader callbacks; every
     * method is synchronized on the instance.
     */
    @Environment(EnvType.CLIENT)
    private static final class PreviewLoadState {
        private float progress;
        private boolean loading;
        private long retryAfterMs;
        private int failureCount;

        /**
         * Succeeds only when no attempt is running and any cooldown has ended; progress restarts
         * from zero.
         */
        synchronized boolean tryStart(long now) {
            if (loading) return false;
            if (retryAfterMs > now) return false;
            loading = true;
            progress = 0.0f;
            return true;
        }

        synchronized void onProgress(GifLoader.LoadProgress update) {
            loading = true;
            // Progress never goes backwards within an attempt, even if a later update reports
            // less.
            progress = Math.max(progress, update.totalProgress());
        }

        synchronized void onFailure() {
            loading = false;
            progress = 0.0f;
            failureCount++;
            // Failure 1 waits 5000ms, 2 waits 10000, 3 waits 20000; from 4 on the shift stays 3,
            // giving 40000, which is capped to 30000. The count only restarts when the state is
            // removed from loadStates.
            long backoff = RETRY_COOLDOWN_MS << Math.min(3, Math.max(0, failureCount - 1));
            retryAfterMs = System.currentTimeMillis() + Math.min(RETRY_COOLDOWN_MAX_MS, backoff);
        }

        /**
         * A failed label is shown only between attempts, not while one is running.
         */
        synchronized boolean isCoolingDown(long now) {
            return !loading && retryAfterMs > now;
        }

        synchronized float getProgress() {
            return progress;
        }
    }

    private final Map<String, PreviewLoadState> loadStates = new ConcurrentHashMap<>();

    private boolean enabled = true;

    /**
     * The access-ordered LinkedHashMap makes get count as use, so the least recently viewed image
     * is evicted first.
     */
    private final Map<String, GifLoader.FrameData> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, GifLoader.FrameData>(MAX_CACHE + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, GifLoader.FrameData> e) {
                    // Eviction happens on the insert that brings the size to 21, and the dropped
                    // frame's resources are released through destroy.
                    if (size() > MAX_CACHE) {
                        e.getValue().destroy();
                        return true;
                    }
                    return false;
                }
            });

    @Override public String getId() { return "chat_image_preview"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }

    /** The image URL of the link under the chat mouse, or null if there is none. */
    public static String getHoverImageUrl() {
        // Copied to a local once so the checks and the read use the same style.
        class_2583 style = chatHoverStyle;
        if (style == null) return null;
        class_2558 clickEvent = style.method_10970();
        // Only open-URL click events count; other click events give null.
        if (clickEvent instanceof class_2558.class_10608 openUrl) {
            String url = openUrl.comp_3505().toString();
            return isImageUrl(url) ? url : null;
        }
        return null;
    }

    @Override
    public void registerEvents() {
        // Hook rendering of every chat screen once it is initialised
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Each chat screen gets its own render and scroll listeners when it is initialised.
            if (!(screen instanceof class_408)) return;
            ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, tickDelta) ->
                    renderOnScreen(s, context, mouseX, mouseY));
            // The wheel over an image link zooms its preview and is consumed; elsewhere it
            // scrolls the chat.
            ScreenMouseEvents.allowMouseScroll(screen).register((s, mouseX, mouseY, horizontal, vertical) -> {
                String url = isEnabled() ? getHoverImageUrl() : null;
                if (url != null) onScroll(url, vertical);
                // Returning false consumes the scroll, so the chat does not scroll while an image
                // link is hovered.
                return url == null;
            });
        });
    }

    public void renderOnScreen(class_437 screen, class_332 context, int mouseX, int mouseY) {
        if (!enabled || !(screen instanceof class_408)) return;

        class_2583 style = chatHoverStyle;
        if (style == null) return;
        class_2558 clickEvent = style.method_10970();
        if (!(clickEvent instanceof class_2558.class_10608 openUrl)) return;

        String url = openUrl.comp_3505().toString();
        if (!isImageUrl(url)) return;

        // A cache hit also marks this URL as most recently used.
        GifLoader.FrameData frameData = cache.get(url);
        if (frameData != null) {
            // Any leftover load state is dropped once the image is cached, which also resets its
            // failure count.
            loadStates.remove(url);
            drawPreview(context, frameData, mouseX + 12, mouseY, screen, url);
            return;
        }

        // computeIfAbsent gives one shared state per URL, so repeated frames reuse it.
        PreviewLoadState state = loadStates.computeIfAbsent(url, ignored -> new PreviewLoadState());
        long now = System.currentTimeMillis();
        // tryStart makes sure at most one download runs per URL, and none starts during a
        // cooldown.
        if (state.tryStart(now)) {
            loadAsync(url, state);
        }
        drawLoadState(context, mouseX + 12, mouseY, state, now);
    }

    private void drawPreview(class_332 ctx, GifLoader.FrameData frameData, int x, int y, class_437 screen, String url) {
        int iw = frameData.width;
        int ih = frameData.height;
        float userScale = urlScales.getOrDefault(url, 1.0f);
        // A 512x256 image gives min(1, 0.5) * 0.7 * 1.0 = 0.35, drawn at 179x89; small images are
        // never enlarged except by the user's zoom.
        float scale = Math.min(1f, Math.min((float) MAX_DISPLAY / iw, (float) MAX_DISPLAY / ih)) * 0.7f * userScale;
        int dw = Math.max(1, (int) (iw * scale));
        int dh = Math.max(1, (int) (ih * scale));

        // Keeps a 4px margin from the right and bottom edges; the later clamp to 0 wins when the
        // preview is larger than the screen.
        x = Math.min(x, screen.field_22789 - dw - 4);
        y = Math.min(y, screen.field_22790 - dh - 4);
        x = Math.max(x, 0);
        y = Math.max(y, 0);

        GifLoader.drawFrame(ctx, frameData, x, y, dw, dh);
    }

    private static boolean isImageUrl(String url) {
        return ImageUrlUtil.isImageUrl(url);
    }

    private void loadAsync(String url, PreviewLoadState state) {
        // Download and parse run on the common fork-join pool, and the result is handled on the
        // client thread through execute.
        CompletableFuture
                .supplyAsync(() -> GifLoader.downloadAndParse(url, state::onProgress))
                .thenAcceptAsync(raw -> {
                    // A null result is treated as a failed download and starts the backoff.
                    if (raw == null) {
                        state.onFailure();
                        return;
                    }
                    try {
                        cache.put(url, GifLoader.uploadToGpu(raw, state::onProgress));
                        // Removes the state only if it is still the one this load used.
                        loadStates.remove(url, state);
                    } catch (Exception e) {
                        LOGGER.warn("[ChatImagePreview] GPU upload failed {}: {}", url, e.getMessage());
                        state.onFailure();
                    }
                }, task -> class_310.method_1551().execute(task));

    }

    private void drawLoadState(class_332 context, int x, int y, PreviewLoadState state, long now) {
        if (state.isCoolingDown(now)) {
            context.method_25303(class_310.method_1551().field_1772, FAILED_LABEL, x, y, FAILED_COLOR);
            return;
        }
        drawProgressLabel(context, x, y, state.getProgress());
    }

    private void drawProgressLabel(class_332 context, int x, int y, float progress) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        // LOADING_LABEL has 8 characters, so progress 0.3 gives 2.4: characters 0 and 1 are white,
        // character 2 is 40% blended, and the rest stay grey.
        float filled = Math.max(0.0f, Math.min(1.0f, progress)) * LOADING_LABEL.length();
        int drawX = x;
        for (int i = 0; i < LOADING_LABEL.length(); i++) {
            String ch = LOADING_LABEL.substring(i, i + 1);
            float coverage = Math.max(0.0f, Math.min(1.0f, filled - i));
            context.method_25303(textRenderer, ch, drawX, y, blendColor(LOADING_BASE_COLOR, LOADING_DONE_COLOR, coverage));
            drawX += textRenderer.method_1727(ch);
        }
    }

    /**
     * Blends each channel, alpha included, separately and repacks them as ARGB.
     */
    private static int blendColor(int from, int to, float t) {
        float clamped = Math.max(0.0f, Math.min(1.0f, t));
        int a = blendChannel((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, clamped);
        int r = blendChannel((from >>> 16) & 0xFF, (to >>> 16) & 0xFF, clamped);
        int g = blendChannel((from >>> 8) & 0xFF, (to >>> 8) & 0xFF, clamped);
        int b = blendChannel(from & 0xFF, to & 0xFF, clamped);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int from, int to, float t) {
        // Grey 127 to white 255 at t = 0.5 gives 127 + round(64) = 191.
        return from + Math.round((to - from) * t);
    }
}

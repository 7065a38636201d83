/*
 * Fetches an image from a URL and turns it into one or more textures that can be drawn, with
 * animation, on the HUD. downloadAndParse runs off the render thread: it normalizes the URL, may
 * resolve an embed page to its image, downloads the bytes and decodes them. GIFs are composed
 * frame by frame onto a shared canvas into an Animated result, and other formats become a Static
 * one. uploadToGpu must then turn that RawData into a FrameData on the client thread, and
 * loadAsync chains both steps, handing the second to the client executor. Optional listeners
 * receive LoadProgress values mapped into fixed bands of one overall 0–1 scale, and drawFrame
 * picks the frame for the current time.
 */
package mc.fabric.sixkuaqol.client.component.gif;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import mc.fabric.sixkuaqol.client.component.Component;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.util.ImageUrlUtil;
import mc.fabric.sixkuaqol.mixin.client.accessor.DrawContextAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;

/**
 * Universal image loader — supports any image format provided by {@link javax.imageio.ImageIO}.
 *
 * <h3>Loading phases (all on a background thread unless noted)</h3>
 * <ol>
 *   <li><b>Resolve</b>   — resolve OpenGraph embed page URLs to the actual image URL</li>
 *   <li><b>Download</b>  — stream image bytes from the resolved URL</li>
 *   <li><b>Decode</b>    — parse bytes into {@link BufferedImage} frame(s)</li>
 *   <li><b>Upload</b>    — runs on the Minecraft client thread.
 *                          {@link #loadAsync} dispatches this step to the client
 *                          executor so the caller always gets an already-created
 *                          {@link FrameData}.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class GifLoader implements Component {
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/GifLoader");

    /**
     * Each phase owns a slice of the overall 0–1 progress: resolve 0–0.05, download 0.05–0.75,
     * decode 0.75–0.90, upload 0.90–1.0. Each START equals the previous END, so reported progress
     * never jumps backwards between phases.
     */
    private static final float RESOLVE_END = 0.05f;
    private static final float DOWNLOAD_START = RESOLVE_END;
    private static final float DOWNLOAD_END = 0.75f;
    private static final float DECODE_START = DOWNLOAD_END;
    private static final float DECODE_END = 0.90f;
    private static final float UPLOAD_START = DECODE_END;
    private static final float UPLOAD_END = 1.0f;

    @Override
    public String id() {
        return "gif_loader";
    }

    /**
     * Phases in the order downloadAndParse and uploadToGpu report them.
     */
    @Environment(EnvType.CLIENT)
    public enum LoadPhase {
        RESOLVING,
        DOWNLOADING,
        DECODING,
        UPLOADING
    }

    /**
     * totalProgress is already mapped onto the whole 0–1 scale and clamped by emit. determinate is
     * false where the fraction is not measured, such as an unknown content length or the single
     * ImageIO.read call.
     */
    @Environment(EnvType.CLIENT)
    public record LoadProgress(LoadPhase phase, float totalProgress, boolean determinate) {}

    /**
     * GPU texture array for one or more image frames.
     * Even a single static image is stored as a 1-element array so that the
     * rendering code does not need to branch on animated vs static.
     *
     * <p>Call {@link #destroy()} to release all GPU resources when this object
     * is no longer needed.</p>
     */
    @Environment(EnvType.CLIENT)
    public static final class FrameData {
        /**
         * Parallel to delays: frame i shows textures[i] for delays[i] milliseconds.
         */
        public final class_1043[] textures;
        /** Per-frame display duration in milliseconds. Length == textures.length. */
        public final int[] delays;
        /**
         * For GIFs this is the logical canvas size, which every composed frame shares; for static
         * images it is the image size.
         */
        public final int width;
        public final int height;
        /**
         * The animation clock starts when the FrameData is built, after upload, so every copy
         * drawn from this object shows the same frame at the same moment.
         */
        private final long startMs = System.currentTimeMillis();

        public FrameData(class_1043[] textures, int[] delays, int width, int height) {
            this.textures = textures;
            this.delays = delays;
            this.width = width;
            this.height = height;
        }

        /** Returns the index of the texture that should be rendered right now. */
        public int currentFrameIdx() {
            // A single frame never needs timing, so the placeholder delay of a static image is
            // never read.
            if (textures.length == 1) return 0;
            long total = 0;
            for (int d : delays) total += d;
            // If all delays are zero the loop below could not advance, so the first frame is
            // shown.
            if (total == 0) return 0;
            // Elapsed time wraps at one full cycle. For example, delays 100, 200, 100 give total
            // 400; after 1350 ms t is 150, the running sum passes 100 and then reaches 300 > 150,
            // so index 1 is returned.
            long t = (System.currentTimeMillis() - startMs) % total;
            long acc = 0;
            for (int i = 0; i < textures.length; i++) {
                acc += delays[i];
                if (t < acc) return i;
            }
            // Reached only if t is not below the final sum, which the modulo prevents; it keeps
            // the method returning a valid index.
            return textures.length - 1;
        }

        /** Release all GPU-backed textures owned by this object. */
        public void destroy() {
            // Each close is wrapped separately so that one failing texture does not stop the rest
            // from being released.
            for (class_1043 tex : textures) {
                try {
                    tex.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /** Intermediate result produced entirely on the background thread (no GPU involved). */
    @Environment(EnvType.CLIENT)
    public sealed interface RawData permits RawData.Static, RawData.Animated {

        /**
         * Produced for every non-GIF format that ImageIO can read.
         */
        @Environment(EnvType.CLIENT)
        record Static(BufferedImage image) implements RawData {}

        /**
         * Produced for every GIF, even one with a single frame. Each frame is a full-canvas
         * composite, and delays holds milliseconds, one per frame.
         */
        @Environment(EnvType.CLIENT)
        record Animated(List<BufferedImage> frames, int[] delays) implements RawData {}
    }

    /**
     * Load {@code url} on a background thread, then create the textures on the
     * client thread before delivering the result via {@code onDone}.
     * The caller never blocks.
     *
     * @param url    image URL (direct link or embed page)
     * @param onDone called with the uploaded {@link FrameData} on the client thread,
     *               or not called at all on failure
     */
    public static void loadAsync(String url, Consumer<FrameData> onDone) {
        // downloadAndParse catches its own exceptions and returns null, so this stage completes
        // normally and a null result just means the load failed.
        CompletableFuture.supplyAsync(() -> downloadAndParse(url))
                .thenAcceptAsync(raw -> {
                    // On failure onDone is skipped rather than called with null.
                    if (raw == null) return;
                    try {
                        // An exception thrown by onDone itself is also caught below and logged as
                        // an upload failure.
                        onDone.accept(uploadToGpu(raw));
                    } catch (Exception e) {
                        LOGGER.warn("[GifLoader] GPU upload failed {}: {}", url, e.getMessage());
                    }
                }, runnable -> class_310.method_1551().execute(runnable));
    }

    /**
     * Draw the appropriate frame onto the screen.
     * Must be called on the main thread from a HUD render callback.
     */
    public static void drawFrame(class_332 ctx, FrameData fd, int x, int y, int w, int h) {
        // The frame is chosen from wall-clock time on every draw, so animation needs no per-frame
        // state or tick updates.
        class_1043 tex = fd.textures[fd.currentFrameIdx()];
        ((DrawContextAccessor) ctx).invokeDrawTexturedQuad(
            class_10799.field_56883, tex.method_71659(), tex.method_75484(),
            x, y, x + w, y + h, 0.0F, 1.0F, 0.0F, 1.0F, -1);
    }

    /**
     * Removes {@code format=} and {@code quality=} query params (URLs containing
     * an {@code hm=} signature are returned unchanged). For Discord CDN URLs a
     * {@code format=} hint matching the file extension (jpeg, gif, otherwise png)
     * is appended.
     */
    public static String stripDiscordFormatParams(String url) {
        // Without a query string there is nothing to strip, so the URL is returned unchanged, even
        // for Discord links.
        int q = url.indexOf('?');
        if (q < 0) return url;
        String base = url.substring(0, q);
        String query = url.substring(q + 1);
        // Signed URLs are left untouched, since changing their query could break the signature.
        if (query.contains("hm=")) return url;

        // Only the host/path part is checked, so a Discord domain appearing in the query does not
        // count.
        boolean isDiscord = base.contains("discordapp.net") || base.contains("discordapp.com");

        StringBuilder kept = new StringBuilder();
        for (String p : query.split("&")) {
            // Empty segments, such as those from "a=1&&b=2", and bare "=" segments are dropped
            // along with format and quality.
            if (!p.isEmpty() && !p.startsWith("format=") && !p.startsWith("quality=") && !p.equals("=")) {
                if (!kept.isEmpty()) kept.append('&');
                kept.append(p);
            }
        }

        // The extension check is case-insensitive. For example,
        // ".../b.JPG?ex=1&format=webp&quality=lossless" becomes ".../b.JPG?ex=1&format=jpeg".
        if (isDiscord) {
            String lower = base.toLowerCase(Locale.ROOT);
            String fmt;
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) fmt = "jpeg";
            else if (lower.endsWith(".gif")) fmt = "gif";
            else fmt = "png";
            if (!kept.isEmpty()) kept.append('&');
            kept.append("format=").append(fmt);
        }

        return kept.isEmpty() ? base : base + "?" + kept;
    }

    /**
     * Resolve + download + decode {@code url} into a {@link RawData} container.
     * This method is safe to call from any non-render thread.
     * Returns {@code null} on any failure.
     */
    public static RawData downloadAndParse(String url) {
        return downloadAndParse(url, null);
    }

    public static RawData downloadAndParse(String url, Consumer<LoadProgress> progressListener) {
        // Normalization runs before the embed check, so both that check and the download see the
        // stripped URL.
        url = stripDiscordFormatParams(url);
        emit(progressListener, LoadPhase.RESOLVING, 0f, false);

        // ── Step 1: resolve OpenGraph embed URLs ─────────────────────────────
        if (ImageUrlUtil.isEmbedPageUrl(url.toLowerCase(Locale.ROOT))) {
            // A null result means no image URL was found, which aborts the whole load.
            String resolved = ImageUrlUtil.resolveOgImage(url);
            if (resolved == null) {
                LOGGER.warn("[GifLoader] Could not resolve embed page: {}", url);
                return null;
            }
            if (DebugMode.isAnyEnabled()) LOGGER.info("[GifLoader] Resolved {} -> {}", url, resolved);
            // From here on the resolved URL is used for the download, the GIF check and the log
            // messages.
            url = resolved;
        }
        emit(progressListener, LoadPhase.RESOLVING, RESOLVE_END, true);

        // ── Step 2: download bytes ────────────────────────────────────────────
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
            // Connect and read timeouts of 5 and 15 seconds bound how long this background task
            // can hang on a slow host.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            String ct = conn.getContentType();
            // This is -1 when the server sends no length, which makes download progress
            // indeterminate below.
            long contentLength = conn.getContentLengthLong();
            byte[] bytes;
            try (InputStream is = conn.getInputStream()) {
                bytes = readBytes(is, contentLength, progressListener);
            }
            // Download end is reported as determinate only when the length was known.
            emit(progressListener, LoadPhase.DOWNLOADING, DOWNLOAD_END, contentLength > 0);

            // ── Step 3: decode into BufferedImage(s) ──────────────────────────
            boolean isGif = (ct != null && ct.toLowerCase(Locale.ROOT).contains("gif"))
                    || url.toLowerCase(Locale.ROOT).contains(".gif");
            // The check is loose: a ".gif" anywhere in the URL, query included, also routes the
            // bytes through the frame-by-frame GIF decoder.
            if (isGif) return parseGif(bytes, progressListener);
            // ImageIO.read gives no progress, so a fixed point 15% into the decode band (0.7725)
            // is shown as indeterminate while it runs.
            emit(progressListener, LoadPhase.DECODING, interpolate(DECODE_START, DECODE_END, 0.15f), false);
            BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bytes));
            // ImageIO.read returns null when no reader accepts the bytes; throwing sends that case
            // into the shared failure path.
            if (bi == null) throw new Exception("Cannot decode image");
            emit(progressListener, LoadPhase.DECODING, DECODE_END, true);
            return new RawData.Static(bi);

        } catch (Exception e) {
            LOGGER.warn("[GifLoader] Download failed {}: {}", url, e.getMessage());
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection after the stream has
            // been closed.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Create GPU textures from decoded {@link RawData}.
     *
     * <p>Must be called on the Minecraft client thread; prefer {@link #loadAsync},
     * which handles the thread dispatch automatically.</p>
     */
    public static FrameData uploadToGpu(RawData raw) throws Exception {
        return uploadToGpu(raw, null);
    }

    /**
     * Upload always starts at 0.90, whichever kind of RawData is given.
     */
    public static FrameData uploadToGpu(RawData raw, Consumer<LoadProgress> progressListener) throws Exception {
        emit(progressListener, LoadPhase.UPLOADING, UPLOAD_START, true);
        if (raw instanceof RawData.Static s) {
            class_1011 ni = bufferedToNative(s.image());
            class_1043 tex = new class_1043(() -> "sixkuaqol_gif", ni);
            emit(progressListener, LoadPhase.UPLOADING, UPLOAD_END, true);
            // The 1000 ms delay is never used, because currentFrameIdx returns 0 for a single
            // texture.
            return new FrameData(new class_1043[]{tex}, new int[]{1000}, s.image().getWidth(), s.image().getHeight());
        } else {
            RawData.Animated a = (RawData.Animated) raw;
            int count = a.frames().size();
            class_1043[] textures = new class_1043[count];
            // The size comes from the first frame, which parseGif makes the canvas size for all
            // frames. An empty frame list throws here, and loadAsync logs that as an upload
            // failure.
            int w = a.frames().get(0).getWidth();
            int h = a.frames().get(0).getHeight();
            for (int i = 0; i < count; i++) {
                class_1011 ni = bufferedToNative(a.frames().get(i));
                textures[i] = new class_1043(() -> "sixkuaqol_gif_anim", ni);
                // Progress rises per frame; frame 2 of 4 reports 0.90 + 0.10 × 0.5 = 0.95.
                emit(progressListener, LoadPhase.UPLOADING, interpolate(UPLOAD_START, UPLOAD_END, (i + 1f) / count), true);
            }
            return new FrameData(textures, a.delays(), w, h);
        }
    }

    private static byte[] readBytes(InputStream is, long contentLength, Consumer<LoadProgress> progressListener) throws Exception {
        // The buffer is pre-sized only for a known length that fits an int; otherwise it grows as
        // needed.
        ByteArrayOutputStream out = contentLength > 0 && contentLength < Integer.MAX_VALUE
                ? new ByteArrayOutputStream((int) contentLength)
                : new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        long totalRead = 0;
        while ((read = is.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            totalRead += read;
            if (contentLength > 0) {
                emit(progressListener, LoadPhase.DOWNLOADING,
                        interpolate(DOWNLOAD_START, DOWNLOAD_END, Math.min(1f, (float) totalRead / contentLength)),
                        true);
            } else {
                // Without a length, every chunk repeats the same indeterminate value at the start
                // of the download band.
                emit(progressListener, LoadPhase.DOWNLOADING, DOWNLOAD_START, false);
            }
        }
        return out.toByteArray();
    }

    private static RawData parseGif(byte[] bytes, Consumer<LoadProgress> progressListener) throws Exception {
        try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("gif");
            if (!it.hasNext()) throw new UnsupportedOperationException("No GIF reader");
            ImageReader reader = it.next();
            try {
                reader.setInput(iis, false);
                // Passing true makes the reader scan the whole stream to count frames, which is
                // needed to size the arrays below.
                int count = reader.getNumImages(true);

                int cw = 0;
                int ch = 0;
                // The GIF logical screen size, not the first frame's size, is the canvas that
                // every frame is placed on.
                try {
                    IIOMetadataNode sr = (IIOMetadataNode) reader.getStreamMetadata()
                            .getAsTree("javax_imageio_gif_stream_1.0");
                    IIOMetadataNode lsd = (IIOMetadataNode) sr.getElementsByTagName("LogicalScreenDescriptor").item(0);
                    if (lsd != null) {
                        cw = Integer.parseInt(lsd.getAttribute("logicalScreenWidth"));
                        ch = Integer.parseInt(lsd.getAttribute("logicalScreenHeight"));
                    }
                } catch (Exception ignored) {}
                if (cw <= 0) cw = reader.getWidth(0);
                if (ch <= 0) ch = reader.getHeight(0);

                List<BufferedImage> frames = new ArrayList<>(count);
                int[] delays = new int[count];
                // canvasPixels holds the running composite in ARGB, row-major, index y × cw + x.
                int[] canvasPixels = new int[cw * ch];
                int[] restorePixels = null;
                emit(progressListener, LoadPhase.DECODING, DECODE_START, true);

                for (int i = 0; i < count; i++) {
                    // sub is only the frame's own rectangle, which may be smaller than the canvas
                    // and offset by left and top.
                    BufferedImage sub = reader.read(i);
                    IIOMetadata meta = reader.getImageMetadata(i);
                    IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");

                    int left = 0;
                    int top = 0;
                    IIOMetadataNode desc = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                    if (desc != null) {
                        left = Integer.parseInt(desc.getAttribute("imageLeftPosition"));
                        top = Integer.parseInt(desc.getAttribute("imageTopPosition"));
                    }

                    String disposal = "none";
                    IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    // The disposal method describes what happens to this frame's area after it has
                    // been shown, before the next frame is drawn.
                    if (gce != null) disposal = gce.getAttribute("disposalMethod");
                    delays[i] = readDelay(meta);

                    // The snapshot must be taken before blitting, because restoreToPrevious
                    // returns to the canvas as it was before this frame.
                    if ("restoreToPrevious".equals(disposal)) restorePixels = canvasPixels.clone();

                    blitFrame(sub, canvasPixels, cw, ch, left, top);
                    // pixelsToImage copies the canvas into a new image, so later changes to the
                    // canvas do not alter frames already stored.
                    frames.add(pixelsToImage(canvasPixels, cw, ch));

                    // Only this frame's rectangle is cleared, and it is cleared to fully
                    // transparent (0).
                    if ("restoreToBackgroundColor".equals(disposal)) {
                        clearPixels(canvasPixels, cw, ch, left, top, sub.getWidth(), sub.getHeight());
                    } else if ("restoreToPrevious".equals(disposal) && restorePixels != null) {
                        // Swapping arrays restores the earlier canvas without copying; the
                        // snapshot is not reused afterwards.
                        canvasPixels = restorePixels;
                        restorePixels = null;
                    }
                    emit(progressListener, LoadPhase.DECODING, interpolate(DECODE_START, DECODE_END, (i + 1f) / count), true);
                }
                return new RawData.Animated(frames, delays);
            } finally {
                reader.dispose();
            }
        }
    }

    /**
     * Draws src onto the canvas at (ox, oy) using non-premultiplied source-over blending, skipping
     * any pixel outside the canvas.
     */
    private static void blitFrame(BufferedImage src, int[] canvas, int cw, int ch, int ox, int oy) {
        int sw = src.getWidth(), sh = src.getHeight();
        int[] srcPixels = src.getRGB(0, 0, sw, sh, null, 0, sw);
        for (int sy = 0; sy < sh; sy++) {
            int dy = oy + sy;
            if (dy < 0 || dy >= ch) continue;
            for (int sx = 0; sx < sw; sx++) {
                int dx = ox + sx;
                if (dx < 0 || dx >= cw) continue;
                int p = srcPixels[sy * sw + sx];
                int sA = (p >>> 24) & 0xFF;
                // Fully transparent pixels leave the canvas as it is, which is how GIF
                // transparency shows earlier frames through.
                if (sA == 0) continue;
                if (sA == 255) { canvas[dy * cw + dx] = p; continue; }
                int bg = canvas[dy * cw + dx];
                int bA = (bg >>> 24) & 0xFF;
                // Output alpha is sA + bA × (1 − sA). For example, sA 128 over bA 255 gives 128 +
                // 255 × 127 / 255 = 255.
                int oA = sA + bA * (255 - sA) / 255;
                if (oA == 0) { canvas[dy * cw + dx] = 0; continue; }
                // Each channel is the alpha-weighted mix divided by the output alpha. In the
                // example above, red 255 over red 0 gives (255 × 128 + 0) / 255 = 128.
                int oR = ((((p >> 16) & 0xFF) * sA + ((bg >> 16) & 0xFF) * bA * (255 - sA) / 255) / oA);
                int oG = ((((p >>  8) & 0xFF) * sA + ((bg >>  8) & 0xFF) * bA * (255 - sA) / 255) / oA);
                int oB = ((((p      ) & 0xFF) * sA + ((bg      ) & 0xFF) * bA * (255 - sA) / 255) / oA);
                canvas[dy * cw + dx] = (oA << 24) | (oR << 16) | (oG << 8) | oB;
            }
        }
    }

    private static void clearPixels(int[] canvas, int cw, int ch, int x, int y, int w, int h) {
        // The rectangle is clamped to the canvas, so a frame extending past the edge only clears
        // the part that is visible.
        int x0 = Math.max(0, x);
        int y0 = Math.max(0, y);
        int x1 = Math.min(cw, x + w);
        int y1 = Math.min(ch, y + h);
        for (int py = y0; py < y1; py++) {
            Arrays.fill(canvas, py * cw + x0, py * cw + x1, 0);
        }
    }

    private static BufferedImage pixelsToImage(int[] pixels, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        return img;
    }

    private static void emit(Consumer<LoadProgress> progressListener, LoadPhase phase, float totalProgress, boolean determinate) {
        if (progressListener == null) return;
        // A null listener makes every emit call a no-op, which is how the overloads without a
        // listener work.
        progressListener.accept(new LoadProgress(phase, Math.max(0f, Math.min(1f, totalProgress)), determinate));
    }

    private static float interpolate(float start, float end, float t) {
        float clamped = Math.max(0f, Math.min(1f, t));
        // For example, interpolate(0.75, 0.90, 0.5) gives 0.825, and any t outside 0–1 is clamped
        // first.
        return start + (end - start) * clamped;
    }

    private static int readDelay(IIOMetadata meta) {
        try {
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
            NodeList gces = root.getElementsByTagName("GraphicControlExtension");
            if (gces.getLength() > 0) {
                String d = ((IIOMetadataNode) gces.item(0)).getAttribute("delayTime");
                // A GIF delay is counted in hundredths of a second, so it is multiplied by 10 to
                // get milliseconds and raised to at least 20 ms; a delay of 0 becomes 20 and a
                // delay of 5 becomes 50.
                if (!d.isEmpty()) return Math.max(Integer.parseInt(d) * 10, 20);
            }
        } catch (Exception ignored) {}
        // Frames with no delay or unreadable metadata are shown for 100 ms.
        return 100;
    }

    /** Copy a {@link BufferedImage} pixel by pixel into a new native image for GPU upload. */
    private static class_1011 bufferedToNative(BufferedImage bi) {
        int w = bi.getWidth();
        int h = bi.getHeight();
        class_1011 ni = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // getRGB returns packed ARGB, whatever the source image type is, so each pixel is
                // passed on in that single form.
                ni.method_61941(x, y, bi.getRGB(x, y));
            }
        }
        return ni;
    }
}

/*
 * Renders a tooltip into an offscreen framebuffer and puts the result on the system clipboard as
 * an image. requestCapture raises pending, captureRequest clears it and stores a CaptureRequest,
 * and renderPending consumes that request. renderPending draws the tooltip at a fixed padded spot,
 * renders it with thread-local framebuffer and window-size overrides active, then starts an
 * asynchronous GPU readback. The readback callback crops to the pixels with nonzero alpha and
 * hands a BufferedImage to one daemon thread that writes it through the AWT clipboard. A shared
 * sequence number lets each later stage drop a result once a newer capture has started.
 */
package mc.fabric.sixkuaqol.client.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11228;
import net.minecraft.class_11233;
import net.minecraft.class_11234;
import net.minecraft.class_11235;
import net.minecraft.class_11236;
import net.minecraft.class_11237;
import net.minecraft.class_11238;
import net.minecraft.class_11246;
import net.minecraft.class_12393;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_6367;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_8000;
import net.minecraft.class_8002;
import net.minecraft.class_9779;
import net.minecraft.class_9848;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class TooltipImageCapture {

	private static final Logger LOGGER = LoggerFactory.getLogger("6kua/TooltipCapture");
	/**
	 * Set by requestCapture and cleared by captureRequest, which clears it even when the component
	 * list is empty, so an empty tooltip cancels the request.
	 */
	public static volatile boolean pending = false;
	/**
	 * Scaled-unit offset of the content's top-left corner from the offscreen origin; the
	 * transparent margin it leaves is removed later by the alpha bounding-box crop.
	 */
	private static final int TOOLTIP_BG_PAD = 12;
	/**
	 * Evaluated once at class load; when true, copyImageToClipboard skips the clipboard write
	 * after encoding.
	 */
	private static final boolean IS_MACOS = System.getProperty("os.name", "")
			.toLowerCase(Locale.ROOT)
			.contains("mac");
	/**
	 * A single worker runs clipboard writes one at a time in submission order, and the daemon flag
	 * keeps it from holding the JVM open.
	 */
	private static final ExecutorService CLIPBOARD_EXECUTOR =
			Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "sixkuaqol-tooltip-clipboard");
				t.setDaemon(true);
				return t;
			});
	/**
	 * REQUEST_SEQ hands out increasing ids; latestRequestSeq holds the newest, and the readback
	 * callback and clipboard task compare against it so stale captures are dropped.
	 */
	private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();
	private static volatile int latestRequestSeq = 0;

	/**
	 * Single slot: a second captureRequest before renderPending runs replaces the first.
	 */
	private static volatile CaptureRequest pendingRequest = null;
	/**
	 * These thread-locals are set only inside renderPending's try block and removed in its
	 * finally, so outside that pass the getters below return null or false.
	 */
	private static final ThreadLocal<class_276> FRAMEBUFFER_OVERRIDE = new ThreadLocal<>();
	private static final ThreadLocal<WindowMetricsOverride> WINDOW_METRICS_OVERRIDE = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> OFFSCREEN_RENDERING = ThreadLocal.withInitial(() -> false);
	/**
	 * Created lazily and reused across captures, resized when the needed size changes.
	 */
	private static class_6367 offscreenFramebuffer;

	private TooltipImageCapture() {
	}

	public static void requestCapture() {
		pending = true;
	}

	public static class_276 getFramebufferOverride() {
		return FRAMEBUFFER_OVERRIDE.get();
	}

	/**
	 * Returns null when no override is active, which is the case on every thread except during
	 * renderPending's render pass.
	 */
	public static Integer getFramebufferWidthOverride() {
		WindowMetricsOverride metrics = WINDOW_METRICS_OVERRIDE.get();
		return metrics == null ? null : metrics.framebufferWidth;
	}

	public static Integer getFramebufferHeightOverride() {
		WindowMetricsOverride metrics = WINDOW_METRICS_OVERRIDE.get();
		return metrics == null ? null : metrics.framebufferHeight;
	}

	public static Integer getScaledWidthOverride() {
		WindowMetricsOverride metrics = WINDOW_METRICS_OVERRIDE.get();
		return metrics == null ? null : metrics.scaledWidth;
	}

	public static Integer getScaledHeightOverride() {
		WindowMetricsOverride metrics = WINDOW_METRICS_OVERRIDE.get();
		return metrics == null ? null : metrics.scaledHeight;
	}

	public static Integer getScaleFactorOverride() {
		WindowMetricsOverride metrics = WINDOW_METRICS_OVERRIDE.get();
		return metrics == null ? null : metrics.scaleFactor;
	}

	public static boolean isOffscreenRendering() {
		return OFFSCREEN_RENDERING.get();
	}

	public static void captureRequest(class_327 textRenderer, List<class_5684> components,
	                                  int x, int y, class_8000 positioner,
	                                  class_2960 texture, int bgLeft, int bgTop, int bgW, int bgH) {
		pending = false;
		if (components.isEmpty()) return;
		// List.copyOf snapshots the components so later changes to the caller's list cannot alter
		// the capture; it throws on null elements.
		pendingRequest = new CaptureRequest(textRenderer, List.copyOf(components), x, y, positioner, texture, bgLeft, bgTop, bgW, bgH);
	}

	public static void renderPending(class_757 gameRenderer, class_758 fogRenderer, class_9779 tickCounter) {
		// Read into a local and then nulled so each stored request is rendered at most once.
		CaptureRequest request = pendingRequest;
		if (request == null) return;
		pendingRequest = null;

		var client = class_310.method_1551();
		int scale = client.method_22683().method_4495();
		int windowScaledW = client.method_22683().method_4486();
		int windowScaledH = client.method_22683().method_4502();
		int windowFbW = client.method_22683().method_4489();
		int windowFbH = client.method_22683().method_4506();

		int bgW = request.bgW;
		int bgH = request.bgH;
		if (bgW <= 0 || bgH <= 0) {
			return;
		}
		int physLeft = 0;
		int physTop = 0;
		// Physical read size in framebuffer pixels, e.g. bgW 100 at scale 3 gives 300.
		int physW = bgW * scale;
		int physH = bgH * scale;
		if (physW <= 0 || physH <= 0) return;

		// The canvas is at least the window's scaled size and at least the tooltip background
		// size.
		int targetScaledW = Math.max(windowScaledW, bgW);
		int targetScaledH = Math.max(windowScaledH, bgH);

		int maxTextureSize = RenderSystem.getDevice().getMaxTextureSize();
		// Lowers the scale so the framebuffer fits the device texture limit: with a limit of
		// 16384, targetScaledW 6000 and scale 4, maxScaleByW is 2, so scale becomes 2.
		int maxScaleByW = Math.max(1, maxTextureSize / Math.max(1, targetScaledW));
		int maxScaleByH = Math.max(1, maxTextureSize / Math.max(1, targetScaledH));
		scale = Math.max(1, Math.min(scale, Math.min(maxScaleByW, maxScaleByH)));
		// The min matters when scale is already forced to 1: targetScaledW 20000 with a limit of
		// 16384 gives targetFbW 16384.
		int targetFbW = Math.min(maxTextureSize, targetScaledW * scale);
		int targetFbH = Math.min(maxTextureSize, targetScaledH * scale);
		if (targetFbW <= 0 || targetFbH <= 0) return;

		physLeft = Math.max(0, physLeft);
		physTop = Math.max(0, physTop);
		// Keeps the read region inside the framebuffer, since physW and physH were computed with
		// the scale before clamping.
		physW = Math.min(physW, targetFbW - physLeft);
		physH = Math.min(physH, targetFbH - physTop);
		if (physW <= 0 || physH <= 0) return;
		ensureOffscreenFramebuffer(targetFbW, targetFbH);

		var state = new class_11246();
		// The draw calls are recorded into the fresh class_11246 state here and only turned into
		// pixels by the class_11228 renderer below.
		var ctx = new class_332(client, state,
				(int) client.field_1729.method_68879(client.method_22683()),
				(int) client.field_1729.method_68883(client.method_22683()));
		drawTooltipAtFixedPosition(ctx, request.textRenderer, request.components, request.texture);

		var immediate = client.method_22940().method_23000();
		try (var renderer = new class_11228(
				state,
				immediate,
				gameRenderer.method_72910(),
				gameRenderer.method_72911(),
				List.of(
						new class_11235(immediate, client.method_1561()),
						new class_11238(immediate),
						new class_11234(immediate),
						new class_11233(immediate, client.method_72703()),
						new class_11237(immediate, client.method_72703()),
						new class_11236(immediate)
				)
		)) {
			// The overrides must be in place before applyGlobalSettings and rendering so code that
			// consults the getters targets the offscreen buffer; e.g. 2562 / 3 gives a scaled
			// width of 854.
			FRAMEBUFFER_OVERRIDE.set(offscreenFramebuffer);
			WINDOW_METRICS_OVERRIDE.set(new WindowMetricsOverride(
					targetFbW,
					targetFbH,
					Math.max(1, targetFbW / scale),
					Math.max(1, targetFbH / scale),
					scale
			));
			OFFSCREEN_RENDERING.set(true);
			applyGlobalSettings(gameRenderer, tickCounter, targetFbW, targetFbH);
			// Clearing color to 0 leaves every untouched pixel with alpha 0, which the crop in the
			// readback callback relies on; depth is reset to 1.0.
			RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
					offscreenFramebuffer.method_30277(), 0,
					offscreenFramebuffer.method_30278(), 1.0d);
			var fogBuffer = fogRenderer.method_71109(class_758.class_4596.field_60101);
			renderer.method_70890(fogBuffer);
			renderer.method_70879();
		} finally {
			// Runs even if rendering throws, restoring the window's framebuffer size and removing
			// the thread-locals.
			applyGlobalSettings(gameRenderer, tickCounter, windowFbW, windowFbH);
			OFFSCREEN_RENDERING.remove();
			WINDOW_METRICS_OVERRIDE.remove();
			FRAMEBUFFER_OVERRIDE.remove();
		}

		// latestRequestSeq is updated before the readback starts, so any earlier readback still in
		// flight sees a mismatch and discards its data.
		int requestSeq = REQUEST_SEQ.incrementAndGet();
		latestRequestSeq = requestSeq;
		readRegionWithAlphaAsync(offscreenFramebuffer, physLeft, physTop, physW, physH, requestSeq);
	}

	/**
	 * Passes the given size plus values from client options; uses 0L when field_1687 is null.
	 */
	private static void applyGlobalSettings(class_757 gameRenderer, class_9779 tickCounter, int width, int height) {
		var client = class_310.method_1551();
		gameRenderer.method_71113().method_71116(
				width,
				height,
				client.field_1690.method_48581().method_41753(),
				client.field_1687 == null ? 0L : client.field_1687.method_75260(),
				tickCounter,
				client.field_1690.method_57703(),
				gameRenderer.method_19418(),
				client.field_1690.method_76747().method_41753() == class_12393.field_64664
		);
	}

	private static void drawTooltipAtFixedPosition(class_332 context, class_327 textRenderer,
	                                               List<class_5684> components,
	                                               class_2960 texture) {
		int contentW = 0;
		// A single component starts at -2: one component of height 10 gives contentH 8, while two
		// of height 10 give 20.
		int contentH = components.size() == 1 ? -2 : 0;
		for (class_5684 component : components) {
			contentW = Math.max(contentW, component.method_32664(textRenderer));
			contentH += component.method_32661(textRenderer);
		}
		if (contentW <= 0 || contentH <= 0) return;

		int x = TOOLTIP_BG_PAD;
		int y = TOOLTIP_BG_PAD;

		// Balanced push and pop on the context's matrix stack around all drawing.
		context.method_51448().pushMatrix();
		class_8002.method_47946(context, x, y, contentW, contentH, texture);
		int currentY = y;
		// Two passes over the components: method_32665 gets only the position, method_32666 also
		// gets the content size. Both add 2 after the first component, so heights 10 and 9 place
		// them at y 12 and 24.
		for (int i = 0; i < components.size(); i++) {
			class_5684 component = components.get(i);
			component.method_32665(context, textRenderer, x, currentY);
			currentY += component.method_32661(textRenderer) + (i == 0 ? 2 : 0);
		}
		currentY = y;
		for (int i = 0; i < components.size(); i++) {
			class_5684 component = components.get(i);
			component.method_32666(textRenderer, x, currentY, contentW, contentH, context);
			currentY += component.method_32661(textRenderer) + (i == 0 ? 2 : 0);
		}
		context.method_51448().popMatrix();
	}

	/**
	 * Reallocates only when width or height differs, so repeated captures at one size reuse the
	 * texture.
	 */
	private static void ensureOffscreenFramebuffer(int width, int height) {
		if (offscreenFramebuffer == null) {
			offscreenFramebuffer = new class_6367("sixkuaqol-tooltip-offscreen", width, height, true);
			return;
		}
		if (offscreenFramebuffer.field_1482 != width || offscreenFramebuffer.field_1481 != height) {
			offscreenFramebuffer.method_1234(width, height);
		}
	}

	/**
	 * Copies the whole color texture, not just the region, into a buffer of width × height ×
	 * pixelSize bytes (e.g. 2562 × 1442 × 4). The callback then crops from the mapped data.
	 */
	private static void readRegionWithAlphaAsync(class_276 framebuffer,
	                                         int x, int y, int width, int height, int requestSeq) {
		GpuTexture colorAttachment = framebuffer.method_30277();
		if (colorAttachment == null) return;

		int texWidth = framebuffer.field_1482;
		int texHeight = framebuffer.field_1481;
		int pixelSize = colorAttachment.getFormat().pixelSize();
		long byteSize = (long) framebuffer.field_1482 * (long) framebuffer.field_1481 * (long) pixelSize;
		GpuBuffer gpuBuffer = RenderSystem.getDevice().createBuffer(
				() -> "sixkuaqol-tooltip-readback",
				9,
				byteSize
		);
		CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
		RenderSystem.getDevice().createCommandEncoder().copyTextureToBuffer(
				colorAttachment,
				gpuBuffer,
				0L,
				() -> {
					// Both the mapped view and gpuBuffer are closed when the callback leaves,
					// including on the early returns.
					try (gpuBuffer;
					     GpuBuffer.MappedView mappedView = commandEncoder.mapBuffer(gpuBuffer, true, false)) {
						// Stops before scanning if a newer capture has started since this readback
						// was queued.
						if (requestSeq != latestRequestSeq) {
							return;
						}

						int minX = texWidth;
						int minY = texHeight;
						int maxX = -1;
						int maxY = -1;
						for (int imgY = 0; imgY < texHeight; imgY++) {
							// Buffer rows are read in reverse: image row 0 comes from the last
							// buffer row.
							int srcY = texHeight - 1 - imgY;
							int rowBase = srcY * texWidth;
							for (int imgX = 0; imgX < texWidth; imgX++) {
								int srcIndex = (rowBase + imgX) * pixelSize;
								int abgr = mappedView.data().getInt(srcIndex);
								// A pixel counts as drawn when the top 8 bits of the int read are
								// nonzero; the min and max values form the bounding box of those
								// pixels.
								if (((abgr >>> 24) & 0xFF) != 0) {
									if (imgX < minX) minX = imgX;
									if (imgY < minY) minY = imgY;
									if (imgX > maxX) maxX = imgX;
									if (imgY > maxY) maxY = imgY;
								}
							}
						}

						// No drawn pixel found, so fall back to the requested rectangle: x 0,
						// width 300 gives maxX 299.
						if (maxX < minX || maxY < minY) {
							minX = x;
							minY = y;
							maxX = x + width - 1;
							maxY = y + height - 1;
						}

						// Clamped to the texture so the copy loop below stays in bounds; outW is
						// inclusive, e.g. minX 12 and maxX 311 give 300.
						minX = Math.max(0, minX);
						minY = Math.max(0, minY);
						maxX = Math.min(texWidth - 1, maxX);
						maxY = Math.min(texHeight - 1, maxY);
						int outW = maxX - minX + 1;
						int outH = maxY - minY + 1;
						if (outW <= 0 || outH <= 0) {
							return;
						}

						BufferedImage bi = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);
						for (int yy = 0; yy < outH; yy++) {
							int imgY = minY + yy;
							int srcY = texHeight - 1 - imgY;
							int rowBase = srcY * texWidth;
							for (int xx = 0; xx < outW; xx++) {
								int imgX = minX + xx;
								int srcIndex = (rowBase + imgX) * pixelSize;
								int abgr = mappedView.data().getInt(srcIndex);
								// Each value goes through class_9848.method_61338 before being
								// stored in the ARGB image.
								bi.setRGB(xx, yy, class_9848.method_61338(abgr));
							}
						}

						// Hands off to the executor so PNG encoding and clipboard access leave the
						// readback callback's thread.
						enqueueClipboardCopy(bi, requestSeq);
					}
				},
				0
		);
	}

	private static void enqueueClipboardCopy(BufferedImage image, int requestSeq) {
		CLIPBOARD_EXECUTOR.execute(() -> {
			// Checked again because a newer capture may have started while this task waited in the
			// queue.
			if (requestSeq != latestRequestSeq) {
				return; // skip outdated request
			}
			copyImageToClipboard(image);
		});
	}

	private static boolean copyImageToClipboard(BufferedImage image) {
		ImageSelection selection = new ImageSelection(image);
		// An empty array means PNG encoding failed, so nothing is written.
		if (selection.pngBytes.length == 0) {
			LOGGER.warn("[TooltipCapture] PNG encoding produced empty bytes, aborting clipboard copy");
			return false;
		}

		if (IS_MACOS) {
			LOGGER.warn("[TooltipCapture] 圖片複製到剪貼簿在 macOS 上不支援，已略過");
			return false;
		}
		boolean ok = copyViaAwtClipboard(selection);
		if (ok && DebugMode.isAnyEnabled()) {
			LOGGER.info("[TooltipCapture] Clipboard copy succeeded ({}x{}, {} PNG bytes)",
					image.getWidth(), image.getHeight(), selection.pngBytes.length);
		}
		return ok;
	}

	private static boolean copyViaAwtClipboard(ImageSelection selection) {
		try {
			// On the event dispatch thread the clipboard is set directly; elsewhere invokeAndWait
			// blocks this worker until the dispatch thread has set it.
			if (EventQueue.isDispatchThread()) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
				return true;
			} else {
				EventQueue.invokeAndWait(() ->
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null));
				return true;
			}
		} catch (Exception e) {
			LOGGER.warn("[TooltipCapture] Clipboard copy failed", e);
			return false;
		}
	}

	/**
	 * Offers the image both as a Java image object and as a PNG byte stream; the PNG is encoded
	 * once in the constructor and each request gets a fresh stream over the same bytes.
	 */
	@Environment(EnvType.CLIENT)
	private static final class ImageSelection implements Transferable {
		private static final DataFlavor PNG_FLAVOR;
		static {
			try {
				PNG_FLAVOR = new DataFlavor("image/png; class=java.io.InputStream");
			} catch (ClassNotFoundException e) {
				// A malformed MIME string makes the whole class fail to initialize instead of
				// yielding a null flavor.
				throw new ExceptionInInitializerError(e);
			}
		}

		private final BufferedImage img;
		private final byte[] pngBytes;

		ImageSelection(BufferedImage img) {
			this.img = img;
			byte[] bytes;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If no PNG writer is found ImageIO.write returns false and leaves the stream
				// empty, giving the same empty array as the IOException path.
				ImageIO.write(img, "png", baos);
				bytes = baos.toByteArray();
			} catch (IOException e) {
				bytes = new byte[0];
			}
			this.pngBytes = bytes;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{ DataFlavor.imageFlavor, PNG_FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor) || PNG_FLAVOR.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (DataFlavor.imageFlavor.equals(flavor)) return img;
			if (PNG_FLAVOR.equals(flavor)) return new ByteArrayInputStream(pngBytes);
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Values exposed through the override getters during the offscreen pass; the scaled sizes are
	 * the framebuffer sizes divided by scaleFactor.
	 */
	@Environment(EnvType.CLIENT)
	private record WindowMetricsOverride(
			int framebufferWidth,
			int framebufferHeight,
			int scaledWidth,
			int scaledHeight,
			int scaleFactor
	) {
	}

	/**
	 * Snapshot of the arguments to captureRequest, held until renderPending consumes it.
	 */
	@Environment(EnvType.CLIENT)
	private record CaptureRequest(
			class_327 textRenderer,
			List<class_5684> components,
			int x,
			int y,
			class_8000 positioner,
			class_2960 texture,
			int bgLeft,
			int bgTop,
			int bgW,
			int bgH
	) {
	}
}

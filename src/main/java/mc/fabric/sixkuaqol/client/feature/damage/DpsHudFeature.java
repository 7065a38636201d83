/*
 * Draws a HUD panel showing two values from DpsTracker, the current DPS and the "DPS(10s)" figure,
 * at a screen position and scale read each frame from DpsHudConfig. The panel fades in while
 * damage is recent and fades out after the configured idle time. currentAlpha and lastFrameMs
 * carry the fade state between frames. The enabled field mirrors config.enabled, but renderHud
 * checks the config directly. EDITOR_PREVIEW forces full opacity, and renderPanel is public so the
 * panel can also be drawn at given coordinates.
 */
package mc.fabric.sixkuaqol.client.feature.damage;

import java.util.Locale;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.damage.DpsTracker;
import mc.fabric.sixkuaqol.client.config.DpsHudConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.HudRenderable;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class DpsHudFeature implements Feature, HudRenderable {

	// ---- 基准面板尺寸 (scale=1.0 时) ----
	public static final float REF_W = 92f;
	/**
	 * Width grows past REF_W when the text needs more room; height always stays REF_H.
	 */
	public static final float REF_H = 30f;

	/** 编辑器预览：屏蔽自动淡出，panel 始终显示 */
	public static boolean EDITOR_PREVIEW = false;

	/**
	 * Background ARGB with its own alpha byte of 0xCC, which withAlpha then scales by the fade
	 * alpha.
	 */
	private static final int BG_COL = 0xCC111122;
	/**
	 * Alpha change per second: fading in from 0 to 1 takes about 0.3 s, fading out takes about 1.2
	 * s.
	 */
	private static final float FADE_IN_PER_S = 3.3333333f;
	private static final float FADE_OUT_PER_S = 0.8333333f;

	private boolean enabled;
	private DpsHudConfig config;

	private float currentAlpha = 0f;
	/**
	 * Zero means no earlier frame, so the first frame's time step is 0.
	 */
	private long lastFrameMs = 0L;

	public DpsHudFeature() {
		this.config = ConfigManager.INSTANCE.dpsHud;
		// With no config the feature starts disabled and renderHud draws nothing.
		this.enabled = this.config != null && this.config.enabled;
	}

	@Override
	public String getId() {
		return "dps_hud";
	}

	@Override
	public void onEnable() {
		this.enabled = true;
		if (this.config != null) this.config.enabled = true;
	}

	@Override
	public void onDisable() {
		this.enabled = false;
		if (this.config != null) this.config.enabled = false;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public DpsHudConfig getConfig() {
		return config;
	}

	/** 重新加载配置并替换 ConfigManager 中的引用 */
	public void reloadConfig() {
		// Replaces the shared ConfigManager reference; DpsHudConfig.load must not return null,
		// since config.enabled is read right after.
		ConfigManager.INSTANCE.dpsHud = DpsHudConfig.load();
		this.config = ConfigManager.INSTANCE.dpsHud;
		this.enabled = config.enabled;
	}

	@Override
	public void renderHud(HudRenderContext ctx) {
		if (ModernHudEditScreen.HUD_SUPPRESSED) return;

		class_310 client = class_310.method_1551();
		// Skips drawing while client option field_1842 is set.
		if (client.field_1690.field_1842) return;
		if (config == null || !config.enabled) return;

		DpsTracker tracker = DpsTracker.get();
		double dps = tracker == null ? 0.0 : tracker.getDps();
		double avgDps = tracker == null ? 0.0 : tracker.getAvgDps();

		// Returns above skip this call, so lastFrameMs goes stale; the 0.1 s cap on the time step
		// stops a jump in alpha when drawing resumes.
		float alpha = updateAlpha(tracker);
		if (alpha <= 0.001f) return;

		class_332 drawContext = ctx.drawContext();
		class_327 textRenderer = client.field_1772;
		int screenWidth = client.method_22683().method_4486();
		int screenHeight = client.method_22683().method_4502();

		// relX and relY are fractions of the scaled screen size; for example relX 0.5 on a width
		// of 640 gives x = 320.
		int x = Math.round(config.relX * screenWidth);
		int y = Math.round(config.relY * screenHeight);

		// 每帧从 config.scale 读取
		float scale = config.scale;

		if (scale == 1.0f) {
			// scale=1.0 时不做矩阵变换
			renderPanel(drawContext, textRenderer, x, y, dps, avgDps, alpha);
		} else {
			// Translating before scaling keeps the panel's top-left at (x, y) while its size
			// scales; the pop restores the matrix for later HUD elements.
			Matrix3x2fStack matrices = drawContext.method_51448();
			matrices.pushMatrix();
			matrices.translate(x, y);
			matrices.scale(scale, scale);
			renderPanel(drawContext, textRenderer, 0, 0, dps, avgDps, alpha);
			matrices.popMatrix();
		}
	}

	private float updateAlpha(DpsTracker tracker) {
		// 判断目标不透明度
		float target;
		if (EDITOR_PREVIEW || !config.autoFade) {
			target = 1.0f;
		} else {
			// With no tracker, since is Long.MAX_VALUE, so the target is 0 and the panel fades
			// out.
			long idleMs = (long) config.idleHideSeconds * 1000L;
			long since = tracker == null ? Long.MAX_VALUE : tracker.msSinceDamage();
			target = (since <= idleMs) ? 1.0f : 0.0f;
		}

		// 计算 dt
		long now = System.currentTimeMillis();
		float dt = lastFrameMs == 0L ? 0f : (now - lastFrameMs) / 1000f;
		lastFrameMs = now;
		// Clamping to 0..0.1 s limits the change to one step of at most about 0.33 when the clock
		// goes back or after a long pause.
		if (dt < 0f) dt = 0f;
		if (dt > 0.1f) dt = 0.1f;  // 裁剪过大的帧间隔

		// 按固定速率线性逼近目标
		float rate = (target > currentAlpha ? FADE_IN_PER_S : FADE_OUT_PER_S) * dt;
		if (currentAlpha < target) {
			currentAlpha = Math.min(target, currentAlpha + rate);
		} else {
			currentAlpha = Math.max(target, currentAlpha - rate);
		}

		return currentAlpha;
	}

	public void renderPanel(class_332 drawContext, class_327 textRenderer,
							int x, int y, double dps, double avgDps, float alpha) {
		String value = format(dps);
		String avg = format(avgDps);
		String label1 = "DPS";
		String label2 = "DPS(10s)";

		// Wider of the two rows plus 16 pixels, which covers the 5-pixel margins on both sides and
		// leaves a gap of at least 6 pixels between label and value.
		int innerW = Math.max(
			textRenderer.method_1727(label1) + textRenderer.method_1727(value),
			textRenderer.method_1727(label2) + textRenderer.method_1727(avg)
		) + 16;
		int w = Math.max((int) REF_W, innerW);
		int h = (int) REF_H;

		int bg     = withAlpha(BG_COL, alpha);
		// The config colour is forced opaque before fading, so a colour saved without an alpha
		// byte still shows.
		int border = withAlpha(config.borderColor | 0xFF000000, alpha);
		// The background is filled first, then four 1-pixel border strips are drawn over its
		// edges.
		drawContext.method_25294(x,         y,         x + w,     y + h,     bg);
		drawContext.method_25294(x,         y,         x + w,     y + 1,     border);
		drawContext.method_25294(x,         y + h - 1, x + w,     y + h,     border);
		drawContext.method_25294(x,         y,         x + 1,     y + h,     border);
		drawContext.method_25294(x + w - 1, y,         x + w,     y + h,     border);

		int textCol = config.textColor | 0xFF000000;
		int textDim = dim(textCol, 0.7f);
		drawContext.method_25303(textRenderer, label1,
			x + 5, y + 4, withAlpha(textCol, alpha));
		// Values are right-aligned 5 pixels from the right edge.
		drawContext.method_25303(textRenderer, value,
			x + w - 5 - textRenderer.method_1727(value), y + 4, withAlpha(textCol, alpha));
		drawContext.method_25303(textRenderer, label2,
			x + 5, y + 17, withAlpha(textDim, alpha));
		drawContext.method_25303(textRenderer, avg,
			x + w - 5 - textRenderer.method_1727(avg), y + 17, withAlpha(textDim, alpha));
	}

	private static int dim(int argb, float factor) {
		// Scales each RGB channel and keeps alpha; for example 0xFFFFFFFF at 0.7 gives 255 × 0.7 =
		// 178.5, truncated to 0xB2, so 0xFFB2B2B2.
		int r = (int) (((argb >> 16) & 0xFF) * factor);
		int g = (int) (((argb >>  8) & 0xFF) * factor);
		int b = (int) ((argb & 0xFF) * factor);
		return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	private static int withAlpha(int argb, float alpha) {
		// Multiplies the colour's own alpha by the clamped fade; for example BG_COL at 0.5 gives
		// 204 × 0.5 = 102, so 0x66111122.
		int base = (argb >>> 24) & 0xFF;
		int scaled = Math.round(base * Math.max(0f, Math.min(1f, alpha)));
		return (scaled << 24) | (argb & 0x00FFFFFF);
	}

	private static String format(double dps) {
		// 1,234,567 gives "1.23M", 12,345 gives "12.3K", and 9,999.6 gives "10,000" with
		// Locale.ROOT grouping.
		if (dps >= 1_000_000.0) {
			return String.format(Locale.ROOT, "%.2fM", dps / 1_000_000.0);
		} else if (dps >= 10_000.0) {
			return String.format(Locale.ROOT, "%.1fK", dps / 1_000.0);
		}
		return String.format(Locale.ROOT, "%,.0f", dps);
	}
}

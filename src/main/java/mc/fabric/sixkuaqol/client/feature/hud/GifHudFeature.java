/*
 * Draws configured animated images on the HUD, placing and sizing each as fractions of the
 * window's width and height. Rendering looks each entry's URL up in a frame cache and starts a
 * preload on a miss. The download and decode run off-thread, while the GPU upload, cache insert
 * and bookkeeping run on the client thread through its executor. Four concurrent collections hold
 * per-URL state: frames, in-flight requests, failure counts and abandoned URLs. reloadConfig
 * prunes all of them except the in-flight set down to the URLs of the new configuration.
 */
package mc.fabric.sixkuaqol.client.feature.hud;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.gif.GifLoader;
import mc.fabric.sixkuaqol.client.config.GifHudConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.HudRenderable;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在 HUD 上显示配置的动图。
 */
@Environment(EnvType.CLIENT)
public class GifHudFeature implements Feature, HudRenderable {
    private static final Logger LOGGER = LoggerFactory.getLogger("");
    private boolean enabled = true;
    private GifHudConfig config;

    /** 连续加载失败达到此次数后永久放弃该 URL，避免无限重试。 */
    private static final int MAX_FAILURES = 3;

    private final Map<String, GifLoader.FrameData> cache = new ConcurrentHashMap<>();
    /**
     * Holds URLs with a request in flight, so a second preload for the same URL returns without
     * starting another download; the client-thread stage removes them.
     */
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> failCount = new ConcurrentHashMap<>();
    /**
     * Holds URLs that reached MAX_FAILURES. preload returns at once for these until a reload no
     * longer lists the URL.
     */
    private final Set<String> abandoned = ConcurrentHashMap.newKeySet();

    public GifHudFeature() {
        this.config = ConfigManager.INSTANCE.gifHud;
    }

    @Override public String getId() { return ""; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }
    public GifHudConfig getConfig() { return config; }

    /** 返回指定 URL 的缓存帧数据，未加载则返回 null。 */
    public GifLoader.FrameData getFrameData(String url) {
        return cache.get(url);
    }

    /** 热更新配置，释放不再使用的 URL 的帧缓存，同时清除其失败/放弃记录。 */
    public void reloadConfig() {
        ConfigManager.INSTANCE.gifHud = GifHudConfig.load();
        this.config = ConfigManager.INSTANCE.gifHud;
        // 清理旧 URL 缓存（只保留新配置中的 URL）
        Set<String> urls = new HashSet<>();
        for (GifHudConfig.GifEntry e : config.gifs) urls.add(e.url);
        // Frame data for URLs no longer configured is destroyed before removal so its GPU
        // resources are released; frames for URLs that are still listed are kept.
        cache.entrySet().removeIf(kv -> {
            if (!urls.contains(kv.getKey())) { kv.getValue().destroy(); return true; }
            return false;
        });
        // Failure state for URLs that are still configured survives the reload, so an abandoned
        // URL kept in the new config stays abandoned.
        abandoned.removeIf(url -> !urls.contains(url));
        failCount.keySet().removeIf(url -> !urls.contains(url));
    }

    /**
     * 预加载 URL，完成后通过回调通知调用方。
     *
     * <p>下载和 GIF 解码在后台线程执行；上传纹理到 GPU 在客户端主线程上执行，
     * 因为 OpenGL 上下文绑定在该线程上。
     */
    public void preload(String url, Consumer<GifLoader.FrameData> onLoaded) {
        if (url == null || url.isBlank()) return;
        if (abandoned.contains(url)) return;  // 已放弃，不再尝试
        // A cache hit runs the callback at once on the caller's thread; a fresh load runs it later
        // on the client thread, and only on success.
        GifLoader.FrameData existing = cache.get(url);
        if (existing != null) {
            if (onLoaded != null) onLoaded.accept(existing);
            return;
        }
        if (!loading.add(url)) return; // 已在加载中，避免重复请求

        // supplyAsync without an executor uses the common fork-join pool; the second stage is
        // handed to the client's executor instead.
        CompletableFuture
            .supplyAsync(() -> GifLoader.downloadAndParse(url))
            .thenAcceptAsync(raw -> {
                if (raw == null) {
                    // merge starts the count at 1 and adds 1 on each later failure, so with
                    // MAX_FAILURES 3 the third failed attempt abandons the URL and drops its
                    // counter.
                    int n = failCount.merge(url, 1, Integer::sum);
                    if (n >= MAX_FAILURES) {
                        abandoned.add(url);
                        failCount.remove(url);
                        LOGGER.warn("[GifHud] Giving up on {} after {} failures", url, n);
                    }
                    // The in-flight mark must be cleared here too, because this early return comes
                    // before the try whose finally block clears it on the other paths.
                    loading.remove(url);
                    return;
                }
                try {
                    GifLoader.FrameData fd = GifLoader.uploadToGpu(raw);
                    cache.put(url, fd);
                    failCount.remove(url);  // 成功则清除失败记录
                    if (onLoaded != null) onLoaded.accept(fd);
                } catch (Exception e) {
                    LOGGER.warn("[GifHud] GPU upload failed {}: {}", url, e.getMessage());
                    int n = failCount.merge(url, 1, Integer::sum);
                    if (n >= MAX_FAILURES) {
                        abandoned.add(url);
                        failCount.remove(url);
                        LOGGER.warn("[GifHud] Giving up on {} after {} failures", url, n);
                    }
                } finally {
                    loading.remove(url);
                }
            }, class_310.method_1551()::execute);
    }

    @Override
    public void renderHud(HudRenderContext ctx) {
        if (ModernHudEditScreen.HUD_SUPPRESSED) return;
        if (class_310.method_1551().field_1690.field_1842) return;
        if (!config.gifEnabled) return;

        class_332 dc = ctx.drawContext();
        int sw = class_310.method_1551().method_22683().method_4486();
        int sh = class_310.method_1551().method_22683().method_4502();

        for (GifHudConfig.GifEntry entry : config.gifs) {
            if (entry.url == null || entry.url.isBlank()) continue;
            GifLoader.FrameData fd = cache.get(entry.url);
            // Calling preload on every frame is cheap while a URL is loading or abandoned, because
            // it returns early; the entry is simply skipped until its upload lands in the cache.
            if (fd == null) {
                preload(entry.url, null);
                continue;
            }
            int x = Math.round(entry.relX * sw);
            int y = Math.round(entry.relY * sh);
            int w = Math.round(entry.relWidth * sw);
            int h = Math.round(entry.relHeight * sh);
            GifLoader.drawFrame(dc, fd, x, y, w, h);
        }
    }
}

/*
 * Persists the GIF overlay: a global switch and a list of entries. Each entry holds a url plus a
 * position and size given as fractions of the screen. Loading uses BaseConfig with no migration,
 * and validate only drops entries that lack a usable url. copy yields a separate entry carrying
 * the same five values.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.annotations.SerializedName;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * GIF 动图 HUD —— 支持多个独立 GIF 叠加，每个 GIF 独立的位置和尺寸。
 * <p>位置与尺寸：相对屏幕宽高比（0~1）。
 * <p>持久化到 config/sixkuaqol_gif_hud.json。
 */
@Environment(EnvType.CLIENT)
public class GifHudConfig extends BaseConfig {
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("sixkuaqol_gif_hud.json");
    private static final int CURRENT_VERSION = 1;

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    /**
     * 单个 GIF 的独立配置。
     * 位置与尺寸均为相对屏幕宽高比（0~1）。
     */
    @Environment(EnvType.CLIENT)
    public static class GifEntry {
        /**
         * Entries whose url is null or blank are removed on load, so an entry left at this default
         * disappears after a save and reload.
         */
        @SerializedName("url")
        public String url = "";

        @SerializedName("relX")
        public float relX = 0.1f;

        /**
         * validate does not clamp positions or sizes, so values outside 0 to 1 survive a load.
         */
        @SerializedName("relY")
        public float relY = 0.1f;

        /** 相对屏幕宽度的比例（0~1） */
        @SerializedName("relWidth")
        public float relWidth = 128f / SRC_W;

        /** 相对屏幕高度的比例（0~1） */
        @SerializedName("relHeight")
        public float relHeight = 128f / SRC_H;

        /**
         * Copies all five fields into a new entry, so later changes to the copy leave this entry
         * untouched.
         */
        public GifEntry copy() {
            GifEntry e = new GifEntry();
            e.url = this.url;
            e.relX = this.relX;
            e.relY = this.relY;
            e.relWidth = this.relWidth;
            e.relHeight = this.relHeight;
            return e;
        }
    }

    /**
     * A 128-pixel default against this 854 by 480 reference gives relWidth 128/854, about 0.15,
     * and relHeight 128/480, about 0.27. As constants they can be used by the GifEntry
     * initializers even though they are declared after it.
     */
    private static final float SRC_W = 854f;
    private static final float SRC_H = 480f;

    /** 是否启用 GIF HUD 显示。 */
    @SerializedName("gifEnabled")
    public boolean gifEnabled = true;

    /** GIF 列表，每个 GIF 独立位置与尺寸。 */
    @SerializedName("gifs")
    public List<GifEntry> gifs = new ArrayList<>();

    @Override
    protected void validate() {
        // A missing or null gifs value becomes an empty list before the filter runs.
        if (gifs == null) gifs = new ArrayList<>();
        gifs.removeIf(e -> e == null || e.url == null || e.url.isBlank());
    }

    public static GifHudConfig load() {
        return BaseConfig.load(GifHudConfig.class, GifHudConfig::new);
    }
}

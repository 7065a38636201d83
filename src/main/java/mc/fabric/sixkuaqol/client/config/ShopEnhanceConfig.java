/*
 * Stores the shop keyword library and the list of pinned quick-sell keys in their own JSON file.
 * Loading goes through BaseConfig with no migration, and validate only replaces null lists.
 * togglePin flips one key's pinned state and saves the whole config at once, keeping the most
 * recently pinned key at the head of the list.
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
 * 商店增强配置：关键词库 + 快速出售置顶列表。
 */
@Environment(EnvType.CLIENT)
public class ShopEnhanceConfig extends BaseConfig {
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("sixkuaqol_shop.json");
    private static final int CURRENT_VERSION = 1;

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    /** 关键词库。 */
    @SerializedName("keywords")
    public List<String> keywords = new ArrayList<>();

    /** 快速出售置顶按钮列表（最近置顶的在前）。 */
    @SerializedName("pinned")
    public List<String> pinned = new ArrayList<>();

    @Override
    protected void validate() {
        if (keywords == null) keywords = new ArrayList<>();
        // Duplicates are not removed, so a file listing a key twice keeps both entries.
        if (pinned == null) pinned = new ArrayList<>();
    }

    public static ShopEnhanceConfig load() {
        return BaseConfig.load(ShopEnhanceConfig.class, ShopEnhanceConfig::new);
    }

    public boolean isPinned(String key) {
        return pinned.contains(key);
    }

    /** 切换置顶并保存；返回切换后该 key 是否在置顶列表内。置顶的加到列表头部。 */
    public boolean togglePin(String key) {
        boolean nowPinned;
        if (pinned.contains(key)) {
            // List.remove(Object) removes only the first occurrence of the key.
            pinned.remove(key);
            nowPinned = false;
        } else {
            // Inserting at index 0 keeps the newest pins first: pinning A then B gives [B, A].
            pinned.add(0, key);
            nowPinned = true;
        }
        // Every toggle writes the file immediately; save swallows any write error, so the return
        // value reflects memory only.
        save();
        return nowPinned;
    }
}

package mc.fabric.sixkuaqol.client.feature.fullgamma;

import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * 全域亮化（Full Gamma）功能
 *
 * 啟用與停用時都會重新載入區塊，以套用或還原亮度。
 */
@Environment(EnvType.CLIENT)
public class FullGammaFeature implements Feature {

    /** 供外部以靜態方式查詢啟用狀態的參考 */
    private static FullGammaFeature INSTANCE;

    private boolean enabled;

    public FullGammaFeature() {
        // Each construction overwrites INSTANCE, so isActive() reports only the most recently
        // constructed instance.
        INSTANCE = this;
    }

    @Override
    public String getId() {
        return "full_gamma";
    }

    @Override
    public void onEnable() {
        enabled = true;
        requestChunkReload();
    }

    @Override
    public void onDisable() {
        enabled = false;
        requestChunkReload();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // ==================== 靜態查詢 ====================

    /**
     * 查詢全域亮化是否啟用。
     */
    public static boolean isActive() {
        // Returns false until an instance exists, so static callers need no null check.
        return INSTANCE != null && INSTANCE.enabled;
    }

    // ==================== 內部方法 ====================

    /**
     * 透過重新載入區塊來應用或還原 gamma/光照變更。
     * full_gamma 影響每一個區塊的渲染，因此需要完整重繪。
     */
    private static void requestChunkReload() {
        class_310 client = class_310.method_1551();
        // If field_1687 is null, toggling only flips the flag and nothing is redrawn.
        if (client == null || client.field_1687 == null) {
            return;
        }

        // 在客戶端執行緒上重新載入世界渲染器
        if (client.field_1769 != null) {
            client.execute(client.field_1769::method_3279);
        }
    }
}

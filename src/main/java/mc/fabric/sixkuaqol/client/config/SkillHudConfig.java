/*
 * Keeps client settings for a four-slot skill HUD and a table from buff display text to item
 * display names, stored as versioned JSON through BaseConfig at a fixed path. The constructor
 * fills every field via resetToDefaults; migrate rewrites raw JSON saved under versions below 4,
 * and validate repairs missing or out-of-range values. Three parallel default arrays feed
 * createDefaultSlot and the static getters, and getItemNameForBuff looks up the current mapping.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class SkillHudConfig extends BaseConfig {

    /**
     * Resolved once when the class loads, inside the Fabric config directory; getPath hands it to
     * BaseConfig.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("sixkuaqol_hud.json");
    private static final int CURRENT_VERSION = 4;

    @Environment(EnvType.CLIENT)
    public static class SlotConfig {
        @SerializedName("relX")
        public float relX = 0f;
        @SerializedName("relY")
        public float relY = 0f;
        @SerializedName("relSize")
        public float relSize = 0f;
    }

    @SerializedName("positioned")
    public boolean positioned = true;

    @SerializedName("slotAlpha")
    public int slotAlpha = 75;

    @SerializedName("buffTextScale")
    public float buffTextScale = 0.75f;

    @SerializedName("buffDisplayEnabled")
    public boolean buffDisplayEnabled = true;

    /**
     * validate and resetToDefaults both expect exactly four entries, entry i paired with index i
     * of the default arrays.
     */
    @SerializedName("slots")
    public SlotConfig[] slots = new SlotConfig[4];

    /**
     * Buff 显示文字 → 物品显示名文字 的映射表（配置文件可编辑，两列名称）。
     */
    @SerializedName("buffMapping")
    public Map<String, String> buffMapping = new HashMap<>();

    // ── 默认 Buff 映射数据 ──────────────────
    // key = Buff 显示文字，value = 物品显示名文字
    public static final Map<String, String> DEFAULT_BUFF_MAPPING = new HashMap<>();
    static {
        DEFAULT_BUFF_MAPPING.put("捷雷", "迅雷斜斬");
        DEFAULT_BUFF_MAPPING.put("戰心", "戰心");
        DEFAULT_BUFF_MAPPING.put("心流", "心流");
        DEFAULT_BUFF_MAPPING.put("神聖戰吼", "神聖戰吼");
        // Two buff texts may point to the same item name, as this entry and the one above do; keys
        // must be unique but values need not be.
        DEFAULT_BUFF_MAPPING.put("獸化", "神聖戰吼");
        DEFAULT_BUFF_MAPPING.put("黑影刃", "黑影殺");
        DEFAULT_BUFF_MAPPING.put("風之庇護", "破風突進");
        DEFAULT_BUFF_MAPPING.put("深淵突入", "混沌突入");
        DEFAULT_BUFF_MAPPING.put("斬擊姿態", "斬擊姿態");
        DEFAULT_BUFF_MAPPING.put("戰鬥姿態", "戰鬥姿態");
        DEFAULT_BUFF_MAPPING.put("守備姿態法", "守備姿態");
        DEFAULT_BUFF_MAPPING.put("魔力泉源", "魔力泉源");
        DEFAULT_BUFF_MAPPING.put("魔力賦能", "魔力賦能");
        DEFAULT_BUFF_MAPPING.put("聖療祝禱", "廣域治療");
        DEFAULT_BUFF_MAPPING.put("自然氣息", "自然氣息");
        DEFAULT_BUFF_MAPPING.put("祭祀陣", "祭祀陣");
        DEFAULT_BUFF_MAPPING.put("祝福陣", "祝福陣");
        DEFAULT_BUFF_MAPPING.put("祈風", "颶風");
        DEFAULT_BUFF_MAPPING.put("光蝕", "天禍");
        DEFAULT_BUFF_MAPPING.put("新月", "月光鏢");
        DEFAULT_BUFF_MAPPING.put("護衛", "白護犬");
        DEFAULT_BUFF_MAPPING.put("集中", "集中");
        DEFAULT_BUFF_MAPPING.put("精神集中", "精神集中");
        DEFAULT_BUFF_MAPPING.put("瞄準集中", "瞄準集中");
        DEFAULT_BUFF_MAPPING.put("疾速之風", "風靈箭");
        DEFAULT_BUFF_MAPPING.put("凜凝冰華", "冰花箭");
        DEFAULT_BUFF_MAPPING.put("標靶", "聚雷箭");
    }

    // ── Default slot relative positions ──
    private static final float[] DEFAULT_SLOT_REL_X = {0.3828125f, 0.45f, 0.5171875f, 0.5828125f};
    /**
     * With the X array above, these are parallel arrays indexed by slot 0 to 3; the getters below
     * throw ArrayIndexOutOfBoundsException for any other index.
     */
    private static final float[] DEFAULT_SLOT_REL_Y = {0.62777776f, 0.63611114f, 0.63611114f, 0.62777776f};
    private static final float[] DEFAULT_SLOT_REL_SIZE = {0.07058824f, 0.07058824f, 0.07058824f, 0.07058824f};

    public static float getDefaultSlotRelX(int index) { return DEFAULT_SLOT_REL_X[index]; }
    public static float getDefaultSlotRelY(int index) { return DEFAULT_SLOT_REL_Y[index]; }
    public static float getDefaultSlotRelSize(int index) { return DEFAULT_SLOT_REL_SIZE[index]; }

    public SkillHudConfig() {
        resetToDefaults();
    }

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    @Override
    protected void migrate(JsonObject json, int savedVersion) {
        if (savedVersion < 4 && json.has("slotAlpha")) {
            // A value up to 1 is treated as a fraction and scaled, a larger one is only rounded:
            // 0.3 becomes 30, 75.4 becomes 75, and exactly 1.0 becomes 100.
            double v = json.get("slotAlpha").getAsDouble();
            // 旧版本可能存的是 0-1 小数，需要转换为 0-100 百分比
            json.addProperty("slotAlpha", v <= 1.0 ? (int) Math.round(v * 100) : (int) Math.round(v));
        }
        if (savedVersion < 4) {
            // 清空旧 buffMapping 以便重载默认值
            json.remove("buffMapping");
        }
    }

    @Override
    protected void validate() {
        // A missing or wrong-length array is replaced by an empty array of four, which the loop
        // below then fills slot by slot.
        if (slots == null || slots.length != 4) {
            slots = new SlotConfig[4];
        }
        for (int i = 0; i < 4; i++) {
            if (slots[i] == null) slots[i] = createDefaultSlot(i);
        }
        // Out-of-range values fall back to the defaults rather than being clamped, so 150 becomes
        // 75, not 100.
        if (slotAlpha < 0 || slotAlpha > 100) slotAlpha = 75;
        if (buffTextScale < 0f || buffTextScale > 2f) buffTextScale = 0.75f;
        // Only a null mapping is restored; an empty map read from the file is kept, and then no
        // buff text finds an item.
        if (buffMapping == null) buffMapping = new HashMap<>(DEFAULT_BUFF_MAPPING);
    }

    public static SkillHudConfig load() {
        return load(SkillHudConfig.class, SkillHudConfig::new);
    }

    /** 根据 Buff 显示文字查找对应的物品显示名，未匹配返回 null */
    public String getItemNameForBuff(String buffName) {
        if (buffMapping == null) return null;
        // Exact key match on the full display text; any extra space or differing character gives
        // null.
        return buffMapping.get(buffName);
    }

    private static SlotConfig createDefaultSlot(int index) {
        SlotConfig slot = new SlotConfig();
        slot.relX = DEFAULT_SLOT_REL_X[index];
        slot.relY = DEFAULT_SLOT_REL_Y[index];
        slot.relSize = DEFAULT_SLOT_REL_SIZE[index];
        return slot;
    }

    public void resetToDefaults() {
        positioned = true;
        slotAlpha = 75;
        buffTextScale = 0.75f;
        buffDisplayEnabled = true;
        slots = new SlotConfig[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = createDefaultSlot(i);
        }
        // Copied so that edits to buffMapping never alter the shared static defaults.
        buffMapping = new HashMap<>(DEFAULT_BUFF_MAPPING);
    }
}

/*
 * Stores any number of buff preview boxes, each with its own position, scale and case-insensitive
 * whitelist and blacklist, plus one border colour shared by all boxes. Loading goes through
 * BaseConfig. migrate upgrades files older than version 3 to the box list, and validate repairs
 * nulls and out-of-range scales. show then tells, for each buff name, whether a given box displays
 * it, checking the blacklist first.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Buff 预览框（可多个，独立位置/缩放/过滤）。
 *
 * 每个 {@link BuffBox} 独立拥有：位置、整体缩放、白名单、黑名单。
 * <ul>
 *   <li>白名单：为空 → 不显示；含 "*" → 全部显示；包含匹配 buff 名才显示。</li>
 *   <li>黑名单：包含匹配 buff 名则隐藏，优先级高于白名单。</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class BuffPreviewConfig extends BaseConfig {
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("sixkuaqol_buff_preview.json");
    /**
     * Raising this makes migrate run on files saved with a lower number; each step in migrate is
     * guarded by savedVersion being below its target.
     */
    private static final int CURRENT_VERSION = 3;

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    /** 通配符：表示全部显示。 */
    public static final String WILDCARD = "*";

    /** 匹配方式：包含 / 相等。 */
    @Environment(EnvType.CLIENT)
    public enum MatchMode { CONTAINS, EQUALS }

    /** 单个过滤规则（大小写不敏感）。 */
    @Environment(EnvType.CLIENT)
    public static class Rule {
        /**
         * A null mode read from JSON is reset to CONTAINS by validate; matchAny treats it as
         * CONTAINS anyway, since only EQUALS selects exact comparison.
         */
        @SerializedName("mode") public MatchMode mode = MatchMode.CONTAINS;
        /**
         * Blank text is dropped by validate and skipped by matchAny, so a rule left at this
         * default never matches.
         */
        @SerializedName("text") public String text = "";

        public Rule() {}
        public Rule(MatchMode mode, String text) { this.mode = mode; this.text = text; }
    }

    /** 单个预览框：位置 + 整体缩放 + 独立过滤列表。 */
    @Environment(EnvType.CLIENT)
    public static class BuffBox {
        /**
         * Position as a fraction of screen width and height; neither validate nor migrate clamps
         * relX or relY.
         */
        @SerializedName("relX") public float relX = 0.01f;
        @SerializedName("relY") public float relY = 0.40f;
        /**
         * validate resets any value outside 0.3 to 4.0 back to 1.0, so for example 5.0 becomes
         * 1.0.
         */
        @SerializedName("scale") public float scale = 1.0f;
        /**
         * An empty whitelist hides every buff in this box, because matchAny returns false on an
         * empty list.
         */
        @SerializedName("whitelist") public List<Rule> whitelist = new ArrayList<>();
        @SerializedName("blacklist") public List<Rule> blacklist = new ArrayList<>();
    }

    /** 预览框列表；新建配置时含一个默认框。 */
    @SerializedName("boxes") public List<BuffBox> boxes = new ArrayList<>();

    /** 所有预览框共享的边框颜色。 */
    @SerializedName("borderColor") public int borderColor = 0xFF3355AA;

    public BuffPreviewConfig() {
        // A boxes array in the file replaces this list when Gson binds it, so the default box
        // survives only when the JSON has no boxes key.
        boxes.add(defaultBox());
    }

    public static BuffBox defaultBox() {
        BuffBox b = new BuffBox();
        b.relX = 0.01f; b.relY = 0.40f; b.scale = 1.0f;
        // The wildcard rule makes a new box show every buff until its whitelist is narrowed.
        b.whitelist.add(new Rule(MatchMode.CONTAINS, WILDCARD));
        return b;
    }

    @Override
    protected void migrate(JsonObject json, int savedVersion) {
        // v2: 旧 "scaleX" → "scale"
        if (savedVersion < 2 && !json.has("scale") && json.has("scaleX")) {
            // Version 1 stored the scale as scaleX; it is copied only when scale is absent, so a
            // file carrying both keys keeps scale.
            json.addProperty("scale", json.get("scaleX").getAsFloat());
        }
        // v3: 旧顶层 relX/relY/scale → boxes 列表（白名单默认 "*"）
        if (savedVersion < 3 && !json.has("boxes")) {
            // Example: a version 1 file with relX 0.2 and scaleX 1.5 first gains scale 1.5, then
            // becomes one box with relX 0.2, relY 0.40, scale 1.5 and whitelist [*]. The old
            // top-level keys stay in the JSON, and Gson skips them because the class has no such
            // fields.
            JsonObject box = new JsonObject();
            box.addProperty("relX", json.has("relX") ? json.get("relX").getAsFloat() : 0.01f);
            box.addProperty("relY", json.has("relY") ? json.get("relY").getAsFloat() : 0.40f);
            box.addProperty("scale", json.has("scale") ? json.get("scale").getAsFloat() : 1.0f);

            JsonObject wRule = new JsonObject();
            // The constant's name is written because Gson reads enum values by name.
            wRule.addProperty("mode", MatchMode.CONTAINS.name());
            wRule.addProperty("text", WILDCARD);

            JsonArray white = new JsonArray();
            white.add(wRule);
            box.add("whitelist", white);
            box.add("blacklist", new JsonArray());

            JsonArray boxesJson = new JsonArray();
            boxesJson.add(box);
            json.add("boxes", boxesJson);
        }
    }

    @Override
    protected void validate() {
        // Null entries in boxes (e.g. from a trailing comma) are dropped before the loop.
        if (boxes == null) boxes = new ArrayList<>();
        boxes.removeIf(b -> b == null);
        for (BuffBox b : boxes) {
            // Null lists are replaced first, because the removeIf calls below would throw on null.
            if (b.whitelist == null) b.whitelist = new ArrayList<>();
            if (b.blacklist == null) b.blacklist = new ArrayList<>();
            // No default rule or box is restored, so filtering can leave a box hidden or leave
            // boxes empty.
            b.whitelist.removeIf(r -> r == null || r.text == null || r.text.isBlank());
            b.blacklist.removeIf(r -> r == null || r.text == null || r.text.isBlank());
            for (Rule r : b.whitelist) if (r.mode == null) r.mode = MatchMode.CONTAINS;
            for (Rule r : b.blacklist) if (r.mode == null) r.mode = MatchMode.CONTAINS;
            if (b.scale < 0.3f || b.scale > 4.0f) b.scale = 1.0f;
        }
    }

    public static BuffPreviewConfig load() {
        return BaseConfig.load(BuffPreviewConfig.class, BuffPreviewConfig::new);
    }

    /** 该 buff 是否应显示在此框中：黑名单优先排除，其次白名单匹配，空白名单不显示。 */
    public static boolean show(BuffBox box, String buffName) {
        // Because the blacklist is checked first, a blacklist holding * hides every buff in the
        // box whatever the whitelist says.
        if (matchAny(box.blacklist, buffName)) return false;
        return matchAny(box.whitelist, buffName);
    }

    /** 多模式匹配：任一规则命中即为 true。"*" 无条件命中。 */
    private static boolean matchAny(List<Rule> rules, String buffName) {
        if (rules == null || buffName == null) return false;
        // Both sides are lower-cased with Locale.ROOT, so results do not depend on the user's
        // locale. For example, CONTAINS "speed" hits "Speed II" while EQUALS "speed" does not.
        String n = buffName.toLowerCase(Locale.ROOT);
        for (Rule r : rules) {
            if (r == null || r.text == null || r.text.isEmpty()) continue;
            // The wildcard is tested before mode, so * matches under EQUALS as well as CONTAINS.
            if (WILDCARD.equals(r.text)) return true;
            String t = r.text.toLowerCase(Locale.ROOT);
            boolean hit = r.mode == MatchMode.EQUALS ? n.equals(t) : n.contains(t);
            if (hit) return true;
        }
        return false;
    }
}

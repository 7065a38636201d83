/*
 * Holds a debugModeOnly flag and a list of rules, each with a name, an on switch, a match target,
 * a pattern and an alpha. It is not a BaseConfig: SettingsConfig embeds it under modelVfx and
 * calls validate. validate drops null rules, sanitizes each one and refills an empty list with the
 * default rule. findRuleByPattern runs validate before searching, so lookups see sanitized rules.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModelVFXTransparencyConfig {

    @Environment(EnvType.CLIENT)
    public static class ItemDisplayRule {
        @SerializedName("name")
        public String name = "Default ModelEngine skill models";

        @SerializedName("enabled")
        public boolean enabled = true;

        /** model_key / item_model / part_name */
        @SerializedName("matchTarget")
        public String matchTarget = "model_key";

        /**
         * Stored as written; sanitize only turns null into an empty string, and nothing in this
         * class interprets *.
         */
        @SerializedName("pattern")
        public String pattern = "qp_*";

        /**
         * sanitize clamps alpha into 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
         */
        @SerializedName("alpha")
        public float alpha = 0.35f;

        public void sanitize() {
            if (this.name == null || this.name.isBlank()) {
                this.name = "Unnamed rule";
            }
            if (this.matchTarget == null || this.matchTarget.isBlank()) {
                this.matchTarget = "model_key";
            } else {
                // Lower-casing first lets "Item_Model" pass as item_model; any other value, such
                // as "bone", falls back to model_key.
                this.matchTarget = this.matchTarget.toLowerCase(Locale.ROOT);
            }
            if (!"model_key".equals(this.matchTarget)
                    && !"item_model".equals(this.matchTarget)
                    && !"part_name".equals(this.matchTarget)) {
                this.matchTarget = "model_key";
            }
            if (this.pattern == null) {
                this.pattern = "";
            }
            this.alpha = Math.max(0.0f, Math.min(1.0f, this.alpha));
        }
    }

    @SerializedName("debugModeOnly")
    public boolean debugModeOnly = false;

    @SerializedName("itemDisplayRules")
    public List<ItemDisplayRule> itemDisplayRules = new ArrayList<>();

    /**
     * Gson builds through this constructor, so an itemDisplayRules array in the JSON replaces this
     * default rule.
     */
    public ModelVFXTransparencyConfig() {
        this.itemDisplayRules.add(createDefaultSkillRule());
    }

    public void validate() {
        if (this.itemDisplayRules == null) {
            this.itemDisplayRules = new ArrayList<>();
        }

        this.itemDisplayRules.removeIf(rule -> rule == null);
        for (ItemDisplayRule rule : this.itemDisplayRules) {
            rule.sanitize();
        }

        // Removing every rule from the file therefore brings the default rule back on load.
        if (this.itemDisplayRules.isEmpty()) {
            this.itemDisplayRules.add(createDefaultSkillRule());
        }
    }

    public ItemDisplayRule findRuleByPattern(String matchTarget, String pattern) {
        // Because validate mutates the list, a lookup can add the default rule or rewrite
        // matchTarget values. The matchTarget argument must be lower case to match, and a null
        // argument throws.
        validate();
        for (ItemDisplayRule rule : itemDisplayRules) {
            if (matchTarget.equals(rule.matchTarget) && pattern.equals(rule.pattern)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * The values equal the ItemDisplayRule field initializers.
     */
    public static ItemDisplayRule createDefaultSkillRule() {
        ItemDisplayRule rule = new ItemDisplayRule();
        rule.name = "Default ModelEngine skill models";
        rule.enabled = true;
        rule.matchTarget = "model_key";
        rule.pattern = "qp_*";
        rule.alpha = 0.35f;
        return rule;
    }
}

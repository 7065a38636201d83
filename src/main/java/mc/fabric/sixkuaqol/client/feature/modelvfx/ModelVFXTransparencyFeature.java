/*
 * Applies per-entity transparency to item displays. When an item display's render state is
 * captured, resolveItemDisplayAlpha takes the alpha of the first configured rule whose glob
 * matches one of the entity's model references, and that alpha is stored against the state object.
 * When the render queue for that state is requested, wrapQueue substitutes a
 * ModelVFXItemAlphaQueue carrying the alpha. Queued commands can be tagged through
 * registerQueuedItemCommand, and takeCommandAlpha removes each tag when it reads it, so a tag is
 * used once. The static entry points look up the feature through FeatureManager on every call and
 * fall back to opaque behaviour when it is absent, and both caches are cleared whenever the
 * feature turns inactive or its config changes.
 */
package mc.fabric.sixkuaqol.client.feature.modelvfx;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXInspector;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXItemModelRef;
import mc.fabric.sixkuaqol.client.config.ModelVFXTransparencyConfig;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_10038;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_11788;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

/**
 * Applies alpha transparency to ModelEngine item displays that match the configured rules.
 */
@Environment(EnvType.CLIENT)
public class ModelVFXTransparencyFeature implements Feature {

    /**
     * Alpha reported for the skill rule while no model_key rule with pattern "qp_*" exists yet.
     */
    private static final float DEFAULT_SKILL_ITEM_DISPLAY_ALPHA = 0.35f;

    /**
     * Weak keys let state objects drop out of the map once nothing else references them;
     * WeakHashMap has no locking of its own, so every access goes through the synchronized
     * wrapper.
     */
    private final Map<class_10038, Float> stateAlpha = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Alpha per queued command object, written by registerQueuedItemCommand and removed when read
     * by pollCommandAlpha.
     */
    private final Map<Object, Float> commandAlpha = Collections.synchronizedMap(new WeakHashMap<>());
    private boolean enabled = true;
    /**
     * Holds the previous tick's activity so that the caches are cleared once, on the tick the
     * feature turns inactive.
     */
    private boolean lastActive = false;
    private ModelVFXTransparencyConfig config;

    @Override public String getId() { return "modelvfx_transparency"; }

    @Override
    public void onEnable() {
        enabled = true;
        // Binds the config section now; ensureConfigLoaded covers calls that arrive before
        // onEnable.
        config = ConfigManager.INSTANCE.settings.modelVfx;
    }

    @Override
    public void onDisable() {
        enabled = false;
        clearCaches();
    }

    @Override public boolean isEnabled() { return enabled; }

    @Override
    public void onTick() {
        // Active means enabled and either not restricted to debug mode or with some debug mode on;
        // a missing config counts as debug-only.
        boolean active = enabled && (!isDebugModeOnly() || DebugMode.isAnyEnabled());
        if (!active) {
            if (lastActive) {
                // Without this, alphas captured while active would still be found by wrapQueue,
                // which does not check whether the feature is active.
                clearCaches();
            }
            lastActive = false;
            return;
        }
        lastActive = true;
    }

    /**
     * The feature instance is fetched on every call, and nothing is stored when it is not
     * registered.
     */
    public static void captureItemDisplayState(class_8113.class_8122 entity, class_10038 state) {
        ModelVFXTransparencyFeature feature = FeatureManager.get(ModelVFXTransparencyFeature.class);
        if (feature != null) {
            feature.captureState(entity, state);
        }
    }

    /**
     * Returns the queue unchanged when the feature is absent or when no translucent alpha is
     * stored for this state.
     */
    public static class_11659 wrapItemDisplayQueue(class_10038 state, class_11659 queue) {
        ModelVFXTransparencyFeature feature = FeatureManager.get(ModelVFXTransparencyFeature.class);
        if (feature == null) return queue;
        return feature.wrapQueue(state, queue);
    }

    /**
     * Removes and returns the alpha registered for a queued item command, or 1 if there is none.
     */
    public static float takeCommandAlpha(Object command) {
        ModelVFXTransparencyFeature feature = FeatureManager.get(ModelVFXTransparencyFeature.class);
        if (feature == null) return 1.0f;
        return feature.pollCommandAlpha(command);
    }

    /**
     * Reads the alpha of the model_key rule with pattern "qp_*" without creating that rule.
     */
    public float getSkillItemDisplayAlpha() {
        ModelVFXTransparencyConfig.ItemDisplayRule rule = findDefaultSkillRule();
        return rule == null ? DEFAULT_SKILL_ITEM_DISPLAY_ALPHA : rule.alpha;
    }

    public void setSkillItemDisplayAlpha(float alpha) {
        ModelVFXTransparencyConfig.ItemDisplayRule rule = getOrCreateDefaultSkillRule();
        if (rule == null) return;
        // Clamped to [0, 1] before saving, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        rule.alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        saveConfig();
        // The cached alphas were computed from the old value; clearing them makes the next capture
        // resolve the new one.
        clearCaches();
    }

    public void reloadConfig() {
        // This replaces the shared settings object, so config has to be rebound to the new
        // modelVfx section; the old reference would go on reading the old values.
        ConfigManager.INSTANCE.settings = SettingsConfig.load();
        config = ConfigManager.INSTANCE.settings.modelVfx;
        clearCaches();
    }

    public String getConfigPathString() {
        return SettingsConfig.getConfigPath().toString();
    }

    private void captureState(class_8113.class_8122 entity, class_10038 state) {
        float alpha = resolveItemDisplayAlpha(entity);
        // Values at or above 0.999 count as opaque, and any old entry is removed so a reused state
        // object does not keep an alpha from an earlier entity.
        if (alpha >= 0.999f) {
            stateAlpha.remove(state);
        } else {
            stateAlpha.put(state, alpha);
        }
    }

    private class_11659 wrapQueue(class_10038 state, class_11659 queue) {
        Float alpha = stateAlpha.get(state);
        if (alpha == null || alpha >= 0.999f) return queue;
        return new ModelVFXItemAlphaQueue(queue, alpha, this);
    }

    private float resolveItemDisplayAlpha(class_8113.class_8122 entity) {
        if (!enabled) return 1.0f;
        ensureConfigLoaded();
        if (config == null) return 1.0f;
        // The same debug-only gate as onTick is checked here too, so capture returns opaque
        // whenever that gate is closed, whatever onTick last saw.
        if (config.debugModeOnly && !DebugMode.isAnyEnabled()) return 1.0f;

        List<ModelVFXItemModelRef> refs = ModelVFXInspector.collectModelRefs(entity);
        if (refs.isEmpty()) return 1.0f;

        // Rules are tried in list order and the first rule matching any of the entity's refs wins,
        // so list position is priority; null, disabled and blank-pattern rules are skipped.
        for (ModelVFXTransparencyConfig.ItemDisplayRule rule : config.itemDisplayRules) {
            if (rule == null || !rule.enabled || rule.pattern == null || rule.pattern.isBlank()) continue;
            for (ModelVFXItemModelRef ref : refs) {
                if (matchesRule(rule, ref)) {
                    return rule.alpha;
                }
            }
        }
        return 1.0f;
    }

    /**
     * Tags the last command in the batching queue's list, so it must be called right after the
     * command to tag has been appended; an opaque alpha or an empty list tags nothing.
     */
    void registerQueuedItemCommand(class_11788 batchingQueue, float alpha) {
        if (alpha >= 0.999f) return;
        List<class_11661.class_11668> commands = batchingQueue.method_73522();
        if (commands.isEmpty()) return;
        Object command = commands.get(commands.size() - 1);
        commandAlpha.put(command, alpha);
    }

    private float pollCommandAlpha(Object command) {
        // The tag is removed rather than just read, so each one applies once and untagged commands
        // read as 1.
        Float alpha = commandAlpha.remove(command);
        return alpha == null ? 1.0f : alpha;
    }

    private void clearCaches() {
        stateAlpha.clear();
        commandAlpha.clear();
    }

    private boolean isDebugModeOnly() {
        ensureConfigLoaded();
        return config == null || config.debugModeOnly;
    }

    private void ensureConfigLoaded() {
        if (config == null) {
            config = ConfigManager.INSTANCE.settings.modelVfx;
        }
    }

    private void saveConfig() {
        ConfigManager.INSTANCE.settings.save();
    }

    private ModelVFXTransparencyConfig.ItemDisplayRule getOrCreateDefaultSkillRule() {
        ensureConfigLoaded();
        if (config == null) return null;
        ModelVFXTransparencyConfig.ItemDisplayRule rule = findDefaultSkillRule();
        if (rule != null) return rule;
        rule = ModelVFXTransparencyConfig.createDefaultSkillRule();
        // Inserted at index 0, so the new rule is checked before every other rule in
        // resolveItemDisplayAlpha; it is saved at once.
        config.itemDisplayRules.add(0, rule);
        saveConfig();
        return rule;
    }

    private ModelVFXTransparencyConfig.ItemDisplayRule findDefaultSkillRule() {
        ensureConfigLoaded();
        if (config == null) return null;
        return config.findRuleByPattern("model_key", "qp_*");
    }

    private boolean matchesRule(ModelVFXTransparencyConfig.ItemDisplayRule rule, ModelVFXItemModelRef ref) {
        // References for which isModelEngineNamespace is false never match any rule.
        if (!ref.isModelEngineNamespace()) return false;
        // matchTarget is compared case-insensitively, and any value other than item_model or
        // part_name falls back to the model key.
        String candidate = switch (rule.matchTarget.toLowerCase(Locale.ROOT)) {
            case "item_model" -> ref.itemModelId().toString();
            case "part_name" -> ref.partName();
            case "model_key" -> ref.modelKey();
            default -> ref.modelKey();
        };
        return globMatches(rule.pattern, candidate);
    }

    // Translates a glob pattern ('*' and '?') into an anchored regex and matches the whole value.
    private boolean globMatches(String pattern, String value) {
        // Example: "qp_*" becomes ^qp_.*$, which matches "qp_fire" but not "xqp_fire"; a '.' in
        // the pattern is escaped so it matches only a literal dot.
        StringBuilder regex = new StringBuilder(pattern.length() * 2);
        regex.append('^');
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case '*' -> regex.append(".*");
                case '?' -> regex.append('.');
                case '\\', '.', '^', '$', '+', '-', '(', ')', '[', ']', '{', '}', '|' -> regex.append('\\').append(c);
                default -> regex.append(c);
            }
        }
        regex.append('$');
        return value.matches(regex.toString());
    }

    @Override
    public void registerDevCommands(LiteralArgumentBuilder<FabricClientCommandSource> dev) {
        // Adds "vfx config", "vfx reload" and "vfx alpha [value]" under the dev node; each handler
        // sends feedback and returns 1.
        dev.then(ClientCommandManager.literal("vfx")
                .then(ClientCommandManager.literal("config")
                        .executes(ctx -> {
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    "VFX config: " + getConfigPathString()));
                            return 1;
                        }))
                .then(ClientCommandManager.literal("reload")
                        .executes(ctx -> {
                            reloadConfig();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    "VFX config reloaded"));
                            return 1;
                        }))
                .then(ClientCommandManager.literal("alpha")
                        .executes(ctx -> {
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    String.format("VFX qp alpha: %.2f", getSkillItemDisplayAlpha())));
                            return 1;
                        })
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                                .executes(ctx -> {
                                    float alpha = FloatArgumentType.getFloat(ctx, "value");
                                    setSkillItemDisplayAlpha(alpha);
                                    ctx.getSource().sendFeedback(class_2561.method_43470(
                                            String.format("VFX qp alpha set to %.2f", getSkillItemDisplayAlpha())));
                                    return 1;
                                }))));
    }
}

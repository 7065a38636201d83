/*
 * Turns numbered dialogue option lines from chat into hotbar shortcuts. Incoming lines have their
 * § codes stripped and are matched against "[n] [..]..." together with a hover check, and their
 * numbers are collected into activeOptions. While options exist, the player is present and no
 * screen is open, a press of hotbar key n is used up and sends the command "interactions useoption
 * n" in place of its usual action. Options are cleared by dialogue end text, by disabling the
 * feature, after 240 ticks without a new option line, when an option is chosen, or when the world,
 * player or network handler reference changes or becomes null. A blank line before an option lets
 * a list start at a number other than 1.
 */
package mc.fabric.sixkuaqol.client.feature.interactions;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class InteractionOptionFeature implements Feature {
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/InteractionOption");

    /**
     * For example, "[2] [Ask] more" matches with group 1 being "2", but "[2] Ask" does not because
     * the second bracket pair is required.
     */
    private static final Pattern OPTION_LINE_PATTERN = Pattern.compile("^\\[(\\d+)]\\s+\\[[^\\]]+].*");
    /**
     * Matches § and the single character after it, and normalize removes each such pair.
     */
    private static final Pattern FORMAT_CODE_PATTERN = Pattern.compile("§.");
    private static final String DIALOGUE_END_TEXT = "對話結束";
    private static final int OPTION_TIMEOUT_TICKS = 240;

    /**
     * The TreeSet keeps option numbers sorted and stores a repeated number only once.
     */
    private final Set<Integer> activeOptions = new TreeSet<>();

    private boolean enabled = true;
    private boolean sawDialogueSpacer = false;
    private int optionTimeoutTicks = 0;
    /**
     * These three are compared by reference identity in shouldResetForSessionChange, not by
     * equals.
     */
    private Object lastWorldRef = null;
    private Object lastPlayerRef = null;
    private Object lastNetworkHandlerRef = null;

    @Override
    public String getId() {
        return "interaction_option";
    }

    @Override
    public void onEnable() {
        this.enabled = true;
    }

    @Override
    public void onDisable() {
        this.enabled = false;
        resetInteractionState();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void onGameMessage(class_2561 message, boolean overlay) {
        // Overlay messages are ignored, so only regular game messages can add options.
        if (!overlay) {
            onMessage(message);
        }
    }

    public void onChatMessage(class_2561 message) {
        onMessage(message);
    }

    /**
     * Static entry point; nothing happens when FeatureManager returns no instance.
     */
    public static void consumeHotbarInput(class_310 client) {
        InteractionOptionFeature feature = FeatureManager.get(InteractionOptionFeature.class);
        if (feature != null) {
            feature.consumeSceneHotbarInput(client);
        }
    }

    @Override
    public void onTick() {
        class_310 client = class_310.method_1551();
        // The check runs before rememberSession, so it compares this tick's references against
        // those stored on the previous tick.
        if (shouldResetForSessionChange(client)) {
            resetInteractionState();
        }
        rememberSession(client);

        // Each option line sets the counter to 240, so options are cleared on the 240th tick after
        // the last option line, and any new option line restarts the count.
        if (optionTimeoutTicks > 0) {
            optionTimeoutTicks--;
            if (optionTimeoutTicks == 0) {
                clearOptions();
            }
        }
    }

    private void onMessage(class_2561 message) {
        if (!this.enabled) {
            return;
        }

        String normalized = normalize(message.getString());
        // A line made only of format codes or whitespace, such as "§7 ", counts as a spacer as
        // well.
        if (normalized.isEmpty()) {
            this.sawDialogueSpacer = true;
            return;
        }

        if (normalized.contains(DIALOGUE_END_TEXT)) {
            resetInteractionState();
            return;
        }

        Matcher matcher = OPTION_LINE_PATTERN.matcher(normalized);
        // A line that is not an option clears the spacer flag, so a spacer only counts when an
        // option line follows it directly.
        if (!matcher.matches() || !hasHover(message, class_2583.field_24360)) {
            this.sawDialogueSpacer = false;
            return;
        }

        int optionNumber = Integer.parseInt(matcher.group(1));
        // When no list is active and no spacer came just before, only option 1 can start a list,
        // so a stray "[3] [x]" line is ignored; once a list is active, any number is added.
        if (!this.sawDialogueSpacer && this.activeOptions.isEmpty() && optionNumber != 1) {
            return;
        }

        // Option 1 starts a new list and drops any numbers left from an earlier one.
        if (optionNumber == 1) {
            activeOptions.clear();
        }

        activeOptions.add(optionNumber);
        optionTimeoutTicks = OPTION_TIMEOUT_TICKS;
        sawDialogueSpacer = false;
        // Storing the current references here prevents a change that happened before this option
        // arrived from resetting the new list on the next tick.
        rememberSession(class_310.method_1551());
    }

    private void consumeSceneHotbarInput(class_310 client) {
        if (!this.enabled || !isInteractionSceneActive(client)) {
            return;
        }

        // Key index i stands for option i + 1, so only options up to the number of hotbar keys can
        // be chosen.
        class_304[] hotbarKeys = client.field_1690.field_1852;
        for (int i = 0; i < hotbarKeys.length; i++) {
            int optionNumber = i + 1;
            if (!this.activeOptions.contains(optionNumber)) {
                continue;
            }

            // Drain all pending presses so the hotbar slot does not change
            boolean consumedAnyPress = false;
            while (hotbarKeys[i].method_1436()) {
                consumedAnyPress = true;
            }

            // Only the first key with pending presses is handled, and presses on later keys are
            // left alone. The options are cleared even when there is no network handler and no
            // command is sent.
            if (consumedAnyPress) {
                if (client.method_1562() != null) {
                    String command = "interactions useoption " + optionNumber;
                    client.method_1562().method_45730(command);
                }
                clearOptions();
                return;
            }
        }
    }

    /**
     * Requires field_1724 to be non-null, field_1755 to be null and at least one option to be
     * active.
     */
    private boolean isInteractionSceneActive(class_310 client) {
        return client.field_1724 != null
                && client.field_1755 == null
                && !this.activeOptions.isEmpty();
    }

    /**
     * With no options there is nothing to reset, so no references are compared. A stored null
     * reference is skipped, so a value that was null on the previous tick never counts as a
     * change.
     */
    private boolean shouldResetForSessionChange(class_310 client) {
        if (this.activeOptions.isEmpty()) {
            return false;
        }

        Object world = client.field_1687;
        Object player = client.field_1724;
        Object networkHandler = client.method_1562();
        if (world == null || player == null || networkHandler == null) {
            return true;
        }

        return (lastWorldRef != null && world != lastWorldRef)
                || (lastPlayerRef != null && player != lastPlayerRef)
                || (lastNetworkHandlerRef != null && networkHandler != lastNetworkHandlerRef);
    }

    private void rememberSession(class_310 client) {
        lastWorldRef = client.field_1687;
        lastPlayerRef = client.field_1724;
        lastNetworkHandlerRef = client.method_1562();
    }

    private void resetInteractionState() {
        clearOptions();
        sawDialogueSpacer = false;
    }

    private void clearOptions() {
        activeOptions.clear();
        optionTimeoutTicks = 0;
    }

    /**
     * Recursive search: each node's style is resolved against the style inherited from its parent,
     * and a non-null method_10969 on that resolved style counts as a hover. Arguments of
     * class_2588 content are searched before the siblings, and each child inherits the parent's
     * resolved style.
     */
    private boolean hasHover(class_2561 text, class_2583 inheritedStyle) {
        class_2583 resolvedStyle = text.method_10866().method_27702(inheritedStyle);
        if (resolvedStyle.method_10969() != null) {
            return true;
        }

        if (text.method_10851() instanceof class_2588 translatable) {
            for (Object arg : translatable.method_11023()) {
                if (arg instanceof class_2561 argText && hasHover(argText, resolvedStyle)) {
                    return true;
                }
            }
        }

        for (class_2561 sibling : text.method_10855()) {
            if (hasHover(sibling, resolvedStyle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, "§a[1]§r [Go] " becomes "[1] [Go]".
     */
    private String normalize(String raw) {
        return FORMAT_CODE_PATTERN.matcher(raw).replaceAll("").trim();
    }
}

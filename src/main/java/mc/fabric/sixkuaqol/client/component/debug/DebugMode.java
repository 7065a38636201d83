/*
 * Holds a fixed set of named on/off dev flags that other components query through static methods,
 * such as the DPS tracker checking damage-read. The static methods go through the instance stored
 * by init, so before init there are no names, every flag reads off, and toggle returns false.
 */
package mc.fabric.sixkuaqol.client.component.debug;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mc.fabric.sixkuaqol.client.component.Component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Named dev toggles. Flipping a toggle prints a state-change confirmation to chat; components
 * check the matching flag.
 *
 * Toggles are off by default.
 */
@Environment(EnvType.CLIENT)
public final class DebugMode implements Component {

    public static final String CHEST_SCAN = "chest-scan";
    public static final String TELLRAW = "tellraw";
    public static final String MODEL_PROBE = "model-probe";
    public static final String ENTITY_PROBE = "entity-probe";
    public static final String DAMAGE_READ = "damage-read";
    public static final String BOSSBAR_PROBE = "bossbar-probe";

    private static DebugMode instance;
    /**
     * Keeps insertion order, so names() lists the flags in constructor order.
     */
    private final Map<String, Boolean> toggles = new LinkedHashMap<>();

    /**
     * Only names added here can ever be toggled.
     */
    public DebugMode() {
        toggles.put(CHEST_SCAN, false);
        toggles.put(TELLRAW, false);
        toggles.put(MODEL_PROBE, false);
        toggles.put(ENTITY_PROBE, false);
        toggles.put(DAMAGE_READ, false);
        toggles.put(BOSSBAR_PROBE, false);
    }

    @Override public String id() { return "debug_mode"; }

    @Override public void init() { instance = this; }

    public static Set<String> names() {
        return instance == null ? Set.of() : instance.toggles.keySet();
    }

    /** Flip a toggle and print the new state to the player. Returns the new state. */
    public static boolean toggle(String name) {
        // An unknown name returns false, the same as a flag turned off.
        if (instance == null || !instance.toggles.containsKey(name)) return false;
        boolean now = !instance.toggles.get(name);
        instance.toggles.put(name, now);
        class_310 client = class_310.method_1551();
        // Without a player, the flag still flips but no chat line is sent.
        if (client.field_1724 != null) {
            String state = now ? "§aON" : "§cOFF";
            client.field_1724.method_7353(
                class_2561.method_43470("[6kua] dev " + name + ": " + state), false);
        }
        return now;
    }

    public static boolean isEnabled(String name) {
        // A name missing from the map reads as off rather than unboxing null.
        return instance != null && Boolean.TRUE.equals(instance.toggles.get(name));
    }

    /** True when any dev toggle is on. */
    public static boolean isAnyEnabled() {
        if (instance == null) return false;
        for (Boolean v : instance.toggles.values()) if (v) return true;
        return false;
    }
}

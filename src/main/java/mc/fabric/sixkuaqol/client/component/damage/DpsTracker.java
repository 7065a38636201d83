package mc.fabric.sixkuaqol.client.component.damage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mc.fabric.sixkuaqol.client.component.ClientSignals;
import mc.fabric.sixkuaqol.client.component.Component;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.config.DpsHudConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8113;

/**
 * Reads outgoing damage from the damage-indicator text-display holograms. Every tick we look for
 * text-display entities around the player whose custom name is {@code damageIndicator}, decode
 * their value, and keep the newly-seen ones as this tick's outgoing damage.
 *
 * <p>The damage rate is an <b>exponentially-weighted moving average (EMA) of new damage per
 * second</b>:
 * <pre>
 *   ema <- ema + (1 - e^(-Δt/τ)) * (instantDPS - ema)</pre>
 * It only rises when damage is newly observed and decays toward zero when idle.
 * {@code emaFast} (τ=2.5s) feeds the HUD gauge; {@code emaSlow} (τ=10s) backs the "average DPS"
 * stat.
 *
 * <p>Enabled by the {@code dpsHud} config toggle or the {@code damage-read} dev flag.
 */
@Environment(EnvType.CLIENT)
public final class DpsTracker implements Component {

    private static final double SCAN_RADIUS = 48.0; // blocks
    /** EMA time constants (s). Fast = responsive gauge; Slow = smooth "average DPS" stat. */
    private static final double TAU_FAST_S = 2.5;
    private static final double TAU_SLOW_S = 10.0;

    /** One parsed damage-indicator hit. */
    @Environment(EnvType.CLIENT)
    public record DamageEvent(double value, long timeMs, double x, double y, double z) {}

    private static DpsTracker instance;

    private final Set<Integer> seenIds = new HashSet<>();       // indicators already counted
    private final List<DamageEvent> lastTickNew = new ArrayList<>(); // hits first seen this tick

    private double emaFast;        // gauge (τ = 2.5s)
    private double emaSlow;        // average stat (τ = 10s)
    private long lastUpdateMs;     // last EMA step
    private long lastDamageMs;     // last time positive damage was observed

    @Override public String id() { return "dps_tracker"; }

    @Override
    public void init() {
        instance = this;
        ClientSignals.TICK.register(c -> onTick(c));
    }

    public static DpsTracker get() { return instance; }

    private void onTick(class_310 client) {
        lastTickNew.clear();
        // Switching off or leaving the world clears all state, so re-enabling starts from a zero
        // rate with no stale ids.
        if (!isActive() || client.field_1724 == null || client.field_1687 == null) {
            reset();
            return;
        }
        long now = System.currentTimeMillis();
        class_238 box = client.field_1724.method_5829().method_1014(SCAN_RADIUS);
        List<class_8113.class_8123> indicators =
            client.field_1687.method_8390(class_8113.class_8123.class, box, this::isDamageIndicator);

        double damageThisTick = 0;
        Set<Integer> present = new HashSet<>();
        for (class_8113.class_8123 e : indicators) {
            present.add(e.method_5628());
            // Each hologram adds its damage once, on the first tick its id is seen, even though it
            // stays in range for several ticks.
            if (!seenIds.add(e.method_5628())) continue; // already counted this hologram
            class_8113.class_8123.class_8230 data = e.method_49784();
            class_2561 textComp = (data == null) ? null : data.comp_1334();
            String raw = textComp == null ? "" : textComp.getString();
            Double value = DamageGlyphs.decode(raw).value();
            // The id stays in seenIds even when unreadable, so it is not re-decoded on later
            // ticks.
            if (value == null) continue; // no readable number, contributes nothing
            damageThisTick += value;
            lastTickNew.add(new DamageEvent(value, now, e.method_23317(), e.method_23318(), e.method_23321()));
        }
        // prune counted ids whose entity has despawned (avoid unbounded growth + reuse collisions)
        seenIds.retainAll(present);
        if (damageThisTick > 0) lastDamageMs = now;

        stepEma(now, damageThisTick);
    }

    /** Step the two EMAs with dt derived from wall-clock, feeding the new-damage rate. */
    private void stepEma(long now, double damageThisTick) {
        // The first step after a reset assumes one 50 ms tick, because there is no earlier
        // timestamp.
        double dt = lastUpdateMs == 0 ? 0.05 : (now - lastUpdateMs) / 1000.0;
        lastUpdateMs = now;
        // A clock that has not advanced or has gone backwards skips the step, which avoids
        // dividing by zero or a negative dt.
        if (dt <= 0) return;
        // After a 3 s stall, dt is taken as 1 s, so damage from that tick is spread over one
        // second instead of three.
        if (dt > 1.0) dt = 1.0; // cap after a stall (no spurious spike)
        double instRate = damageThisTick / dt;
        // With dt = 0.05 s, the fast gain is 1 - e^(-0.02) ≈ 0.0198 and the slow gain is ≈ 0.005.
        emaFast += (1.0 - Math.exp(-dt / TAU_FAST_S)) * (instRate - emaFast);
        emaSlow += (1.0 - Math.exp(-dt / TAU_SLOW_S)) * (instRate - emaSlow);
    }

    private void reset() {
        seenIds.clear();
        emaSlow = 0;
        emaFast = 0;
        // Zero acts as the "no previous step" marker that both stepEma and msSinceDamage check.
        lastUpdateMs = 0;
        lastDamageMs = 0;
    }

    private boolean isDamageIndicator(class_8113.class_8123 entity) {
        return entity.method_16914()
            && entity.method_5797() != null
            && DamageGlyphs.INDICATOR_NAME.equals(entity.method_5797().getString());
    }

    /** True when the HUD gauge should be ticking (config toggle or dev flag). */
    public boolean isActive() {
        DpsHudConfig cfg = ConfigManager.INSTANCE.dpsHud;
        // The dev flag turns tracking on even when the config is off or not yet loaded.
        return (cfg != null && cfg.enabled) || DebugMode.isEnabled(DebugMode.DAMAGE_READ);
    }

    /** Current gauge DPS (fast EMA of new damage/sec). */
    public double getDps() { return emaFast; }

    /** Slow-smoothed DPS for the "average DPS" stat. */
    public double getAvgDps() { return emaSlow; }

    /** Milliseconds since damage was last observed (Long.MAX_VALUE if never). */
    public long msSinceDamage() {
        // Uses wall-clock time, so the result can go negative if the system clock moves backwards.
        return lastDamageMs == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - lastDamageMs;
    }

    /** New damage indicators seen this tick. */
    public List<DamageEvent> getLastTickNew() { return lastTickNew; }
}

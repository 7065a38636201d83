/*
 * While both this feature and the "damage-read" debug mode are on, each tick scans around the
 * local player for class_8113.class_8123 entities named "damageIndicator" and logs each new one
 * once. The log line holds the value decoded by DamageGlyphs, the position, the nearest player
 * with distance, and any glyphs that could not be decoded. seenIds carries state between ticks and
 * is cleared when the feature is disabled, when debug mode turns off, or when there is no player
 * or world.
 */
package mc.fabric.sixkuaqol.client.feature.damage;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import mc.fabric.sixkuaqol.client.component.damage.DamageGlyphs;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_8113;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class DamageReaderFeature implements Feature {
	private static final Logger LOGGER = LoggerFactory.getLogger("6kua/DamageReader");
	private static final double SCAN_RADIUS = 48.0;

	private boolean enabled = true;
	private boolean lastDebugEnabled = false;
	/**
	 * Ids already logged, pruned each tick to those still in range, so an indicator that leaves
	 * and comes back is logged again.
	 */
	private final Set<Integer> seenIds = new HashSet<>();

	@Override
	public String getId() {
		return "damage_reader";
	}

	@Override
	public void onEnable() {
		enabled = true;
	}

	@Override
	public void onDisable() {
		enabled = false;
		seenIds.clear();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onTick() {
		boolean debugEnabled = DebugMode.isEnabled("damage-read");
		if (!enabled || !debugEnabled) {
			// lastDebugEnabled makes the clear happen on the first tick after debug mode or the
			// feature turns off.
			if (lastDebugEnabled) {
				seenIds.clear();
			}
			lastDebugEnabled = false;
			return;
		}

		lastDebugEnabled = true;
		var client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			// Clearing here keeps ids from being carried over once a player and world exist again.
			seenIds.clear();
			return;
		}

		// The player's bounding box grown by SCAN_RADIUS in every direction.
		var scanBox = client.field_1724.method_5829().method_1014(SCAN_RADIUS);
		var indicators = client.field_1687.method_8390(
			class_8113.class_8123.class,
			scanBox,
			this::isDamageIndicator
		);

		Set<Integer> nowPresent = new HashSet<>();
		for (var indicator : indicators) {
			nowPresent.add(indicator.method_5628());
			// Set.add is true only for an id not yet present, so each indicator is logged once
			// while it stays in range.
			if (seenIds.add(indicator.method_5628())) {
				logDamage(client, indicator);
			}
		}
		// Drops ids of indicators no longer found this tick.
		seenIds.retainAll(nowPresent);
	}

	private boolean isDamageIndicator(class_8113.class_8123 entity) {
		// Requires method_16914 to be true and the name text to equal "damageIndicator" exactly.
		return entity.method_16914()
			&& entity.method_5797() != null
			&& "damageIndicator".equals(entity.method_5797().getString());
	}

	private void logDamage(class_310 client, class_8113.class_8123 indicator) {
		var data = indicator.method_49784();
		var text = data == null ? null : data.comp_1334();
		// Missing data or text is decoded as an empty string, so decoding always runs.
		var decoded = DamageGlyphs.decode(text == null ? "" : text.getString());
		var nearest = nearestPlayer(client, indicator);
		String nearestDesc = nearest == null
			? "<none>"
			: nearest.method_5477().getString() + " @"
				+ String.format(Locale.ROOT, "%.1f", indicator.method_5739(nearest)) + "m";

		StringBuilder sb = new StringBuilder();
		sb.append("[DamageReader] ");
		sb.append(decoded.value() != null ? "dmg=" + decoded.value() : "dmg=<undecodable>");
		sb.append("  pos=").append(String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)",
			indicator.method_23317(), indicator.method_23318(), indicator.method_23321()));
		sb.append("  nearestPlayer=").append(nearestDesc);
		sb.append("  entity#").append(indicator.method_5628());
		if (!decoded.unknown().isEmpty()) {
			sb.append("  unknownGlyphs=").append(decoded.unknown());
		}
		LOGGER.info("{}", sb);
	}

	/**
	 * Keeps the player with the smallest method_5858 value; the strict comparison lets the first
	 * of equal values win, and null is returned when the world lists no players.
	 */
	private class_1657 nearestPlayer(class_310 client, class_8113.class_8123 indicator) {
		class_1657 best = null;
		double bestSq = Double.MAX_VALUE;
		for (class_1657 player : client.field_1687.method_18456()) {
			double sq = player.method_5858(indicator);
			if (sq < bestSq) {
				bestSq = sq;
				best = player;
			}
		}
		return best;
	}
}

// Stand-in for Minecraft's boss bar HUD (class_337): the shown boss bars in a map.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import mc.fabric.sixkuaqol.mixin.client.accessor.BossBarHudAccessor;

public class class_337 implements BossBarHudAccessor {
    /** bossBars */
    public final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    @Override
    public Map<UUID, class_345> getBossBars() {
        return field_2060;
    }
}

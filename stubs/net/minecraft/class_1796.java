// Stand-in for Minecraft's ItemCooldownManager (class_1796): cooldown entries per group id and a tick counter.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import mc.fabric.sixkuaqol.mixin.client.accessor.ItemCooldownEntryAccessor;
import mc.fabric.sixkuaqol.mixin.client.accessor.ItemCooldownManagerAccessor;

public class class_1796 implements ItemCooldownManagerAccessor {
    /** entries: cooldown group → (start tick, end tick) */
    public final Map<class_2960, class_1797> field_8024 = new HashMap<>();
    /** tick */
    public int field_8025;

    public class_1796() {}

    /** isCoolingDown */
    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0.0F) > 0.0F;
    }

    /** getCooldownProgress: remaining share of the cooldown, 1 at its start, 0 when over. */
    public float method_7905(class_1799 stack, float tickProgress) {
        class_1797 entry = field_8024.get(method_62835(stack));
        if (entry == null) return 0.0F;
        float total = entry.comp_3084() - entry.comp_3083();
        float remaining = entry.comp_3084() - (field_8025 + tickProgress);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, remaining / total));
    }

    /** getGroup: the use_cooldown component's group, else the item's id. */
    public class_2960 method_62835(class_1799 stack) {
        class_10130 cd = stack.method_58694(class_9334.field_53966);
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        return cd == null ? itemId : cd.comp_3092().orElse(itemId);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<class_2960, Object> sixkuaqol_getEntries() {
        return (Map) field_8024;
    }

    @Override
    public int sixkuaqol_getTick() {
        return field_8025;
    }

    /** Entry(int startTick, int endTick) */
    public record class_1797(int comp_3083, int comp_3084) implements ItemCooldownEntryAccessor {
        @Override
        public int sixkuaqol_getEndTick() { return comp_3084; }
    }
}

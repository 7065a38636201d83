// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and a map of data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Only components set on this stack are held, so a type that only the item's default components
 * would supply reads as null here, unlike the game, which merges the item's defaults in; the codec
 * below likewise writes every set component, where the game writes only the changes from those
 * defaults.
 */
public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    /**
     * CODEC: {id, count, components{"minecraft:type": value}} (an empty stack is an error, as in the game).
     * Text values use the text codec, custom_data its NBT, lore a list of texts.
     */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error(() -> "Item must not be minecraft:air");
            try {
                return DataResult.success(encode(ops, stack));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Failed to encode stack: " + e.getMessage());
            }
        }
    };

    private final class_1792 item;
    public int count;
    /** The data components set on this stack, in the order they were set. */
    public final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    /** isEmpty */
    public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }

    /** get(ComponentType) */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    /** set(ComponentType, value): returns the previous value. Setting null removes it. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** getComponents */
    public class_9323 method_57353() { return class_9323.of(components); }

    /** getName: custom name, else item name component, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        if (custom != null) return custom;
        class_2561 itemName = method_58694(class_9334.field_50239);
        return itemName != null ? itemName : method_7909().method_63680();
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
    }

    private static <T> T encode(DynamicOps<T> ops, class_1799 stack) {
        Map<T, T> map = new LinkedHashMap<>();
        map.put(ops.createString("id"), ops.createString(class_7923.field_41178.method_10221(stack.method_7909()).toString()));
        map.put(ops.createString("count"), ops.createInt(stack.method_7947()));
        if (!stack.components.isEmpty()) {
            Map<T, T> comps = new LinkedHashMap<>();
            stack.components.forEach((type, value) -> comps.put(ops.createString(type.toString()), encodeValue(ops, value)));
            map.put(ops.createString("components"), ops.createMap(comps));
        }
        return ops.createMap(map);
    }

    private static <T> T encodeValue(DynamicOps<T> ops, Object value) {
        if (value instanceof class_2561 text) return class_8824.field_46597.encodeStart(ops, text).getOrThrow();
        if (value instanceof class_9279 data) return class_2509.field_11560.convertTo(ops, data.method_57461());
        if (value instanceof class_2520 nbt) return class_2509.field_11560.convertTo(ops, nbt);
        if (value instanceof class_9290 lore) return encodeValue(ops, lore.comp_2400());
        if (value instanceof class_9282 dyed) return ops.createInt(dyed.comp_2384());
        if (value instanceof class_10130 cd) {
            Map<T, T> m = new LinkedHashMap<>();
            m.put(ops.createString("seconds"), ops.createFloat(cd.comp_3091()));
            cd.comp_3092().ifPresent(g -> m.put(ops.createString("cooldown_group"), ops.createString(g.toString())));
            return ops.createMap(m);
        }
        if (value instanceof class_9280 cmd) {
            Map<T, T> m = new LinkedHashMap<>();
            m.put(ops.createString("floats"), encodeValue(ops, cmd.floats()));
            m.put(ops.createString("flags"), encodeValue(ops, cmd.flags()));
            m.put(ops.createString("strings"), encodeValue(ops, cmd.strings()));
            m.put(ops.createString("colors"), encodeValue(ops, cmd.colors()));
            return ops.createMap(m);
        }
        if (value instanceof List<?> list) return ops.createList(list.stream().map(v -> encodeValue(ops, v)));
        if (value instanceof Boolean b) return ops.createBoolean(b);
        if (value instanceof Number n) return ops.createNumeric(n);
        // Any other component value is written as its toString string, where the game encodes each
        // component with that component type's own codec.
        return ops.createString(Objects.toString(value));
    }
}

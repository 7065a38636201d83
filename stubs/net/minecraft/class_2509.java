// Stand-in for Minecraft's NbtOps (class_2509): DynamicOps over NBT elements.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DynamicOps;

public class class_2509 implements DynamicOps<class_2520> {
    /** INSTANCE */
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    @Override public class_2520 empty() { return class_2491.field_21033; }

    @Override public class_2520 createString(String value) { return new class_2519(value); }

    /**
     * Keeps the boxed type (an Integer gives an int tag, a Float a float tag) and turns other
     * whole-valued numbers into int or long tags, where the game's NbtOps makes a double tag of
     * every number.
     */
    @Override
    public class_2520 createNumeric(Number n) {
        if (n instanceof Byte b) return new class_2481(b);
        if (n instanceof Short s) return new class_2516(s);
        if (n instanceof Integer i) return new class_2497(i);
        if (n instanceof Long l) return new class_2503(l);
        if (n instanceof Float f) return new class_2494(f);
        if (n instanceof Double d) return new class_2489(d);
        double d = n.doubleValue();
        if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return new class_2497((int) d);
        if (d == Math.rint(d) && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return new class_2503((long) d);
        return new class_2489(d);
    }

    @Override public class_2520 createBoolean(boolean value) { return new class_2481((byte) (value ? 1 : 0)); }

    @Override
    public class_2520 createList(Stream<class_2520> values) {
        class_2499 list = new class_2499();
        values.forEach(list::add);
        return list;
    }

    @Override
    public class_2520 createMap(Map<class_2520, class_2520> map) {
        class_2487 c = new class_2487();
        map.forEach((k, v) -> c.method_10566(k.method_68658().orElseGet(k::toString), v));
        return c;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, class_2520 input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        if (input == null || input instanceof class_2491) return outOps.empty();
        if (input instanceof class_2487 c) {
            Map<U, U> map = new LinkedHashMap<>();
            c.entries.forEach((k, v) -> map.put(outOps.createString(k), convertTo(outOps, v)));
            return outOps.createMap(map);
        }
        if (input instanceof class_2499 l) {
            List<U> list = new ArrayList<>();
            for (class_2520 e : l) list.add(convertTo(outOps, e));
            return outOps.createList(list.stream());
        }
        if (input instanceof class_2519 s) return outOps.createString(s.comp_3831());
        if (input instanceof class_2514 n) return outOps.createNumeric(n.numberValue());
        return outOps.createString(input.toString());
    }

    @Override
    public String toString() { return "NBT"; }
}

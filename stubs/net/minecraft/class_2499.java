// Stand-in for Minecraft's NbtList (class_2499): an ordered list of NBT values.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    public final List<class_2520> values = new ArrayList<>();

    public class_2499() {}

    public class_2499(List<? extends class_2520> values) { this.values.addAll(values); }

    @Override public class_2520 get(int index) { return values.get(index); }

    @Override public int size() { return values.size(); }

    @Override public class_2520 set(int index, class_2520 e) { return values.set(index, e); }

    @Override public void add(int index, class_2520 e) { values.add(index, e); }

    @Override public class_2520 remove(int index) { return values.remove(index); }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) copy.values.add(e.method_10707());
        return copy;
    }

    @Override
    public String toString() {
        return values.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }
}

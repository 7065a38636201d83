// Stand-in for Minecraft's ComponentMap (class_9323): the data components of a stack, iterable as class_9336 entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface class_9323 extends Iterable<class_9336<?>> {
    /** get */
    <T> T method_58694(class_9331<? extends T> type);

    /** A read-only view of a type → value map. */
    static class_9323 of(Map<class_9331<?>, Object> map) {
        return new class_9323() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T method_58694(class_9331<? extends T> type) { return (T) map.get(type); }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public Iterator<class_9336<?>> iterator() {
                List<class_9336<?>> list = new ArrayList<>();
                map.forEach((k, v) -> list.add(new class_9336((class_9331) k, v)));
                return list.iterator();
            }

            @Override
            public String toString() { return map.toString(); }
        };
    }
}

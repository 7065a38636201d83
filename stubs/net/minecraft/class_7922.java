// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers unknown lookups with a default id.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> implements class_2378<T> {
    public final class_2960 defaultId;
    public final Map<class_2960, T> byId = new LinkedHashMap<>();
    public final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /** Registers a value under an id (the game does this at bootstrap; tests do it for their own values). */
    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }
}

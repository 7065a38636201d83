// Stand-in for Minecraft's RegistryOps (class_6903): DynamicOps that also carry the registries; here it delegates.
package net.minecraft;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DynamicOps;

public class class_6903<T> implements DynamicOps<T> {
    public final DynamicOps<T> delegate;
    /** The registries given at creation (the game's registry lookup); kept, not used. */
    public final Object registries;

    protected class_6903(DynamicOps<T> delegate, Object registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    /** of(DynamicOps, RegistryWrapper.WrapperLookup) */
    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, Object registries) {
        return new class_6903<>(delegate, registries);
    }

    @Override public T empty() { return delegate.empty(); }

    @Override public T createString(String value) { return delegate.createString(value); }

    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }

    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    @Override public T createList(Stream<T> values) { return delegate.createList(values); }

    @Override public T createMap(Map<T, T> map) { return delegate.createMap(map); }

    @Override public <U> U convertTo(DynamicOps<U> outOps, T input) { return delegate.convertTo(outOps, input); }
}

// Stand-in for Fabric Loader's client entrypoint interface: the loader calls onInitializeClient once at start.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

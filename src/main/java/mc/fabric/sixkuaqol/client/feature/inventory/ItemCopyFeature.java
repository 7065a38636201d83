package mc.fabric.sixkuaqol.client.feature.inventory;

import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Copies the hovered item in a container screen: Shift+C puts its tooltip text on the
 * clipboard, Ctrl+C its tooltip picture. The keys are handled in HandledScreenKeyMixin, which
 * checks this feature first.
 */
@Environment(EnvType.CLIENT)
public class ItemCopyFeature implements Feature {

    /**
     * Starts on. onEnable and onDisable only flip this flag, and isEnabled is what the key
     * handling reads.
     */
    private boolean enabled = true;

    @Override public String getId() { return "item_copy"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }
}

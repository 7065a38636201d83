/*
 * Names the two drawing targets, HUD and WORLD, that RenderDispatcher has separate passes for.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum RenderLayer {
    HUD,
    WORLD
}

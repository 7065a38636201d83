/*
 * Sends each render pass to every enabled Feature from FeatureManager.getAll() that implements the
 * matching interface: HudRenderable for the HUD pass and WorldRenderable for the world pass.
 * Features are called in the order getAll returns them, and the enabled check runs again on each
 * call.
 */
package mc.fabric.sixkuaqol.client.render;

import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RenderDispatcher {

    public static void dispatchHud(HudRenderContext ctx) {
        for (Feature f : FeatureManager.getAll()) {
            if (f.isEnabled() && f instanceof HudRenderable r) {
                r.renderHud(ctx);
            }
        }
    }

    public static void dispatchWorld(WorldRenderContext ctx) {
        for (Feature f : FeatureManager.getAll()) {
            if (f.isEnabled() && f instanceof WorldRenderable r) {
                r.renderWorld(ctx);
            }
        }
    }
}

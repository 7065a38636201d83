/*
 * Extends Renderable with a world-rendering hook that receives a WorldRenderContext.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface WorldRenderable extends Renderable {
	void renderWorld(WorldRenderContext ctx);
}

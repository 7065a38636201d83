/*
 * Bundles the class_332 and class_9779 objects that RenderDispatcher.dispatchHud hands to each
 * HudRenderable.renderHud call.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public record HudRenderContext(
        class_332 drawContext,
        class_9779 tickCounter
) {}

/*
 * Immutable carrier of the matrices, consumers and camPos handed together to
 * WorldRenderable.renderWorld.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

@Environment(EnvType.CLIENT)
public record WorldRenderContext(
		class_4587 matrices,
		class_4597 consumers,
		class_243 camPos
) {
}

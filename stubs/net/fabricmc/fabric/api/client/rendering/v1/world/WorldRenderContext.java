// Stand-in for Fabric API's WorldRenderContext (an interface there, a plain record here): the matrix stack, the vertex consumers and the world render state of the frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_12076;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContext(class_4587 matrices, class_4597 consumers, class_12076 worldState) {
}

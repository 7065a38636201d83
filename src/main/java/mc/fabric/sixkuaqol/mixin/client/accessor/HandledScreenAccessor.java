/*
 * Exposes the private method method_64240 of class_465, which takes a screen x and y and returns a
 * class_1735. Callers must handle the null result the annotation allows.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface HandledScreenAccessor {
    @Invoker("method_64240")
    @Nullable
    class_1735 sixkuaqol_getSlotAt(double x, double y);
}

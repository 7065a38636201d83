/*
 * Reads the int component comp_3084 from the nested type class_1796$class_1797, which the Mixin
 * targets by its internal name string.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_1796$class_1797")
public interface ItemCooldownEntryAccessor {
    @Accessor("comp_3084")
    int sixkuaqol_getEndTick();
}

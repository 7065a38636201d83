/*
 * Exposes two private fields of class_1796: the map field_8024 keyed by class_2960, and the int
 * field_8025. Map values are typed Object, so any typed access to an entry needs a cast first.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1796;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1796.class)
public interface ItemCooldownManagerAccessor {
    @Accessor("field_8024")
    Map<class_2960, Object> sixkuaqol_getEntries();

    @Accessor("field_8025")
    int sixkuaqol_getTick();
}

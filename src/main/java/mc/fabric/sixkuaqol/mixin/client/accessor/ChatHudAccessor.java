/*
 * Gives read access to two private fields of class_338: the list of class_303.class_7590 held in
 * field_2064, and the int held in field_2066.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatHudAccessor {
    @Accessor("field_2064")
    List<class_303.class_7590> getVisibleMessages();

    @Accessor("field_2066")
    int getScrolledLines();
}

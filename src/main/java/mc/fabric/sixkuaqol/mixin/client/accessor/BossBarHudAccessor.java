/*
 * Exposes the private map field field_2060 of class_337 through a Mixin accessor, so other code
 * can read its UUID-keyed class_345 entries directly.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public interface BossBarHudAccessor {
    @Accessor("field_2060")
    Map<UUID, class_345> getBossBars();
}

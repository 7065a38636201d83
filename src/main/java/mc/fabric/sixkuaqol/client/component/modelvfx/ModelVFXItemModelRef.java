/*
 * Splits an item model identifier's path into a model key and a part name, and flags the key's
 * family by its prefix.
 */
package mc.fabric.sixkuaqol.client.component.modelvfx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record ModelVFXItemModelRef(
        class_2960 itemModelId,
        String modelKey,
        String partName,
        boolean normalModel,
        boolean skillModel
) {
    /**
     * Only the first slash splits. Example: normal_boss/arm/left gives key normal_boss, part
     * arm/left and normalModel true; qp_fire gives key qp_fire, part "" and skillModel true; a
     * trailing slash as in boss/ also gives part "".
     */
    public static ModelVFXItemModelRef parse(class_2960 itemModelId) {
        String path = itemModelId.method_12832();
        int slashIndex = path.indexOf('/');
        String modelKey = slashIndex >= 0 ? path.substring(0, slashIndex) : path;
        String partName = slashIndex >= 0 && slashIndex + 1 < path.length()
                ? path.substring(slashIndex + 1)
                : "";

        return new ModelVFXItemModelRef(
                itemModelId,
                modelKey,
                partName,
                modelKey.startsWith("normal_"),
                modelKey.startsWith("qp_")
        );
    }

    public boolean isModelEngineNamespace() {
        return "modelengine".equals(itemModelId.method_12836());
    }

    public String family() {
        if (normalModel) {
            return "normal";
        }
        if (skillModel) {
            return "skill";
        }
        return "other";
    }
}

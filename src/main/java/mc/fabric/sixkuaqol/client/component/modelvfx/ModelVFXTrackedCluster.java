/*
 * Immutable snapshot of one group of nearby entities, holding the model data and type flags
 * gathered for it; kind() turns those flags into a label.
 */
package mc.fabric.sixkuaqol.client.component.modelvfx;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record ModelVFXTrackedCluster(
        int clusterId,
        class_1297 anchor,
        List<class_1297> entities,
        class_238 bounds,
        List<class_2960> itemModelIds,
        List<String> modelKeys,
        List<String> partNames,
        boolean hasNormalModels,
        boolean hasSkillModels,
        boolean hasTextDisplays,
        boolean hasItemDisplays,
        boolean hasArmorStands,
        boolean hasAreaEffectClouds,
        boolean hasLivingEntities,
        boolean taggedSignal,
        boolean modelEngineSignal
) {
    public ModelVFXTrackedCluster {
        // List.copyOf makes unmodifiable copies, so later changes to the caller's lists don't
        // reach the record; it throws NullPointerException on a null list or element.
        entities = List.copyOf(entities);
        itemModelIds = List.copyOf(itemModelIds);
        modelKeys = List.copyOf(modelKeys);
        partNames = List.copyOf(partNames);
    }

    public boolean contains(class_1297 entity) {
        if (entity == null) {
            return false;
        }
        // Compares by reference, so only the exact entity objects in the group match.
        for (class_1297 member : entities) {
            if (member == entity) {
                return true;
            }
        }
        return false;
    }

    public String kind() {
        // Checked in this order, so model-key families win over the modelengine namespace signal,
        // which wins over tags; both families together give mixed.
        if (hasNormalModels && hasSkillModels) {
            return "mixed";
        }
        if (hasNormalModels) {
            return "normal";
        }
        if (hasSkillModels) {
            return "skill";
        }
        if (modelEngineSignal) {
            return "vfx";
        }
        if (taggedSignal) {
            return "tagged";
        }
        return "unknown";
    }
}

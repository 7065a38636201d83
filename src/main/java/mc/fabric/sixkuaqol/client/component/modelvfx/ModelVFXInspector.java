/*
 * Static checks that look at the stacks an entity displays or holds in its slots, and at its tags,
 * to decide whether it carries a custom item model. Item-display entities contribute their
 * displayed stack and living entities contribute the six slots in MODELED_SLOTS.
 * getInterestingItemModel is the strict test that getModelRef and collectModelRefs build on, while
 * isLikelyModelCarrierStack adds looser hints. None of the methods keeps state.
 */
package mc.fabric.sixkuaqol.client.component.modelvfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class ModelVFXInspector {
    /**
     * Read in this order by collectModelRefs and hasAnyModelLikeStack, so refs from earlier slots
     * come first in the returned list.
     */
    public static final class_1304[] MODELED_SLOTS = new class_1304[]{
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166,
            class_1304.field_6173,
            class_1304.field_6171
    };

    private ModelVFXInspector() {
    }

    public static class_2960 getInterestingItemModel(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }

        class_2960 itemModel = stack.method_58694(class_9334.field_54199);
        if (itemModel == null) {
            return null;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        // A model id equal to the item's own registry id counts as no override. Example: a stack
        // whose field_54199 value equals its item id gives null, while one pointing at
        // modelengine:boss/head gives that id.
        return itemModel.equals(itemId) ? null : itemModel;
    }

    public static ModelVFXItemModelRef getModelRef(class_1799 stack) {
        class_2960 itemModel = getInterestingItemModel(stack);
        return itemModel == null ? null : ModelVFXItemModelRef.parse(itemModel);
    }

    public static List<ModelVFXItemModelRef> collectModelRefs(class_1297 entity) {
        List<ModelVFXItemModelRef> refs = new ArrayList<>();

        // An entity matching both checks contributes its displayed stack first, then its slot
        // stacks; stacks without an interesting model add nothing.
        if (entity instanceof class_8113.class_8122 itemDisplay) {
            class_8113.class_8122.class_8226 data = itemDisplay.method_49782();
            if (data != null) {
                addModelRef(refs, data.comp_1322());
            }
        }

        if (entity instanceof class_1309 livingEntity) {
            for (class_1304 slot : MODELED_SLOTS) {
                addModelRef(refs, livingEntity.method_6118(slot));
            }
        }

        return refs;
    }

    public static boolean hasModelEngineItemModel(class_1297 entity) {
        for (ModelVFXItemModelRef ref : collectModelRefs(entity)) {
            if (ref.isModelEngineNamespace()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAnyModelLikeStack(class_1297 entity) {
        if (entity instanceof class_8113.class_8122 itemDisplay) {
            class_8113.class_8122.class_8226 data = itemDisplay.method_49782();
            if (data != null && isLikelyModelCarrierStack(data.comp_1322())) {
                return true;
            }
        }

        if (entity instanceof class_1309 livingEntity) {
            for (class_1304 slot : MODELED_SLOTS) {
                if (isLikelyModelCarrierStack(livingEntity.method_6118(slot))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looser than getInterestingItemModel: besides an overriding model it accepts a stack holding
     * the field_49637 or field_49617 component, or an item whose path is leather_horse_armor or
     * ends in _head or _skull. Example: an item with path zombie_head passes on its name alone.
     */
    public static boolean isLikelyModelCarrierStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        if (getInterestingItemModel(stack) != null) {
            return true;
        }

        if (stack.method_58694(class_9334.field_49637) != null) {
            return true;
        }

        if (stack.method_58694(class_9334.field_49617) != null) {
            return true;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        String path = itemId.method_12832();
        return "leather_horse_armor".equals(path)
                || path.endsWith("_head")
                || path.endsWith("_skull");
    }

    public static boolean hasInterestingTags(class_1297 entity) {
        for (String tag : entity.method_5752()) {
            // Locale.ROOT makes the match case-insensitive without depending on the default
            // locale; matching is by substring, so a tag such as MEG_Body passes.
            String normalized = tag.toLowerCase(Locale.ROOT);
            if (normalized.contains("modelengine")
                    || normalized.contains("model_engine")
                    || normalized.contains("meg")) {
                return true;
            }
        }

        return false;
    }

    private static void addModelRef(List<ModelVFXItemModelRef> refs, class_1799 stack) {
        ModelVFXItemModelRef ref = getModelRef(stack);
        if (ref != null) {
            refs.add(ref);
        }
    }
}

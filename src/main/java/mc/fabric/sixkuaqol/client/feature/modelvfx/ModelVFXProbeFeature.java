/*
 * Each client tick, while this feature is enabled and the "model-probe" debug mode is on, onTick
 * compares the ModelVFXTracker revision with the last one it logged. When the revision has changed
 * and at least one cluster exists, it builds one multi-line text report, writes it to the logger
 * and tells the player. buildLog walks every cluster, and for each of the cluster's entities
 * appendEntitySnapshot adds a summary line followed by optional detail lines from the tag, mount,
 * armor-stand, display, item-display and equipment helpers. Between ticks the feature keeps only
 * three values: the enabled flag, whether the debug mode was on last tick, and the last logged
 * revision. resetState sets that revision back to -1 so the next active tick logs again.
 */
package mc.fabric.sixkuaqol.client.feature.modelvfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXInspector;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXItemModelRef;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXTrackedCluster;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXTracker;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_9280;
import net.minecraft.class_9282;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 6kua model-probe: while the model-probe debug mode is on, logs a detailed snapshot of every
 * tracked cluster whenever the tracker revision changes.
 */
@Environment(EnvType.CLIENT)
public class ModelVFXProbeFeature implements Feature {

    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/ModelVFXProbe");
    /**
     * Caps the tags line for each entity; with 11 tags the line shows the first 8 in sorted order
     * followed by "...+3".
     */
    private static final int MAX_TAGS_TO_LOG = 8;

    private boolean enabled = true;
    /**
     * Lets onTick reset the logged revision once, on the tick the probe turns inactive, instead of
     * on every inactive tick.
     */
    private boolean lastDebugEnabled = false;
    /**
     * -1 means nothing has been logged yet; revisions are compared by equality, so after a reset
     * the next non-empty snapshot is logged unless the tracker's revision is also -1.
     */
    private int lastLoggedRevision = -1;

    @Override public String getId() { return "modelvfx_probe"; }

    @Override
    public void onEnable() {
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
        // Forgetting the logged revision makes the first snapshot after re-enabling print even if
        // the tracker revision has not moved.
        resetState();
    }

    @Override public boolean isEnabled() { return enabled; }

    @Override
    public void onTick() {
        // The debug mode is read fresh every tick, so toggling it takes effect on the next tick.
        boolean debugEnabled = DebugMode.isEnabled("model-probe");
        if (!enabled || !debugEnabled) {
            if (lastDebugEnabled) {
                resetState();
            }
            lastDebugEnabled = false;
            return;
        }
        lastDebugEnabled = true;

        ModelVFXTracker tracker = ComponentManager.get(ModelVFXTracker.class);
        // With no tracker registered there is nothing to report, and lastLoggedRevision is left as
        // it is.
        if (tracker == null) return;
        // An empty tracker is not logged, but its revision is still recorded, so clusters
        // reappearing under that same revision do not trigger a report.
        if (tracker.getClusters().isEmpty()) {
            lastLoggedRevision = tracker.getRevision();
            return;
        }
        // An unchanged revision means these clusters were already reported; this keeps output to
        // one report per revision instead of one per tick.
        if (tracker.getRevision() == lastLoggedRevision) return;

        class_310 client = class_310.method_1551();
        // Without a player there is nowhere to send the notice; the revision is not recorded here,
        // so the same snapshot is tried again on a later tick.
        if (client.field_1724 == null) return;

        // Recorded before logging, so each revision is reported once.
        lastLoggedRevision = tracker.getRevision();
        LOGGER.info("{}", buildLog(client, tracker));
        // Points the player at the log, since the report itself goes only to the logger.
        client.field_1724.method_7353(class_2561.method_43470("[6kua] ModelVFX tracker snapshot -> log"), true);
    }

    /**
     * The header carries the revision, the cluster count and, when the tracker has one, the last
     * scan box. Each cluster then gets a header with its 1-based position, e.g. [2/3], its
     * non-empty model, part and item lists, one snapshot per entity, and a summary of its flags.
     */
    private String buildLog(class_310 client, ModelVFXTracker tracker) {
        StringBuilder log = new StringBuilder();
        class_238 scanBox = tracker.getLastScanBox();
        log.append("\n========== [ModelVFXProbe] revision=").append(tracker.getRevision())
           .append("  clusters=").append(tracker.getClusters().size());
        if (scanBox != null) {
            log.append("  area=").append(formatBox(scanBox));
        }
        log.append(" ==========\n");
        List<ModelVFXTrackedCluster> clusters = tracker.getClusters();
        for (int ci = 0; ci < clusters.size(); ci++) {
            ModelVFXTrackedCluster cluster = clusters.get(ci);
            log.append("\n--- Cluster #").append(cluster.clusterId())
               .append(" [").append(ci + 1).append("/").append(clusters.size()).append("]")
               .append("  kind=").append(cluster.kind())
               .append("  size=").append(cluster.entities().size())
               .append(" ---\n");
            log.append("    anchor : ").append(describeEntityRef(cluster.anchor())).append('\n');
            log.append("    box    : ").append(formatBox(cluster.bounds())).append('\n');
            // Empty model, part and item lists are left out to keep the report short.
            if (!cluster.modelKeys().isEmpty()) {
                log.append("    models : ").append(cluster.modelKeys()).append('\n');
            }
            if (!cluster.partNames().isEmpty()) {
                log.append("    parts  : ").append(cluster.partNames()).append('\n');
            }
            if (!cluster.itemModelIds().isEmpty()) {
                log.append("    items  : ").append(cluster.itemModelIds()).append('\n');
            }
            List<class_1297> entities = cluster.entities();
            for (int ei = 0; ei < entities.size(); ei++) {
                log.append("\n  [").append(ei + 1).append("/").append(entities.size()).append("] ");
                // The cluster's anchor is passed along so every entity's distance is measured from
                // it and the anchor itself can be marked.
                appendEntitySnapshot(client, cluster.anchor(), entities.get(ei), log);
            }
            log.append("\n  Summary:")
               .append("  itemDisplays=").append(cluster.hasItemDisplays())
               .append("  textDisplays=").append(cluster.hasTextDisplays())
               .append("  armorStands=").append(cluster.hasArmorStands())
               .append("  aeclouds=").append(cluster.hasAreaEffectClouds())
               .append("  living=").append(cluster.hasLivingEntities())
               .append("  taggedSignal=").append(cluster.taggedSignal())
               .append("  meSignal=").append(cluster.modelEngineSignal())
               .append('\n');
            log.append("---\n");
        }
        log.append("\n==========================================================\n");
        return log.toString();
    }

    private void appendEntitySnapshot(class_310 client, class_1297 anchor, class_1297 entity, StringBuilder log) {
        // This is an identity comparison, so only the anchor object itself gets the [ANCHOR]
        // prefix.
        boolean isAnchor = entity == anchor;
        // The square root of method_5858's value is what the dist= field shows.
        double distance = Math.sqrt(entity.method_5858(anchor));
        List<ModelVFXItemModelRef> modelRefs = ModelVFXInspector.collectModelRefs(entity);
        log.append(isAnchor ? "[ANCHOR] " : "")
           .append(describeEntityRef(entity))
           .append("  dist=").append(formatDouble(distance))
           .append("  pos=").append(formatPos(entity))
           .append("  invisible=").append(entity.method_5767());
        // Model references from ModelVFXInspector are printed by item model id only, and the field
        // is omitted when there are none.
        if (!modelRefs.isEmpty()) {
            log.append("  modelRefs=").append(describeModelRefs(modelRefs));
        }
        log.append('\n');
        if (entity.method_16914()) {
            log.append("      name       : \"").append(entity.method_5797().getString()).append("\"\n");
        }
        appendTagInfo(entity, log);
        appendMountInfo(entity, log);

        // The instanceof blocks below are independent, so an entity matching several types gets
        // each matching detail line, in this order.
        if (entity instanceof class_1531 armorStand) {
            log.append("      armorStand : marker=").append(armorStand.method_6912())
               .append("  small=").append(armorStand.method_6914())
               .append("  arms=").append(armorStand.method_6929())
               .append("  headRot=").append(armorStand.method_6921())
               .append('\n');
        }

        if (entity instanceof class_8113 displayEntity) {
            class_8113.class_8229 renderState = displayEntity.method_49777();
            // A null render state skips the display line instead of failing.
            if (renderState != null) {
                log.append("      display    : brightness=").append(renderState.comp_1330())
                   .append("  glow=").append(renderState.comp_1333())
                   .append('\n');
            }
        }

        if (entity instanceof class_8113.class_8122 itemDisplayEntity) {
            class_8113.class_8122.class_8226 data = itemDisplayEntity.method_49782();
            // A null item-display data object skips both the transform line and the stack line.
            if (data != null) {
                log.append("      transform  : ").append(data.comp_1323()).append('\n');
                appendStackInfo("      stack      ", data.comp_1322(), log);
            }
        }

        if (entity instanceof class_1309 livingEntity) {
            // Only the slots in ModelVFXInspector.MODELED_SLOTS are printed, each labelled with
            // the slot's method_15434 value; empty stacks print nothing.
            for (class_1304 slot : ModelVFXInspector.MODELED_SLOTS) {
                appendStackInfo("      " + slot.method_15434(), livingEntity.method_6118(slot), log);
            }
            // Visibility relative to the player needs a player; without one this line is skipped.
            if (client.field_1724 != null) {
                log.append("      invisibleToPlayer=").append(entity.method_5756(client.field_1724)).append('\n');
            }
        }
    }

    private void appendTagInfo(class_1297 entity, StringBuilder log) {
        Set<String> tags = entity.method_5752();
        if (tags.isEmpty()) return;
        // Copying through a TreeSet sorts the tags, so the same set always prints in the same
        // order and the kept entries are the alphabetically first ones.
        List<String> tagList = new ArrayList<>(new TreeSet<>(tags));
        if (tagList.size() > MAX_TAGS_TO_LOG) {
            // The sublist is copied into a fresh ArrayList so that adding the overflow marker does
            // not write through a subList view.
            tagList = new ArrayList<>(tagList.subList(0, MAX_TAGS_TO_LOG));
            tagList.add("...+" + (tags.size() - MAX_TAGS_TO_LOG));
        }
        log.append("      tags       : ").append(tagList).append('\n');
    }

    private void appendMountInfo(class_1297 entity, StringBuilder log) {
        // Vehicle and passengers are printed as entity references only, not expanded into
        // snapshots of their own.
        class_1297 vehicle = entity.method_5854();
        if (vehicle != null) {
            log.append("      vehicle    : ").append(describeEntityRef(vehicle)).append('\n');
        }
        List<class_1297> passengers = entity.method_5685();
        if (passengers.isEmpty()) return;
        List<String> passengerRefs = new ArrayList<>();
        for (class_1297 passenger : passengers) {
            passengerRefs.add(describeEntityRef(passenger));
        }
        log.append("      passengers : ").append(passengerRefs).append('\n');
    }

    private void appendStackInfo(String label, class_1799 stack, StringBuilder log) {
        // Null or empty stacks produce no line, so unused slots stay out of the report.
        if (stack == null || stack.method_7960()) return;

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        class_2960 itemModel = ModelVFXInspector.getInterestingItemModel(stack);
        class_9280 customModelData = stack.method_58694(class_9334.field_49637);
        class_9282 dyedColor = stack.method_58694(class_9334.field_49644);
        class_9296 profile = stack.method_58694(class_9334.field_49617);

        // Every line starts with the registry id and count, e.g. "minecraft:paper x1"; each
        // optional component follows only when the stack has it.
        log.append(label).append(" : ").append(itemId).append(" x").append(stack.method_7947());
        if (itemModel != null) {
            log.append("  itemModel=").append(itemModel);
        }
        if (customModelData != null) {
            log.append("  customModelData=").append(customModelData);
        }
        if (dyedColor != null) {
            log.append("  dyedColor=#")
               .append(String.format(Locale.ROOT, "%06X", dyedColor.comp_2384()));
        }
        if (profile != null) {
            log.append("  profile=").append(profile);
        }
        log.append('\n');
    }

    private String describeModelRefs(List<ModelVFXItemModelRef> modelRefs) {
        List<String> described = new ArrayList<>();
        for (ModelVFXItemModelRef ref : modelRefs) {
            described.add(ref.itemModelId().toString());
        }
        return described.toString();
    }

    private String describeEntityRef(class_1297 entity) {
        // Each entity is written as its type's registry id, then '#' and method_5628's value, so
        // the mount and passenger lines can be matched to their own snapshot lines.
        return class_7923.field_41177.method_10221(entity.method_5864()) + "#" + entity.method_5628();
    }

    private String formatPos(class_1297 entity) {
        return "(" + formatDouble(entity.method_23317()) + ", " + formatDouble(entity.method_23318()) + ", " + formatDouble(entity.method_23321()) + ")";
    }

    private String formatBox(class_238 box) {
        // Prints the box's six coordinates as two triples separated by "->".
        return "[" + formatDouble(box.field_1323) + ", " + formatDouble(box.field_1322) + ", " + formatDouble(box.field_1321)
                + " -> " + formatDouble(box.field_1320) + ", " + formatDouble(box.field_1325) + ", " + formatDouble(box.field_1324) + "]";
    }

    private String formatDouble(double value) {
        // Two decimals with Locale.ROOT, so 3.14159 prints as 3.14 with a dot separator whatever
        // the user's locale is.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private void resetState() {
        // Only the logged revision is reset; onTick manages lastDebugEnabled itself.
        lastLoggedRevision = -1;
    }
}

/*
 * Every 10th value of the player's field_6012 counter, it gathers candidate entities in a box
 * around the player and links them into groups of transitive neighbors. It keeps the groups that
 * show model signals and publishes them as one immutable snapshot: the cluster list, an index from
 * method_5628 id to cluster, and a text signature. The revision counter rises only when that
 * signature changes, so callers can poll getRevision for real changes. A missing world or player,
 * a different world object, or dispose empties the snapshot; scans run only after init has
 * registered onTick.
 */
package mc.fabric.sixkuaqol.client.component.modelvfx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mc.fabric.sixkuaqol.client.component.ClientSignals;
import mc.fabric.sixkuaqol.client.component.Component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8113;

@Environment(EnvType.CLIENT)
public final class ModelVFXTracker implements Component {
    /**
     * The search box is the player's box grown by 12 on each horizontal side and 6 vertically; two
     * entities link when one's box grown by 3.5 and 4 meets the other's, or when their positions
     * pass the same limits.
     */
    private static final double PLAYER_SEARCH_HORIZONTAL_RADIUS = 12.0D;
    private static final double PLAYER_SEARCH_VERTICAL_RADIUS = 6.0D;
    private static final double CLUSTER_LINK_HORIZONTAL_RADIUS = 3.5D;
    private static final double CLUSTER_LINK_VERTICAL_RADIUS = 4.0D;
    private static final int SCAN_INTERVAL_TICKS = 10;

    /**
     * Compared by reference each tick; a different object triggers clearState before any scan.
     */
    private Object lastWorldRef = null;
    private List<ModelVFXTrackedCluster> clusters = List.of();
    private Map<Integer, ModelVFXTrackedCluster> entityIndex = Map.of();
    private class_238 lastScanBox = null;
    private String snapshotSignature = "";
    /**
     * Counts signature changes since construction; clearing while the signature is already empty
     * leaves it unchanged.
     */
    private int revision = 0;

    @Override
    public String id() {
        return "modelvfx_tracker";
    }

    @Override
    public void init() {
        ClientSignals.TICK.register(this::onTick);
    }

    @Override
    public void dispose() {
        clearState(null);
    }

    private void onTick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            clearState(null);
            return;
        }

        // Clearing on a world change stops entities of the previous world from being reported
        // until the next scan; storing the new ref keeps this branch from firing again.
        if (client.field_1687 != lastWorldRef) {
            clearState(client.field_1687);
        }

        // Example: counter values 0, 10 and 20 scan, while 1 to 9 return early and the last
        // snapshot stays in place.
        if (client.field_1724.field_6012 % SCAN_INTERVAL_TICKS != 0) {
            return;
        }

        refreshNearbyClusters(client);
    }

    /**
     * Always unmodifiable, since applySnapshot stores List.copyOf or List.of.
     */
    public List<ModelVFXTrackedCluster> getClusters() {
        return clusters;
    }

    public ModelVFXTrackedCluster getClusterFor(class_1297 entity) {
        if (entity == null) {
            return null;
        }
        // Looked up by method_5628 id, so any entity with the same id as an indexed member
        // resolves to that member's cluster.
        return entityIndex.get(entity.method_5628());
    }

    public boolean isTracked(class_1297 entity) {
        return getClusterFor(entity) != null;
    }

    public class_238 getLastScanBox() {
        return lastScanBox;
    }

    public int getRevision() {
        return revision;
    }

    public String getSnapshotSignature() {
        return snapshotSignature;
    }

    private void refreshNearbyClusters(class_310 client) {
        class_1297 player = client.field_1724;
        class_238 searchBox = player.method_5829().method_1009(
                PLAYER_SEARCH_HORIZONTAL_RADIUS,
                PLAYER_SEARCH_VERTICAL_RADIUS,
                PLAYER_SEARCH_HORIZONTAL_RADIUS
        );
        // Recorded before the query, so getLastScanBox reflects this scan even when it finds
        // nothing.
        lastScanBox = searchBox;
        lastWorldRef = client.field_1687;

        List<class_1297> candidates = new ArrayList<>(client.field_1687.method_8333(
                null,
                searchBox,
                this::isTrackerCandidate
        ));
        // An empty scan publishes the empty signature, so revision rises only if the previous
        // snapshot had clusters.
        if (candidates.isEmpty()) {
            applySnapshot(List.of(), Map.of(), "");
            return;
        }

        List<List<class_1297>> rawClusters = buildClusters(candidates);
        // Groups are ordered by the method_5858 value between each group's anchor and the player,
        // smallest first, and that order fixes the ids handed out below. The anchor is chosen with
        // the same comparator as in buildTrackedCluster, so this order and the stored anchor
        // agree.
        rawClusters.sort(Comparator.comparingDouble(rawCluster -> chooseClusterAnchor(player, rawCluster).method_5858(player)));

        List<ModelVFXTrackedCluster> newClusters = new ArrayList<>();
        Map<Integer, ModelVFXTrackedCluster> newIndex = new HashMap<>();
        StringBuilder signature = new StringBuilder();
        // Ids advance only for kept clusters, so they run 1..n without gaps. Example: raw groups A
        // (rejected), B and C become B=1 and C=2.
        int clusterId = 1;

        for (List<class_1297> rawCluster : rawClusters) {
            ModelVFXTrackedCluster cluster = buildTrackedCluster(player, rawCluster, clusterId);
            if (cluster == null) {
                continue;
            }

            newClusters.add(cluster);
            for (class_1297 entity : cluster.entities()) {
                // Each candidate leaves remaining once it joins a group, so it lands in one
                // cluster only.
                newIndex.put(entity.method_5628(), cluster);
            }
            appendClusterSignature(cluster, signature);
            clusterId++;
        }

        applySnapshot(newClusters, newIndex, signature.toString());
    }

    /**
     * The signature is the change detector: an identical signature keeps the revision, so
     * consumers polling getRevision see only real changes; the lists are still replaced, so
     * bounds and anchors follow entities that moved.
     */
    private void applySnapshot(List<ModelVFXTrackedCluster> newClusters, Map<Integer, ModelVFXTrackedCluster> newIndex, String newSignature) {
        clusters = List.copyOf(newClusters);
        entityIndex = Map.copyOf(newIndex);
        if (newSignature.equals(snapshotSignature)) {
            return;
        }

        snapshotSignature = newSignature;
        revision++;
    }

    /**
     * Builds connected groups: seed with the first remaining entity, sweep remaining for any
     * entity that neighbors a member, and repeat sweeps until one adds nothing. Links are
     * transitive, so with A near B and B near C all three share a group even when A and C are far
     * apart.
     */
    private List<List<class_1297>> buildClusters(List<class_1297> entities) {
        List<class_1297> remaining = new ArrayList<>(entities);
        List<List<class_1297>> grouped = new ArrayList<>();

        while (!remaining.isEmpty()) {
            List<class_1297> cluster = new ArrayList<>();
            cluster.add(remaining.remove(0));

            boolean expanded;
            // Another sweep is needed because an entity checked early may neighbor one added later
            // in the same sweep.
            do {
                expanded = false;
                // i advances only when nothing was removed, because remove(i) shifts the next
                // entity into slot i.
                for (int i = 0; i < remaining.size();) {
                    class_1297 candidate = remaining.get(i);
                    if (!isConnectedToCluster(candidate, cluster)) {
                        i++;
                        continue;
                    }

                    cluster.add(candidate);
                    remaining.remove(i);
                    expanded = true;
                }
            } while (expanded);

            grouped.add(cluster);
        }

        return grouped;
    }

    private boolean isConnectedToCluster(class_1297 candidate, List<class_1297> cluster) {
        for (class_1297 member : cluster) {
            if (isClusterNeighbor(candidate, member)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests in order: same object, a method_5854 link either way, either entity in the other's
     * method_5685 list, the grown box meeting the other's box via method_994, and last a position
     * check using method_23318 for height and method_23317 and method_23321 for the horizontal
     * distance.
     */
    private boolean isClusterNeighbor(class_1297 a, class_1297 b) {
        if (a == b) {
            return true;
        }

        if (a.method_5854() == b || b.method_5854() == a) {
            return true;
        }

        if (a.method_5685().contains(b) || b.method_5685().contains(a)) {
            return true;
        }

        if (a.method_5829().method_1009(CLUSTER_LINK_HORIZONTAL_RADIUS, CLUSTER_LINK_VERTICAL_RADIUS, CLUSTER_LINK_HORIZONTAL_RADIUS)
                .method_994(b.method_5829())) {
            return true;
        }

        if (Math.abs(a.method_23318() - b.method_23318()) > CLUSTER_LINK_VERTICAL_RADIUS) {
            return false;
        }

        // Compares squared distances, so no square root is needed. Example: dx=2, dz=2 gives 8 ≤
        // 12.25 and links; dx=3, dz=2 gives 13 and does not.
        double dx = a.method_23317() - b.method_23317();
        double dz = a.method_23321() - b.method_23321();
        return dx * dx + dz * dz <= CLUSTER_LINK_HORIZONTAL_RADIUS * CLUSTER_LINK_HORIZONTAL_RADIUS;
    }

    /**
     * Returns null for a group without model signals; otherwise one pass over the members gathers
     * the flags plus deduplicated, first-seen-ordered model ids, keys and non-blank part names
     * into one record.
     */
    private ModelVFXTrackedCluster buildTrackedCluster(class_1297 player, List<class_1297> rawCluster, int clusterId) {
        boolean hasNormalModels = false;
        boolean hasSkillModels = false;
        boolean hasTextDisplays = false;
        boolean hasItemDisplays = false;
        boolean hasArmorStands = false;
        boolean hasAreaEffectClouds = false;
        boolean hasLivingEntities = false;
        boolean taggedSignal = false;
        boolean modelEngineSignal = false;
        boolean carrierSignal = false;
        Set<class_2960> itemModelIds = new LinkedHashSet<>();
        Set<String> modelKeys = new LinkedHashSet<>();
        Set<String> partNames = new LinkedHashSet<>();

        for (class_1297 entity : rawCluster) {
            if (entity instanceof class_8113.class_8123) {
                hasTextDisplays = true;
            }
            if (entity instanceof class_8113.class_8122) {
                hasItemDisplays = true;
            }
            if (entity instanceof class_1531) {
                hasArmorStands = true;
            }
            if (entity instanceof class_1295) {
                hasAreaEffectClouds = true;
            }
            if (entity instanceof class_1309) {
                hasLivingEntities = true;
            }
            if (ModelVFXInspector.hasInterestingTags(entity)) {
                taggedSignal = true;
            }
            if (ModelVFXInspector.hasAnyModelLikeStack(entity)) {
                carrierSignal = true;
            }

            for (ModelVFXItemModelRef ref : ModelVFXInspector.collectModelRefs(entity)) {
                itemModelIds.add(ref.itemModelId());
                modelKeys.add(ref.modelKey());
                if (!ref.partName().isBlank()) {
                    partNames.add(ref.partName());
                }
                if (ref.isModelEngineNamespace()) {
                    modelEngineSignal = true;
                }
                if (ref.normalModel()) {
                    hasNormalModels = true;
                }
                if (ref.skillModel()) {
                    hasSkillModels = true;
                }
            }
        }

        // carrierSignal alone is not enough: a group whose only hint is a living entity wearing a
        // _head item is rejected unless hasItemDisplays, hasArmorStands or hasAreaEffectClouds is
        // also set.
        boolean qualifies = modelEngineSignal
                || taggedSignal
                || (carrierSignal && (hasItemDisplays || hasArmorStands || hasAreaEffectClouds));
        if (!qualifies) {
            return null;
        }

        List<class_1297> entities = new ArrayList<>(rawCluster);
        // Members are stored sorted by anchor priority, then by method_5858 to the player, and the
        // first of them becomes the anchor.
        entities.sort(Comparator.comparingInt(this::getAnchorPriority).thenComparingDouble(entity -> entity.method_5858(player)));
        class_1297 anchor = entities.get(0);
        class_238 bounds = computeClusterBox(entities);

        return new ModelVFXTrackedCluster(
                clusterId,
                anchor,
                entities,
                bounds,
                new ArrayList<>(itemModelIds),
                new ArrayList<>(modelKeys),
                new ArrayList<>(partNames),
                hasNormalModels,
                hasSkillModels,
                hasTextDisplays,
                hasItemDisplays,
                hasArmorStands,
                hasAreaEffectClouds,
                hasLivingEntities,
                taggedSignal,
                modelEngineSignal
        );
    }

    private class_1297 chooseClusterAnchor(class_1297 player, List<class_1297> cluster) {
        List<class_1297> sorted = new ArrayList<>(cluster);
        sorted.sort(Comparator.comparingInt(this::getAnchorPriority).thenComparingDouble(entity -> entity.method_5858(player)));
        return sorted.get(0);
    }

    /**
     * Lower wins. Example: a group of an armor stand (4) and an item display without a modelengine
     * ref (1) anchors on the display.
     */
    private int getAnchorPriority(class_1297 entity) {
        if (ModelVFXInspector.hasModelEngineItemModel(entity)) {
            return 0;
        }
        if (entity instanceof class_8113.class_8122) {
            return 1;
        }
        if (ModelVFXInspector.hasAnyModelLikeStack(entity)) {
            return 2;
        }
        if (entity instanceof class_8113) {
            return 3;
        }
        if (entity instanceof class_1531) {
            return 4;
        }
        if (ModelVFXInspector.hasInterestingTags(entity)) {
            return 5;
        }
        if (entity instanceof class_1295) {
            return 6;
        }
        return 7;
    }

    private class_238 computeClusterBox(List<class_1297> cluster) {
        // Unions the member boxes with method_991; get(0) cannot fail here, since buildClusters
        // starts every group with one entity.
        class_238 merged = cluster.get(0).method_5829();
        for (int i = 1; i < cluster.size(); i++) {
            merged = merged.method_991(cluster.get(i).method_5829());
        }
        return merged;
    }

    private boolean isTrackerCandidate(class_1297 entity) {
        // Entities for which method_31481 is true, and class_1657 instances, are dropped here and
        // never join a group, even beside model entities.
        return entity != null
                && !entity.method_31481()
                && !(entity instanceof class_1657)
                && (entity instanceof class_1309
                || entity instanceof class_1531
                || entity instanceof class_8113
                || entity instanceof class_1295
                || ModelVFXInspector.hasInterestingTags(entity));
    }

    /**
     * Covers the cluster id, kind, keys and parts, and for each member its id, registry type id,
     * method_5767 value and model ids, but no positions. Movement alone therefore keeps the
     * revision, yet if two clusters swap distance order their ids swap and the revision rises.
     */
    private void appendClusterSignature(ModelVFXTrackedCluster cluster, StringBuilder signature) {
        signature.append("cluster#")
                .append(cluster.clusterId())
                .append(':')
                .append(cluster.kind())
                .append(':')
                .append(cluster.modelKeys())
                .append(':')
                .append(cluster.partNames())
                .append('{');

        // Sorting by id keeps the member part independent of the distance order stored in
        // cluster.entities().
        List<class_1297> entities = new ArrayList<>(cluster.entities());
        entities.sort(Comparator.comparingInt(class_1297::method_5628));
        for (class_1297 entity : entities) {
            signature.append(entity.method_5628())
                    .append('/')
                    .append(class_7923.field_41177.method_10221(entity.method_5864()))
                    .append('/')
                    .append(entity.method_5767());
            for (ModelVFXItemModelRef ref : ModelVFXInspector.collectModelRefs(entity)) {
                signature.append('@').append(ref.itemModelId());
            }
            signature.append(';');
        }
        signature.append('}');
    }

    /**
     * Empties the snapshot through applySnapshot, so the revision rises only if a non-empty
     * signature was published before.
     */
    private void clearState(Object worldRef) {
        lastWorldRef = worldRef;
        lastScanBox = null;
        applySnapshot(List.of(), Map.of(), "");
    }
}

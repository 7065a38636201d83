// Stand-in for Fabric API's FabricDataGenerator: createPack() returns a new pack and records it in the public packs list.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public class FabricDataGenerator {
    /** Every pack created, in creation order. */
    public final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator() {
    }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    /** A data pack to which providers would be added; here it holds nothing. */
    public static final class Pack {
        public Pack() {
        }
    }
}

// Stand-in for Minecraft's BlockState (class_2680): only identifies a block by its id string.
package net.minecraft;

public class class_2680 {
    public String blockId;

    public class_2680() {
        this("minecraft:air");
    }

    public class_2680(String blockId) {
        this.blockId = blockId;
    }

    @Override
    public String toString() { return "Block{" + blockId + "}"; }
}

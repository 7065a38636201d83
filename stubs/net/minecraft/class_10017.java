// Stand-in for Minecraft's entity render state (class_10017): the base of the per-frame entity states.
package net.minecraft;

public class class_10017 {
    public double x;
    public double y;
    public double z;

    public class_10017() {
    }

    /** Stand-in for EntityRenderState.LeashData. */
    public static class class_10018 {
        public class_243 offset = new class_243(0.0, 0.0, 0.0);
    }

    /** Stand-in for EntityRenderState.ShadowPiece: one shadow square relative to the entity. */
    public record class_11680(float relativeX, float relativeY, float relativeZ, float alpha) {
    }
}

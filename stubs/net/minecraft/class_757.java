// Stand-in for Minecraft's game renderer (class_757): camera, projection, global settings and the render command queue.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_757 {
    public class_4184 camera = new class_4184();
    /** The projection used by method_70778 (70 degree field of view, 16:9). */
    public Matrix4f projectionMatrix = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, 1024.0F);
    public class_11277 globalSettings = new class_11277();
    public class_11661 renderCommandQueue = new class_11661();
    public class_11684 renderDispatcher = new class_11684();
    /** fogRenderer */
    public class_758 field_60793 = new class_758();

    /** getNightVisionStrength: 1 while the entity has night vision, otherwise 0. */
    public static float method_3174(class_1309 entity, float tickProgress) {
        // Any night vision gives 1 here; the game flickers the strength between 0.4 and 1 once
        // under 200 ticks of the effect remain.
        return entity.method_6059(class_1294.field_5925) ? 1.0F : 0.0F;
    }

    /** render: draws a frame; nothing is drawn by the stand-in. */
    public void method_3192(class_9779 tickCounter, boolean tick) {
    }

    /** getCamera */
    public class_4184 method_19418() {
        return camera;
    }

    /** getGlobalSettings */
    public class_11277 method_71113() {
        return globalSettings;
    }

    /** getEntityRenderCommandQueue */
    public class_11661 method_72910() {
        return renderCommandQueue;
    }

    /** getEntityRenderDispatcher */
    public class_11684 method_72911() {
        return renderDispatcher;
    }

    /**
     * project: a world position to normalized device coordinates (x, y in -1..1 on screen; z above 1
     * means behind the camera).
     */
    public class_243 method_70778(class_243 worldPos) {
        Matrix4f matrix = new Matrix4f(projectionMatrix).rotate(camera.rotation.conjugate(new org.joml.Quaternionf()));
        class_243 cam = camera.pos;
        Vector3f ndc = matrix.transformProject(
                (float) (worldPos.field_1352 - cam.field_1352),
                (float) (worldPos.field_1351 - cam.field_1351),
                (float) (worldPos.field_1350 - cam.field_1350),
                new Vector3f());
        return new class_243(ndc.x(), ndc.y(), ndc.z());
    }
}

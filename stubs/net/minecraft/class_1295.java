// Stand-in for Minecraft's AreaEffectCloudEntity (class_1295): only its kind matters to the mod.
package net.minecraft;

public class class_1295 extends class_1297 {
    public class_1295() {
        super(class_1299.field_6083);
    }
}

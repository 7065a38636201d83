// Stand-in for Minecraft's ArmorStandEntity (class_1531): marker/small/arms flags and head rotation.
package net.minecraft;

/**
 * Small or marker never shrinks this box, unlike Minecraft's armor stand.
 */
public class class_1531 extends class_1309 {
    public boolean marker;
    public boolean small;
    public boolean showArms;
    public class_2379 headRotation = new class_2379(0.0F, 0.0F, 0.0F);

    public class_1531() {
        super(class_1299.field_6131);
        this.width = 0.5F;
        this.height = 1.975F;
    }

    public class_1531(double x, double y, double z) {
        this();
        method_5814(x, y, z);
    }

    public boolean method_6912() { return marker; }
    public boolean method_6914() { return small; }
    public boolean method_6929() { return showArms; }
    public class_2379 method_6921() { return headRotation; }
}

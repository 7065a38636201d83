// Stand-in for Minecraft's Item (class_1792): an item kind; creating one registers it under its id.
package net.minecraft;

public class class_1792 {
    /** The item's own name, shown when a stack has no custom/item name component. */
    public class_2561 name;

    /** Creates an item and registers it in class_7923.field_41178 under {@code id}. */
    public class_1792(class_2960 id) {
        this.name = class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832());
        class_7923.field_41178.register(id, this);
    }

    /** getName */
    public class_2561 method_63680() { return name; }

    @Override
    public String toString() { return class_7923.field_41178.method_10221(this).method_12832(); }
}

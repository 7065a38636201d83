// Stand-in for Minecraft's model (class_3879): a model drawn from a render state of type S; no geometry here.
package net.minecraft;

public class class_3879<S> {
    public class_630 root;

    public class_3879() {
    }
}

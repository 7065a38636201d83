// Stand-in for Minecraft's block state model (class_1087): the quads it is made of.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1087 {
    public final List<class_777> quads = new ArrayList<>();

    public class_1087() {
    }
}

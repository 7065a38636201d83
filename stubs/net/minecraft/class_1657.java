// Stand-in for Minecraft's PlayerEntity (class_1657): name, inventory, item cooldowns; records messages sent to the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    /** A message shown to the player (overlay = action bar). */
    public record SentMessage(class_2561 text, boolean overlay) {
    }

    /** Profile name. */
    public String name;
    public class_1661 inventory;
    public class_1796 itemCooldownManager;
    /** Every message passed to method_7353, in order. */
    public final List<SentMessage> messages = new ArrayList<>();

    public class_1657(String name) {
        super(class_1299.field_6097);
        this.name = name;
        this.width = 0.6F;
        this.height = 1.8F;
        this.inventory = new class_1661();
        this.itemCooldownManager = new class_1796();
    }

    public class_1657() {
        this("Player");
    }

    public class_1661 method_31548() { return inventory; }
    public class_1796 method_7357() { return itemCooldownManager; }

    public void method_7353(class_2561 message, boolean overlay) {
        // Records the message instead of showing it, unlike Minecraft.
        messages.add(new SentMessage(message, overlay));
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    @Override
    public String method_5820() { return name; }
}

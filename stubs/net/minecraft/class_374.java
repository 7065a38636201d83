// Stand-in for Minecraft's toast manager (class_374): keeps the added toasts in a list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    public final class_310 client;
    /** Every toast ever added, in order. */
    public final List<class_368> added = new ArrayList<>();
    /** Toasts still shown. */
    public final List<class_368> visible = new ArrayList<>();

    public class_374(class_310 client) {
        this.client = client;
    }

    /** add */
    public void method_1999(class_368 toast) {
        added.add(toast);
        // All toasts show at once; Minecraft queues those that do not fit.
        visible.add(toast);
    }

    /** draw: updates each shown toast, drops hidden ones and lets the rest draw on the context. */
    public void method_1996(class_332 context) {
        long now = System.currentTimeMillis();
        for (class_368 toast : new ArrayList<>(visible)) {
            toast.method_61989(this, now);
            if (toast.method_61988() == class_368.class_369.field_2209) {
                visible.remove(toast);
            } else {
                toast.method_1986(context, client.field_1772, now);
            }
        }
    }

    /** getClient */
    public class_310 method_1995() {
        return client;
    }
}

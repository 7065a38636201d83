// Stand-in for Minecraft's ClientWorld (class_638): the entities list, scoreboard, registries and time; entity queries by box work.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_638 implements class_1920 {
    public final List<class_1297> entities = new ArrayList<>();
    public class_269 scoreboard = new class_269();
    public class_5455 registryManager = new class_5455();
    /** World time in ticks. */
    public long time;

    public class_638() {
    }

    /** Adds an entity to the world (addEntity). */
    public void method_53875(class_1297 entity) {
        entities.add(entity);
    }

    /** Entities other than {@code except} whose box intersects {@code box} and that pass the predicate. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) {
            // Only listed entities are checked in this stub; the game also tests ender dragon
            // parts.
            if (e != except && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    /** Entities of the given class whose box intersects {@code box} and that pass the predicate. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e)) {
                T t = type.cast(e);
                if (t.method_5829().method_994(box) && predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** The players in the world (those in the entities list). */
    public List<class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p) out.add(p);
        }
        return out;
    }

    public class_269 method_8428() { return scoreboard; }
    public class_5455 method_30349() { return registryManager; }
    public long method_75260() { return time; }
}

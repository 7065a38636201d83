// Stand-in for Minecraft's Scoreboard (class_269): display slots, scores per holder, teams.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    public final Map<class_8646, class_266> displaySlots = new EnumMap<>(class_8646.class);
    /** Known score holders, in insertion order. */
    public final List<class_9015> holders = new ArrayList<>();
    /** Scores: objective -> holder name -> score. */
    public final Map<class_266, Map<String, class_9013>> scores = new HashMap<>();
    public final Map<String, class_268> teams = new LinkedHashMap<>();
    /** Holder name -> team. */
    public final Map<String, class_268> holderTeams = new HashMap<>();

    public class_269() {
    }

    /** Adds an objective (addObjective, reduced to name and display name). */
    public class_266 method_1168(String name, class_2561 displayName) {
        // Nothing is stored here, and a repeated name just gives a new objective. The game's
        // addObjective keeps the objective and rejects a name already in use.
        return new class_266(name);
    }

    public void method_1158(class_8646 slot, class_266 objective) {
        if (objective == null) displaySlots.remove(slot); else displaySlots.put(slot, objective);
    }

    public class_266 method_1189(class_8646 slot) { return displaySlots.get(slot); }

    public Collection<class_9015> method_1178() { return holders; }

    /** Sets a holder's score on an objective, adding the holder if new (host helper). */
    public class_9013 setScore(class_9015 holder, class_266 objective, int value) {
        boolean known = false;
        for (class_9015 h : holders) {
            if (h.method_5820().equals(holder.method_5820())) known = true;
        }
        if (!known) holders.add(holder);
        class_9013 score = scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
                .computeIfAbsent(holder.method_5820(), n -> new class_9013());
        score.score = value;
        return score;
    }

    public class_9013 method_55430(class_9015 holder, class_266 objective) {
        Map<String, class_9013> byHolder = scores.get(objective);
        return byHolder == null ? null : byHolder.get(holder.method_5820());
    }

    public class_268 method_1171(String name) {
        return teams.computeIfAbsent(name, n -> new class_268(n));
    }

    public class_268 method_1153(String name) { return teams.get(name); }

    public boolean method_1172(String holderName, class_268 team) {
        holderTeams.put(holderName, team);
        return true;
    }

    public class_268 method_1164(String holderName) { return holderTeams.get(holderName); }
}

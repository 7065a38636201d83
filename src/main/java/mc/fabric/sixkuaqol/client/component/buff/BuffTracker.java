/*
 * Reads buffs from the scoreboard sidebar each client tick, using the TICK subscription set up in
 * init. Every sidebar holder's team prefix is scanned for [name|time] tokens, and the list is
 * replaced with the tokens found. A per-name record of the longest duration seen is kept beside
 * it, so getMaxSeconds can give a full length for progress display. Buffs that vanish, or whose
 * time cannot be parsed, drop out of that record.
 */
package mc.fabric.sixkuaqol.client.component.buff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.component.ClientSignals;
import mc.fabric.sixkuaqol.client.component.Component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_8646;
import net.minecraft.class_9013;
import net.minecraft.class_9015;

/**
 * 侧边栏 buff 追踪。
 * 每 tick 解析侧边栏队伍前缀，提取 [名称|时间]。
 */
@Environment(EnvType.CLIENT)
public final class BuffTracker implements Component {
    /**
     * Matches tokens like "[Speed|1:30]": group 1 is the name and group 2 is the time, and neither
     * part may contain '|' or ']'.
     */
    private static final Pattern BUFF_TOKEN = Pattern.compile("\\[([^|\\]]+)\\|([^|\\]]+)\\]");

    /**
     * Replaced wholesale each tick rather than mutated, so readers of getAllBuffs always get one
     * complete tick's list.
     */
    private volatile List<BuffEntry> buffList = Collections.emptyList();

    @Override public String id() { return "buff_tracker"; }

    @Override
    public void init() { ClientSignals.TICK.register(this::onTick); }

    /** 当前 buff 列表。 */
    public List<BuffEntry> getAllBuffs() { return buffList; }

    @Environment(EnvType.CLIENT)
    private static final class Cd { int max, last; Cd(int s) { max = s; last = s; } }
    private final Map<String, Cd> cdStates = new ConcurrentHashMap<>();
    /**
     * Returns -1 for a name not currently tracked.
     */
    public int getMaxSeconds(String name) { Cd c = cdStates.get(name); return c == null ? -1 : c.max; }

    private void onTick(class_310 mc) {
        // With no world, or with no sidebar objective, the list is cleared, but cdStates is left
        // as it is until the next real scan.
        if (mc.field_1687 == null) { buffList = Collections.emptyList(); return; }
        class_269 scoreboard = mc.field_1687.method_8428();
        class_266 sidebar = scoreboard.method_1189(class_8646.field_45157);
        if (sidebar == null) { buffList = Collections.emptyList(); return; }

        List<BuffEntry> found = new ArrayList<>();
        // A holder counts only if it has a score in the sidebar objective and a team with a
        // non-null prefix, and one prefix may hold several tokens.
        for (class_9015 holder : scoreboard.method_1178()) {
            class_9013 score = scoreboard.method_55430(holder, sidebar);
            if (score == null) continue;
            class_268 team = scoreboard.method_1164(holder.method_5820());
            if (team == null) continue;
            class_2561 pfx = team.method_1144();
            if (pfx == null) continue;
            Matcher m = BUFF_TOKEN.matcher(pfx.getString());
            while (m.find()) found.add(new BuffEntry(m.group(1), m.group(2)));
        }
        buffList = found;

        // 维护每个 buff 已出现的最大时长；时间回升视为重新获得
        Set<String> present = new HashSet<>();
        for (BuffEntry e : found) {
            // Entries with unparsable time stay in buffList but are not tracked, so they are also
            // removed from cdStates below.
            int s = e.seconds(); if (s < 0) continue;
            present.add(e.name());
            Cd c = cdStates.get(e.name());
            if (c == null) cdStates.put(e.name(), new Cd(s));
            else { if (s > c.last) c.max = s; c.last = s; }
        }
        // Names absent this tick are forgotten, so a buff that returns later starts a fresh max.
        cdStates.keySet().retainAll(present);
    }
}

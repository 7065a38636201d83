/*
 * Adds an export button beside a class_476 screen whose title contains SKILL_SETUP_KEYWORD, and
 * turns the active loadout found in that screen's items into a code string. renderOnScreen drives
 * the flow: it rescans the slots into loadoutEntries only when the screen instance or its item
 * names change, then draws the button for the active entry. onMouseClick reads the same
 * loadoutEntries, so it can act only after a render has scanned. A hit on the button serializes
 * the entry's nodes to JSON, raw-deflates it, Base64-encodes it with a "TB:" prefix and passes the
 * string to the client's field_1774.
 */
package mc.fabric.sixkuaqol.client.feature.skill;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class SkillBuildExportFeature implements Feature {

    private static final String SKILL_SETUP_KEYWORD = "技能設置";
    private static final String LOADOUT_PREFIX = "技能組 ";
    private static final String ACTIVE_PREFIX = "當前為 技能組 ";
    private static final int NUM_LOADOUTS = 12;
    /**
     * Indexed by loadout number, so ROMAN[3] is "III". Slot 0 is padding that parseRoman never
     * compares, and the button label only reads indexes 1 to 12 because scanChest drops all
     * others.
     */
    private static final String[] ROMAN = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
    private static final int BTN_W = 110;
    private static final int BTN_H = 20;
    private static final Gson GSON = new Gson();

    /**
     * One scanned loadout: its 1-based number, whether its item name carried ACTIVE_PREFIX, and
     * the non-empty string lists from skill_list keyed by tree, in the compound's key order.
     */
    private record LoadoutEntry(int index, boolean active, Map<String, List<String>> nodes) {}

    private boolean enabled = true;

    private final List<LoadoutEntry> loadoutEntries = new ArrayList<>();

    /**
     * Identity hash of the last scanned screen; together with lastContentHash it decides whether
     * renderOnScreen must rescan.
     */
    private int lastScreenHash = 0;
    private int lastContentHash = 0; // 0 = 尚未掃描過有效內容

    /**
     * Built once with an empty press action and reused each frame. renderOnScreen moves and
     * relabels it, and clicks are hit-tested by onMouseClick rather than by the widget.
     */
    private final class_4185 exportButton = class_4185.method_46430(
            class_2561.method_43470(""),
            button -> {}
    ).method_46437(BTN_W, BTN_H).method_46431();

    @Override
    public String getId() {
        return "skill_build_export";
    }

    @Override
    public void onEnable() {
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void renderOnScreen(class_437 screen, class_332 context, int mouseX, int mouseY) {
        if (!enabled) return;
        if (!(screen instanceof class_476 chestScreen)) return;
        // § codes are stripped before matching, so colored titles still match.
        if (!plain(chestScreen.method_25440().getString()).contains(SKILL_SETUP_KEYWORD)) return;

        int screenHash = System.identityHashCode(screen);
        int contentHash = computeContentHash(chestScreen.method_17577());

        // A zero hash means no slot holds an item, so the previous scan is kept rather than
        // replaced by an empty one.
        if (contentHash != 0 && (screenHash != lastScreenHash || contentHash != lastContentHash)) {
            scanChest(chestScreen.method_17577());
            lastScreenHash = screenHash;
            lastContentHash = contentHash;
        }

        LoadoutEntry active = findActive();
        if (active == null) return;

        // The button sits 4 px to the right of the 176-px-wide panel and is top-aligned with it;
        // see panelOrigin.
        int[] pos = panelOrigin(chestScreen);
        int ox = pos[0], oy = pos[1];

        exportButton.method_25355(class_2561.method_43470("匯出流派碼 [" + ROMAN[active.index()] + "]"));
        exportButton.method_46421(ox);
        exportButton.method_46419(oy);
        exportButton.method_25394(context, mouseX, mouseY, 0f);
    }

    public boolean onMouseClick(class_437 screen, class_11909 click) {
        // Returning true lets the click continue to the screen; only a hit on the button returns
        // false.
        if (!enabled) return true;
        if (!(screen instanceof class_476 chestScreen)) return true;
        if (click.method_74245() != 0) return true; // 只處理左鍵
        if (!plain(chestScreen.method_25440().getString()).contains(SKILL_SETUP_KEYWORD)) return true;

        LoadoutEntry active = findActive();
        if (active == null) return true;

        int[] pos = panelOrigin(chestScreen);
        int ox = pos[0], oy = pos[1];

        // Half-open bounds match the BTN_W by BTN_H rectangle drawn at the same origin, so a click
        // at x = ox + 110 misses.
        if (click.comp_4798() >= ox && click.comp_4798() < ox + BTN_W &&
            click.comp_4799() >= oy && click.comp_4799() < oy + BTN_H) {
            // Only the widget's method_25354 runs here, not its empty press action; the export
            // itself is done directly below.
            exportButton.method_25354(class_310.method_1551().method_1483());
            exportBuild(active);
            return false; // 消費點擊，防止透傳
        }

        return true;
    }

    private void scanChest(class_1707 handler) {
        loadoutEntries.clear();
        // The row count times 9 slots are read starting at slot 0, so only the top container's
        // slots are scanned.
        int totalSlots = handler.method_17388() * 9;
        for (int i = 0; i < totalSlots; i++) {
            class_1799 stack = handler.method_7611(i).method_7677();
            if (stack.method_7960()) continue;

            class_9279 component = stack.method_58694(class_9334.field_49628);
            if (component == null) continue;

            class_2487 root = component.method_57461();
            if (!root.method_10545("skill_list")) continue;

            class_2487 skillList = root.method_10562("skill_list").orElse(null);
            if (skillList == null || skillList.method_33133()) continue;

            String name = plain(stack.method_7964().getString());
            // The trailing space is trimmed for this containment test, but locating the numeral
            // requires the exact prefix with its space. A name that holds the trimmed text without
            // the space is marked active yet keeps index -1, and is skipped below.
            boolean active = name.contains(ACTIVE_PREFIX.trim());
            int index = -1;
            if (active) {
                int start = name.indexOf(ACTIVE_PREFIX);
                if (start >= 0) {
                    String roman = name.substring(start + ACTIVE_PREFIX.length()).trim();
                    index = parseRoman(roman);
                }
            } else {
                int start = name.indexOf(LOADOUT_PREFIX);
                if (start >= 0) {
                    String roman = name.substring(start + LOADOUT_PREFIX.length()).trim();
                    index = parseRoman(roman);
                }
            }

            // Stacks whose numeral does not parse (index -1), or whose number falls outside 1 to
            // 12, are skipped.
            if (index < 1 || index > NUM_LOADOUTS) continue;

            Map<String, List<String>> nodes = new LinkedHashMap<>();
            for (String treeKey : skillList.method_10541()) {
                List<String> skillIds = new ArrayList<>();
                // Only string tags with non-empty values count, and other tag types in the list
                // are ignored. A tree that ends up empty is left out of the map, as is a loadout
                // with no trees.
                skillList.method_10554(treeKey).ifPresent(list -> {
                    for (class_2520 elem : list) {
                        if (!(elem instanceof class_2519)) continue;
                        elem.method_68658().ifPresent(id -> {
                            if (!id.isEmpty()) skillIds.add(id);
                        });
                    }
                });
                if (!skillIds.isEmpty()) {
                    nodes.put(treeKey, skillIds);
                }
            }

            if (!nodes.isEmpty()) {
                loadoutEntries.add(new LoadoutEntry(index, active, nodes));
            }
        }

        // Sorting by number makes findActive return the lowest-numbered active entry if several
        // stacks are marked active. The sort is stable, so equal numbers keep their slot order.
        loadoutEntries.sort(Comparator.comparingInt(LoadoutEntry::index));
    }

    private LoadoutEntry findActive() {
        for (LoadoutEntry e : loadoutEntries) {
            if (e.active()) return e;
        }
        return null;
    }

    /**
     * The payload is {"v":1,"mp":21,"nodes":{tree:[ids...]}}, with keys in insertion order because
     * of LinkedHashMap. Any exception while compressing or handing off the code is swallowed, so
     * nothing is passed on and no error shows.
     */
    private void exportBuild(LoadoutEntry entry) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("v", 1);
        payload.put("mp", 21);
        payload.put("nodes", entry.nodes());

        String json = GSON.toJson(payload);
        try {
            byte[] compressed = deflate(json.getBytes(StandardCharsets.UTF_8));
            // Standard Base64 (with + and /, and padding) of a raw deflate stream, so a reader
            // must inflate it with no zlib header.
            String code = "TB:" + Base64.getEncoder().encodeToString(compressed);
            class_310.method_1551().field_1774.method_1455(code);
        } catch (Exception ignored) {
        }
    }

    // ── 工具方法 ────────────────────────────────────────────────────────────────

    private static int[] panelOrigin(class_476 chestScreen) {
        // Assumes a panel sized for a rows-by-9 grid: 18 px per row plus 114 px for the rest.
        // Example: a 400 by 300 screen with 6 rows gives bgHeight 222, ox = (400 - 176) / 2 + 176
        // + 4 = 292 and oy = (300 - 222) / 2 = 39.
        int rows = chestScreen.method_17577().method_17388();
        int bgWidth = 176;
        int bgHeight = rows * 18 + 114;
        int ox = (chestScreen.field_22789 - bgWidth) / 2 + bgWidth + 4;
        int oy = (chestScreen.field_22790 - bgHeight) / 2;
        return new int[]{ox, oy};
    }

    private static String plain(String s) {
        // Removes each § together with the one character after it, e.g. "§6Abc" becomes "Abc".
        return s.replaceAll("§.", "");
    }

    /**
     * Only exact matches count, and the caller trims first: "XI" gives 11, while "xi" or "13"
     * gives -1.
     */
    private static int parseRoman(String s) {
        for (int i = 1; i <= NUM_LOADOUTS; i++) {
            if (ROMAN[i].equals(s)) return i;
        }
        return -1;
    }

    /**
     * Folds every slot into a 31-based rolling hash of stripped display names, with empty slots
     * adding 0. Renaming or moving an item changes the hash, while a change in count or data under
     * the same name does not. It returns 0 when all slots are empty, which renderOnScreen treats
     * as nothing to scan.
     */
    private static int computeContentHash(class_1707 handler) {
        int h = 1;
        boolean anyItem = false;
        for (int i = 0; i < handler.method_17388() * 9; i++) {
            class_1799 stack = handler.method_7611(i).method_7677();
            if (!stack.method_7960()) anyItem = true;
            h = 31 * h + (stack.method_7960() ? 0 : plain(stack.method_7964().getString()).hashCode());
        }
        return anyItem ? h : 0;
    }

    private static byte[] deflate(byte[] input) {
        // true selects raw deflate output with no zlib header or checksum.
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        // Because finish() was called, deflate keeps being called until it reports finished, each
        // call filling up to 1024 bytes; end() then frees the native compressor.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            baos.write(buf, 0, n);
        }
        deflater.end();
        return baos.toByteArray();
    }
}

/*
 * Adds organize and sort buttons beside a chest-style screen whose title contains the trigger
 * keyword. Organizing reorders the upper chest rows by planning every move first and then
 * replaying the plan one click at a time. startOrganize snapshots the chest and player slots,
 * requires at least two empty player slots, sorts the non-empty chest stacks with the category
 * comparator, and runs simulate. simulate parks stacks in the player slots that were empty at the
 * start and flushes them back to the chest when those run out. The resulting slot ids fill
 * pendingClicks, and onTick sends one click every CLICK_INTERVAL_TICKS, aborting if the screen or
 * its sync id changes. While the queue is non-empty, renderOnScreen draws overlays and the mouse
 * and key handlers swallow input.
 */
package mc.fabric.sixkuaqol.client.feature.backpack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 隨身背包排序功能。
 *
 * 整理邏輯為「模擬 + 單次快照」、按順序整份排好要放的物品：
 *
 * 一、排序規則：
 *     - 按物品類排序：裝備 ＞ 武器 ＞ 道具素材 ＞ 其他
 *     - 同類內：裝備/武器按物品等級由高→低；其他按 stack 數量由高→低
 *
 * 二、執行前容量檢查：
 *     - 玩家背包空格需 >= 2，否則提示「背包空格不足（至少需要 2 格）」並中止
 *     - 玩家背包原本的空格當作暫存格；暫存格不夠時、會把暫存物品放回箱子中
 *       尚未排好的空格再繼續
 *
 * 三、執行：
 *     - 模擬產生的 click 逐一以 QUICK_MOVE 送出
 *     - 執行期間：被暫時佔用的玩家背包格子在 UI 上畫紅色遮罩，滑鼠點擊與按鍵皆被攔下
 * ---------------------------------------------------------
 * ⚠ 伺服器 slot index 與 client slot index 相同（[0..N-1]=箱子、[N..N+26]=背包、[N+27..N+35]=快捷欄）。
 *    箱子陣列的 index 即為 click 用的 slotId；玩家陣列的 index 需加上 N。
 */
@Environment(EnvType.CLIENT)
public class BackpackSortFeature implements Feature {

    /**
     * Only the simulation failure paths write to this logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/BackpackSort");

    /**
     * Every screen-facing entry point checks the screen title with contains, so any title that
     * includes this substring activates the buttons and the input blocking.
     */
    public static final String TRIGGER_KEYWORD = "隨身背包";

    // ============================ 內部 enum ============================

    @Environment(EnvType.CLIENT)
    public enum SortMode {
        /**
         * DEFAULT is the only mode, and comparatorFor does not read its argument, so the label on
         * the sort button is the only visible effect of the mode.
         */
        DEFAULT("預設");
        final String label;
        SortMode(String label) { this.label = label; }
    }

    // ============================ 版面常數 ============================

    private static final int BTN_W = 50;
    private static final int BTN_H = 20;
    private static final int BTN_GAP = 4;
    /**
     * Number of onTick calls between consecutive clicks; with 6, a 20-click plan is spread over
     * 120 ticks.
     */
    private static final int CLICK_INTERVAL_TICKS = 6;

    // lore 中的物品等級，例如 "物品等級：12"
    private static final Pattern ITEM_LEVEL_PATTERN =
            Pattern.compile("物品等級[:：]\\s*(\\d+)");

    /**
     * Semi-transparent fill drawn over the chest rows being sorted while a plan runs;
     * OVERLAY_LOCKED tints each player slot the plan uses as temporary storage.
     */
    private static final int OVERLAY_CHEST = 0x88111111;
    private static final int OVERLAY_LOCKED = 0x88FF2222;

    // ============================ 實例欄位 ============================

    private SortMode currentMode = SortMode.DEFAULT;

    /**
     * Declaration order is the sort order, because the comparator compares ordinals; reordering
     * these constants changes which group comes first.
     */
    @Environment(EnvType.CLIENT)
    enum Category { EQUIPMENT, WEAPON, MATERIAL, OTHER }

    /**
     * The press callback is empty; presses are detected by hitTest in onMouseClick, which uses the
     * same btnPos coordinates that renderOnScreen assigns to this button.
     */
    private final class_4185 organizeBtn = class_4185.method_46430(
            class_2561.method_43470("整理"), b -> {}).method_46437(BTN_W, BTN_H).method_46431();
    /**
     * Drawn BTN_H + BTN_GAP below the organize button; a button-0 click on it is consumed in
     * onMouseClick without starting anything.
     */
    private final class_4185 sortBtn = class_4185.method_46430(
            class_2561.method_43470("排序"), b -> {}).method_46437(BTN_W, BTN_H).method_46431();

    /** 待執行的 click queue（已經模擬排好、每個元素是要 QUICK_MOVE 的 slotId）。 */
    private final List<Integer> pendingClicks = new ArrayList<>();

    /** UI 用：執行期間會被暫時佔用的玩家背包 index 集合（0..35）。 */
    private final Set<Integer> lockedPlayerSlots = new HashSet<>();

    /** 執行中鎖定的 sync id；送出期間離開畫面、點到其他選單等時中止，避免打到錯誤 syncId。 */
    private int executingSyncId = -1;

    /** 執行中的箱子 slot 總數（rows * 9）；UI 繪製用。 */
    private int activeTotalChest = 0;

    /**
     * Counts onTick calls since the last sent click; it is reset to 0 after each click and by
     * abortExecution.
     */
    private int tickCounter = 0;

    /**
     * Set by the first organize run, so the loop in logFirstEquipmentWeaponSort runs at most once
     * per instance.
     */
    private boolean debugLoggedFirstEquipmentWeaponSort = false;

    /**
     * Cleared by onDisable; every handler checks it first and lets events pass through when it is
     * false.
     */
    private boolean enabled = true;

    // ============================ Feature 生命週期 ============================

    @Override public String getId() { return "backpack_sort"; }

    @Override
    public void onEnable() { enabled = true; }

    @Override
    public void onDisable() {
        enabled = false;
        // Dropping the queued clicks here keeps onTick from resuming an old plan if the feature is
        // enabled again.
        abortExecution();
    }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void registerEvents() {
        // Only the key listener is attached here; renderOnScreen and onMouseClick are public and
        // are not registered in this method.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // The listener is attached per screen instance, so each newly initialized screen of
            // this type gets its own registration; the title check happens later, inside
            // onKeyPress.
            if (!(screen instanceof class_476)) return;
            // Allow Keys 事件 — cancel 後 key 不再派給 vanilla/其他 listeners
            ScreenKeyboardEvents.allowKeyPress(screen)
                    .register((s, key) -> onKeyPress(s, key));
        });
    }

    // ============================ 渲染 ============================

    public void renderOnScreen(class_437 screen, class_332 context, int mouseX, int mouseY) {
        if (!enabled) return;
        if (!(screen instanceof class_476 cs)) return;
        // The title check keeps the overlays and buttons off every other container screen.
        if (!cs.method_25440().getString().contains(TRIGGER_KEYWORD)) return;

        // A non-empty queue is the only "running" signal; there is no separate flag.
        boolean executing = !pendingClicks.isEmpty();

        int[] bg = bgOrigin(cs);
        int bgX = bg[0], bgY = bg[1];
        class_1707 handler = cs.method_17577();

        // === 執行中：用半透明遮罩覆蓋箱子區，並顯示「正在整理...」===
        if (executing) {
            class_1735 first = handler.method_7611(0);
            // Excludes the bottom chest row, matching chestSize in startOrganize: with 54 chest
            // slots this gives 5 rows, so the overlay is 162 by 90 pixels.
            int chestRows = activeTotalChest / 9 - 1;
            // The one-pixel shift starts the fill at the border around slot 0 rather than at its
            // 16-pixel item area.
            int ox = bgX + first.field_7873 - 1;
            int oy = bgY + first.field_7872 - 1;
            int ow = 18 * 9;
            int oh = chestRows * 18;
            context.method_25294(ox, oy, ox + ow, oy + oh, OVERLAY_CHEST);
            context.method_27534(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470("正在整理..."), ox + ow / 2, oy + oh / 2 - 4, 0xFFFFFFFF);
        }

        // === 標示被佔用的背包格（lockedPlayerSlots 內的背包 slot）===
        if (executing && activeTotalChest > 0) {
            // Stored indices use the 0..35 player-array order, so the screen slot is offset by the
            // chest slot count: with 54 chest slots, index 27 (first hotbar entry) maps to screen
            // slot 81.
            for (int playerSlot : lockedPlayerSlots) {
                int slotIdx = activeTotalChest + playerSlot;
                class_1735 slot = handler.method_7611(slotIdx);
                context.method_25294(bgX + slot.field_7873, bgY + slot.field_7872,
                             bgX + slot.field_7873 + 16, bgY + slot.field_7872 + 16, OVERLAY_LOCKED);
            }
        }

        // === 按鈕 ===
        int[] p = btnPos(cs);
        // Positions are reassigned every frame because bgOrigin depends on the current screen size
        // and row count.
        organizeBtn.method_46421(p[0]); organizeBtn.method_46419(p[1]);
        organizeBtn.method_25355(class_2561.method_43470(executing ? "整理中..." : "整理"));
        organizeBtn.method_25394(context, mouseX, mouseY, 0);
        sortBtn.method_46421(p[0]); sortBtn.method_46419(p[1] + BTN_H + BTN_GAP);
        sortBtn.method_25355(class_2561.method_43470("排序:" + currentMode.label));
        sortBtn.method_25394(context, mouseX, mouseY, 0);
    }

    public boolean onMouseClick(class_437 screen, class_11909 click) {
        // Returning true lets the click continue to the screen; returning false consumes it.
        if (!enabled) return true;
        if (!(screen instanceof class_476 cs)) return true;
        if (!cs.method_25440().getString().contains(TRIGGER_KEYWORD)) return true;
        // While a plan runs, every click on this screen is consumed, so the player cannot move
        // stacks the plan depends on.
        if (!pendingClicks.isEmpty()) return false;

        // Any button other than 0 passes through untouched, even when it lands over the buttons.
        if (click.method_74245() != 0) return true;

        double mx = click.comp_4798(), my = click.comp_4799();
        int[] p = btnPos(cs);

        // The click only builds the plan; the plan itself executes over later ticks.
        if (hitTest(mx, my, p[0], p[1])) { startOrganize(cs); return false; }
        if (hitTest(mx, my, p[0], p[1] + BTN_H + BTN_GAP)) return false;
        return true;
    }

    /**
     * 鍵盤事件回呼。
     * 整理執行中吞掉所有按鍵：整理鎖住隨身背包、再混用其他動作很容易把狀態搞亂。
     * 拖拉動作本身是 mouse 事件、不在這裡攔。
     */
    public boolean onKeyPress(class_437 screen, class_11908 key) {
        if (!enabled) return true;
        if (!(screen instanceof class_476 cs)) return true;
        if (!cs.method_25440().getString().contains(TRIGGER_KEYWORD)) return true;
        // Keys are swallowed only while clicks are queued; otherwise they go through normally.
        if (pendingClicks.isEmpty()) return true;
        return false;
    }

    // ============================ 執行器 ============================

    @Override
    public void onTick() {
        if (!enabled || pendingClicks.isEmpty()) return;
        // Because of the pre-increment, the first click is sent on the sixth call after the
        // counter was last reset.
        if (++tickCounter < CLICK_INTERVAL_TICKS) return;
        tickCounter = 0;

        class_310 mc = class_310.method_1551();
        // If the current screen is not of the expected type, the rest of the plan is dropped
        // rather than sent to another screen.
        if (!(mc.field_1755 instanceof class_476 cs)) { abortExecution(); return; }
        class_1707 handler = cs.method_17577();
        // 執行中可能因伺服器同步而關閉/切換選單
        if (handler.field_7763 != executingSyncId) { abortExecution(); return; }

        // Clicks are consumed in the order simulate produced them, and each one assumes the chest
        // and player state left by the click before it.
        int slotIndex = pendingClicks.remove(0);
        // The slot id follows the layout in the class Javadoc: chest indices as they are, player
        // indices plus the chest slot count.
        mc.field_1761.method_2906(executingSyncId, slotIndex, 1,
                class_1713.field_7794, mc.field_1724);

        // After the last click the red markers are removed; activeTotalChest is left as it is,
        // since the overlays only draw while the queue is non-empty.
        if (pendingClicks.isEmpty()) lockedPlayerSlots.clear();
    }

    // ============================ 整理模擬 ============================

    /**
     * 整理入口。完整流程：
     *  1. 對 chest + 玩家背包（含快捷欄）做快照。
     *  2. 容量檢查：背包需 >= 2 空格，否則彈警告中止。
     *  3. 依規則排序產出 target 列表。
     *  4. 模擬排序、產生 clicks。
     *  5. 把 clicks 一次全掛到 pendingClicks；UI 上把被佔用的背包格做鎖定（紅色遮罩）。
     */
    private void startOrganize(class_476 cs) {
        class_310 mc = class_310.method_1551();
        // Stops early when the player reference is null, since the warnings and the plan below use
        // it.
        if (mc.field_1724 == null) return;

        class_1707 handler = cs.method_17577();
        // Example: 6 rows give 54 chest slots and a chestSize of 45, so the bottom chest row is
        // never read or sorted.
        int totalChestSlots = handler.method_17388() * 9;
        int chestSize = totalChestSlots - 9;

        // 1) 快照 chest
        List<class_1799> chestSnapshot = new ArrayList<>();
        for (int i = 0; i < chestSize; i++) {
            chestSnapshot.add(handler.method_7611(i).method_7677().method_7972());
        }

        // 2) 快照整個玩家背包 + 快捷欄（36 格）。不足 36（理論上不會）就以空塞滿、避免 index out of bound。
        int totalSlots = handler.field_7761.size();
        // Index i maps to screen slot totalChestSlots + i: 0..26 are the main inventory and 27..35
        // the hotbar.
        class_1799[] playerSnapshot = new class_1799[36];
        boolean[] playerSlotPresent = new boolean[36];
        for (int i = 0; i < 36; i++) {
            int screenIdx = totalChestSlots + i;
            if (screenIdx < totalSlots) {
                playerSnapshot[i] = handler.method_7611(screenIdx).method_7677().method_7972();
                playerSlotPresent[i] = true;
            } else {
                // Padded entries are empty but marked absent, so they are never counted as free or
                // used as buffer.
                playerSnapshot[i] = class_1799.field_8037;
            }
        }

        // 3) 容量檢查（背包空格需 >= 2）
        int freeCount = 0;
        for (int i : serverPriorityOrder()) {
            if (playerSlotPresent[i] && playerSnapshot[i].method_7960()) freeCount++;
        }
        // Example: with only one empty player slot, the run stops with a chat warning and nothing
        // is queued.
        if (freeCount < 2) {
            mc.field_1724.method_7353(
                    class_2561.method_43470("[6kua] 背包空格不足（至少需要 2 格），無法整理"), false);
            return;
        }

        // 4) 排序 chest slot items（非空） → target 陣列；剩下補 EMPTY
        List<class_1799> items = new ArrayList<>();
        // Empty chest slots are dropped here and come back as trailing EMPTY targets, so sorted
        // stacks are packed from slot 0 and the gaps collect at the end.
        for (class_1799 s : chestSnapshot) if (!s.method_7960()) items.add(s);
        items.sort(comparatorFor(currentMode));
        logFirstEquipmentWeaponSort(items);
        List<class_1799> target = new ArrayList<>(items);
        while (target.size() < chestSize) target.add(class_1799.field_8037);

        // 5) 模擬
        Set<Integer> usedPlayerSlots = new HashSet<>();
        // 模擬階段的玩家背包用 0..35 對應 index；暫存格為原本就空的格子
        // visit priority：slot 27→35 → 0→26
        List<Integer> bufferSlots = new ArrayList<>();
        // Buffer order follows serverPriorityOrder, so hotbar gaps are filled before
        // main-inventory gaps.
        for (int i : serverPriorityOrder()) {
            if (playerSlotPresent[i] && playerSnapshot[i].method_7960()) bufferSlots.add(i);
        }

        // The simulated player starts fully empty rather than from playerSnapshot; only buffer
        // slots are ever written, so stacks the player already had are never chosen as sources or
        // destinations.
        class_1799[] simulatedPlayer = new class_1799[36];
        Arrays.fill(simulatedPlayer, class_1799.field_8037);

        List<Integer> clicks = simulate(chestSnapshot, simulatedPlayer, target,
                chestSize, totalChestSlots, usedPlayerSlots, bufferSlots);
        // A null plan leaves the queue untouched, so no clicks are sent.
        if (clicks == null) {
            mc.field_1724.method_7353(class_2561.method_43470("[6kua] 整理模擬失敗，請重試"), false);
            return;
        }

        // 6) 設定執行
        activeTotalChest = totalChestSlots;
        // onTick compares this sync id on every click, so closing or replacing the menu aborts the
        // plan.
        executingSyncId = handler.field_7763;
        lockedPlayerSlots.clear();
        // Every player slot the plan writes to is locked, including slots that are emptied again
        // before the end.
        lockedPlayerSlots.addAll(usedPlayerSlots);
        pendingClicks.clear();
        pendingClicks.addAll(clicks);
    }

    /**
     * 模擬整理：chest+player snapshot 為起點，按順序把物品塞到對的位置。
     * <p>
     * buffer 策略：
     *  - 玩家背包原本的空格（bufferSlots）都當暫存格使用。
     *  - 暫存格用完會透過 {@link #flushBuffer} 把已暫存的物品塞回箱子尚未排好的空格、釋放暫存空間。
     *  - 無法釋放或找不到目標物品時回傳 null。
     */
    private List<Integer> simulate(List<class_1799> chestInit, class_1799[] playerInit,
                                   List<class_1799> target,
                                   int chestSize, int totalChestSlots,
                                   Set<Integer> usedPlayerSlots,
                                   List<Integer> bufferSlots) {
        // Both working arrays are new, so the snapshot list and array passed in are not modified,
        // although the stacks inside them are shared.
        class_1799[] chest = chestInit.toArray(new class_1799[0]);
        class_1799[] player = playerInit.clone();
        List<Integer> clicks = new ArrayList<>();

        // Slots are settled left to right: once slot i matches target i it is never touched again,
        // which is why searches and flushes only look at indices from i onward.
        for (int i = 0; i < chestSize; i++) {
            class_1799 want = target.get(i);
            // The loop retries the same slot after a flush frees buffer space; every other path
            // ends in break or return.
            while (!stackMatchesTarget(chest[i], want)) {
                if (!chest[i].method_7960()) {
                    // A wrong occupant of slot i is first parked in a buffer slot, recorded as a
                    // click on chest slot i.
                    int p = lowestFreePlayer(player, bufferSlots);
                    if (p < 0) {
                        if (!flushBuffer(player, chest, clicks, totalChestSlots, chestSize, bufferSlots, i)) {
                            LOGGER.warn("[BackpackSort] simulate: 無法釋放 buffer，slot={}", i);
                            return null;
                        }
                        // flushBuffer returns true only if it moved at least one stack, so each
                        // retry follows real progress.
                        continue;
                    }
                    player[p] = chest[i];
                    chest[i] = class_1799.field_8037;
                    usedPlayerSlots.add(p);
                    clicks.add(i);
                }
                // For an empty target, clearing the slot is enough.
                if (want.method_7960()) break;

                // A matching stack parked earlier is reused before the chest is searched; one
                // click moves it back, and the simulation records it as landing in slot i.
                int inPlayer = findInPlayer(player, want);
                if (inPlayer >= 0) {
                    chest[i] = player[inPlayer];
                    player[inPlayer] = class_1799.field_8037;
                    clicks.add(totalChestSlots + inPlayer);
                    break;
                }

                // Searching from the end of the chest, and only from i + 1 onward, leaves the
                // settled slots alone.
                int inChest = findInChestFromTail(chest, want, i + 1);
                // A target with no remaining match abandons the whole plan.
                if (inChest < 0) {
                    LOGGER.warn("[BackpackSort] simulate: 找不到目標物品 slot={}", i);
                    return null;
                }
                int p = lowestFreePlayer(player, bufferSlots);
                if (p < 0) {
                    if (!flushBuffer(player, chest, clicks, totalChestSlots, chestSize, bufferSlots, i)) {
                        LOGGER.warn("[BackpackSort] simulate: ?\u22a5??\uf55e\ue71b buffer\u5697\uf5aalot={}", i);
                        return null;
                    }
                    continue;
                }
                // Two clicks move the found stack through a buffer slot into slot i: first its
                // chest slot, then that player slot.
                player[p] = chest[inChest];
                chest[inChest] = class_1799.field_8037;
                usedPlayerSlots.add(p);
                clicks.add(inChest);
                chest[i] = player[p];
                player[p] = class_1799.field_8037;
                clicks.add(totalChestSlots + p);
                break;
            }
        }
        return clicks;
    }

    /**
     * 把 player 端所有非空 buffer slot 依序推回箱子 minChestIndex 之後的空格。
     * 箱子沒有空格、或沒有任何物品可移回時回傳 false。
     */
    private static boolean flushBuffer(class_1799[] player, class_1799[] chest, List<Integer> clicks,
                                       int totalChestSlots, int chestSize,
                                       List<Integer> bufferSlots, int minChestIndex) {
        boolean moved = false;
        // Each parked stack goes to the lowest empty chest slot at or after minChestIndex.
        // Example: buffer slots 27 and 28 full, chest slots 10 and 12 empty, minChestIndex 5:
        // clicks for player 27 then 28 fill 10 and then 12.
        for (int p : bufferSlots) {
            if (player[p].method_7960()) continue;
            int c = lowestFreeChest(chest, minChestIndex, chestSize);
            // Running out of chest space mid-flush returns false even if earlier stacks moved, and
            // the caller then abandons the plan.
            if (c < 0) return false;
            chest[c] = player[p];
            player[p] = class_1799.field_8037;
            clicks.add(totalChestSlots + p);  // QUICK_MOVE 回箱子
            moved = true;
        }
        // Returns false when every buffer slot was already empty, which keeps simulate from
        // retrying forever.
        return moved;
    }

    /**
     * 從 fromIndex 起順著找第一個空箱格。
     */
    private static int lowestFreeChest(class_1799[] chest, int fromIndex, int chestSize) {
        // Math.max guards against a negative start index.
        for (int i = Math.max(0, fromIndex); i < chestSize; i++) {
            if (chest[i].method_7960()) return i;
        }
        return -1;
    }

    // ============================ 排序比較器 ============================

    private static Category classify(class_1799 stack) {
        // The checks run in order, so lore holding both the equipment and the weapon markers plus
        // a required level counts as equipment.
        String lore = lorePlainText(stack);
        if (lore.contains("裝備類型") && lore.contains("需求等級")) return Category.EQUIPMENT;
        if (lore.contains("武器類型") && lore.contains("需求等級")) return Category.WEAPON;
        if (lore.contains("道具素材")) return Category.MATERIAL;
        return Category.OTHER;
    }

    /**
     * The mode parameter is not read; every mode yields the same ordering.
     */
    private static Comparator<class_1799> comparatorFor(SortMode mode) {
        return (a, b) -> {
            Category ca = classify(a), cb = classify(b);
            if (ca != cb) return Integer.compare(ca.ordinal(), cb.ordinal());
            return switch (ca) {
                // The arguments are swapped for descending order: levels 12 and 30 compare as (30,
                // 12), so the level 30 item sorts first.
                case EQUIPMENT, WEAPON -> Integer.compare(extractItemLevel(b), extractItemLevel(a));
                // Counts 5 and 64 put the 64 stack first; different items with equal counts keep
                // their chest-scan order, since List.sort is stable.
                case MATERIAL, OTHER -> Integer.compare(b.method_7947(), a.method_7947());
            };
        };
    }

    private static String lorePlainText(class_1799 stack) {
        // Stacks without this component yield an empty string, which classifies as OTHER and gives
        // item level 0.
        class_9290 loreComp = stack.method_58694(class_9334.field_49632);
        if (loreComp == null) return "";
        StringBuilder sb = new StringBuilder();
        for (class_2561 line : loreComp.comp_2400()) sb.append(line.getString());
        // Each section sign is removed together with the character after it, so formatting codes
        // cannot split the marker words.
        return sb.toString().replaceAll("§.", "");
    }

    private static int extractItemLevel(class_1799 stack) {
        Matcher m = ITEM_LEVEL_PATTERN.matcher(lorePlainText(stack));
        // Missing level text, or digits too long for an int, give level 0, which places such items
        // last in their category.
        if (!m.find()) return 0;
        try { return Integer.parseInt(m.group(1)); } catch (NumberFormatException e) { return 0; }
    }

    private void logFirstEquipmentWeaponSort(List<class_1799> sortedItems) {
        if (debugLoggedFirstEquipmentWeaponSort) return;
        debugLoggedFirstEquipmentWeaponSort = true;
        int order = 0;
        for (class_1799 stack : sortedItems) {
            Category category = classify(stack);
            if (category != Category.EQUIPMENT && category != Category.WEAPON) continue;
            order++;
        }
    }

    // ============================ 工具 ============================

    /** 伺服器玩家背包格子掃描順序：快捷欄(index 27..35) → 主背包(index 0..26) */
    private static int[] serverPriorityOrder() {
        // The result is [27..35, 0..26], so array position 0 holds slot 27.
        int[] order = new int[36];
        // 快捷欄 9 格：index 27..35
        for (int i = 0; i < 9; i++) order[i] = 27 + i;
        // 主背包 27 格：index 0..26
        for (int i = 0; i < 27; i++) order[9 + i] = i;
        return order;
    }

    /**
     * Returns the first empty slot in buffer order, or -1 when all are occupied, which makes
     * simulate flush.
     */
    private static int lowestFreePlayer(class_1799[] player, List<Integer> bufferSlots) {
        for (int idx : bufferSlots) {
            if (player[idx].method_7960()) return idx;
        }
        return -1;
    }

    /** 從模擬背包 player[0..35] 找第一個符合目標的 index（依序：快捷欄→主背包）。 */
    private static int findInPlayer(class_1799[] player, class_1799 want) {
        // Scans all 36 entries, but in the simulation only buffer slots can hold anything.
        for (int i : serverPriorityOrder()) {
            if (stackMatchesTarget(player[i], want)) return i;
        }
        return -1;
    }

    /** 從模擬箱子 index[fromIndex..] 找符合目標的格子（可互換物品由尾端找，其他由前往後找）。 */
    private static int findInChest(class_1799[] chest, class_1799 want, int fromIndex) {
        if (isInterchangeableSortStack(want)) {
            for (int i = chest.length - 1; i >= fromIndex; i--) {
                if (stackMatchesTarget(chest[i], want)) return i;
            }
            return -1;
        }
        for (int i = fromIndex; i < chest.length; i++) {
            if (stackMatchesTarget(chest[i], want)) return i;
        }
        return -1;
    }
    /** 由尾端往 fromIndex 找第一個符合目標的格子。 */
    private static int findInChestFromTail(class_1799[] chest, class_1799 want, int fromIndex) {
        for (int i = chest.length - 1; i >= fromIndex; i--) {
            if (stackMatchesTarget(chest[i], want)) return i;
        }
        return -1;
    }

    private static boolean stackMatchesTarget(class_1799 current, class_1799 target) {
        // Two empties match, so an empty target is satisfied by an empty slot; empty against
        // non-empty falls through to sharesSortBucket, which returns false.
        if (current.method_7960() && target.method_7960()) return true;
        return sharesSortBucket(current, target);
    }

    private static boolean sharesSortBucket(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return false;
        Category ca = classify(a), cb = classify(b);
        if (ca != cb) return false;
        return switch (ca) {
            // Equipment and weapons match on category and level alone, so two different items of
            // equal level satisfy the same target; the comparator ranks such pairs equal as well.
            case EQUIPMENT, WEAPON -> extractItemLevel(a) == extractItemLevel(b);
            // Other stacks need method_31577 to hold and equal counts, so two 64-stacks that fail
            // method_31577 are distinct targets.
            case MATERIAL, OTHER -> class_1799.method_31577(a, b) && a.method_7947() == b.method_7947();
        };
    }

    /**
     * 同物品（含 components）且同 stack 數量的素材/其他類才視為可互換。
     */
    private static boolean areInterchangeableSortStacks(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return false;
        if (!isInterchangeableSortStack(a) || !isInterchangeableSortStack(b)) return false;
        return a.method_7947() == b.method_7947() && class_1799.method_31577(a, b);
    }

    private static boolean isInterchangeableSortStack(class_1799 stack) {
        if (stack.method_7960()) return false;
        Category category = classify(stack);
        return category == Category.MATERIAL || category == Category.OTHER;
    }

    /**
     * Resets all run state; the empty queue is what re-enables input and hides the overlays.
     */
    private void abortExecution() {
        pendingClicks.clear();
        lockedPlayerSlots.clear();
        executingSyncId = -1;
        activeTotalChest = 0;
        tickCounter = 0;
    }

    // ============================ 幾何（讓按鈕擋在隨身背包 GUI 右側）============================

    private static boolean hitTest(double mx, double my, int bx, int by) {
        // Left and top edges are inclusive and right and bottom edges exclusive, covering exactly
        // the 50 by 20 button.
        return mx >= bx && mx < bx + BTN_W && my >= by && my < by + BTN_H;
    }

    /** 隨身背包 GUI 標準寬度（9 格寬）。 */
    private static final int GUI_WIDTH = 176;

    /** 由 handler 的列數推算隨身背包 GUI 的 bg 原點（隨箱子大小變動、不寫死）。 */
    private static int[] bgOrigin(class_476 screen) {
        int rows = screen.method_17577().method_17388();
        int bgWidth = GUI_WIDTH;
        // Example: 6 rows give a 222-pixel background; on a 300-pixel-tall screen its top is at
        // (300 - 222) / 2 = 39.
        int bgHeight = rows * 18 + 114;
        return new int[]{ (screen.field_22789 - bgWidth) / 2, (screen.field_22790 - bgHeight) / 2 };
    }

    /** 按鈕區左上角（隨身背包 GUI 右緣外側、從上排起 [整理][排序]）。 */
    private static int[] btnPos(class_476 screen) {
        int[] bg = bgOrigin(screen);
        // The buttons sit BTN_GAP pixels right of the 176-pixel background and 3 pixels below its
        // top.
        return new int[]{ bg[0] + GUI_WIDTH + BTN_GAP, bg[1] + 3 };
    }
}

package mc.fabric.sixkuaqol.client.feature.chat;

import java.util.List;

import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.render.ChatFlash;
import mc.fabric.sixkuaqol.client.render.CopyToast;
import mc.fabric.sixkuaqol.mixin.client.accessor.ChatHudAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_408;

/**
 * Copies the full chat message under the cursor to the clipboard and flashes its lines in the
 * chat.
 */
@Environment(EnvType.CLIENT)
public class ChatCopyFeature implements Feature {

    private boolean enabled = true;

    @Override public String getId() { return "chat_copy"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }

    /**
     * Null-tolerant check for callers that may not hold a feature instance.
     */
    public static boolean isEnabled(ChatCopyFeature feature) {
        return feature != null && feature.enabled;
    }

    @Override
    public void registerEvents() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_408)) return;
            // A left click that copied is consumed; any other click goes on to the chat screen.
            ScreenMouseEvents.allowMouseClick(screen).register((s, click) -> click.method_74245() != 0 || !tryCopy(click.comp_4798(), click.comp_4799()));
        });
    }

    /** Copies the chat message under the given point to the clipboard. Returns true if copied. */
    public boolean tryCopy(double clickX, double clickY) {
        if (!enabled) return false;
        // Skip when the hovered chat text carries a hover or click event
        class_2583 hoverStyle = ChatImagePreviewFeature.chatHoverStyle;
        // Text with a hover or click event is left to that event, so clicks on it do not copy.
        if (hoverStyle != null && (hoverStyle.method_10969() != null || hoverStyle.method_10970() != null)) return false;

        class_310 client = class_310.method_1551();
        ChatHudAccessor accessor = (ChatHudAccessor) client.field_1705.method_1743();
        int screenH = client.method_22683().method_4502();

        // Reads the chat scale and line-spacing options; line height is 9px times (spacing + 1),
        // e.g. spacing 0 gives 9 and 0.5 gives 13.
        float chatScale = client.field_1690.method_42554().method_41753().floatValue();
        int lineHeight = (int) (9.0 * (client.field_1690.method_42546().method_41753() + 1.0));
        if (lineHeight <= 0 || chatScale <= 0) return false;

        // Find the line slot under the mouse.
        int ix = (int) ((screenH - 40 - clickY) / ((double) chatScale * lineHeight));
        // Slots past the number of lines that fit above the margin are outside the chat area.
        int maxDisplayLines = Math.max(1, (int) Math.floor((screenH - 40.0) / (chatScale * lineHeight)));
        if (ix < 0 || ix >= maxDisplayLines) return false;

        List<class_303.class_7590> visible = accessor.getVisibleMessages();
        // Apply the scroll offset so the click maps to what is actually drawn
        int idx = ix + accessor.getScrolledLines();
        if (idx < 0 || idx >= visible.size()) return false;

        // Expand to the whole message entry
        int entryEnd = idx;
        while (entryEnd > 0 && !visible.get(entryEnd).comp_898()) entryEnd--;
        int entryStart = entryEnd + 1;
        while (entryStart < visible.size() && !visible.get(entryStart).comp_898()) entryStart++;
        // entryStart ends as the highest index of this entry, stopping at the next marker or the
        // list end.
        entryStart--;

        // Collect plain text: visual lines are newest-first, so read highest index first.
        // Join wrapped fragments with a single space,
        // stripping each fragment's surrounding whitespace.
        StringBuilder sb = new StringBuilder();
        // Wrapped fragments are joined oldest to newest so the copied text reads in order.
        for (int i = entryStart; i >= entryEnd; i--) {
            StringBuilder lineSb = new StringBuilder();
            visible.get(i).comp_896().accept((index, style, codePoint) -> {
                lineSb.appendCodePoint(codePoint);
                return true;
            });
            String line = lineSb.toString().strip();
            if (!line.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(line);
            }
        }
        String text = sb.toString();
        // A message of only whitespace copies nothing and returns false.
        if (text.isEmpty()) return false;

        // Max pixel width so the flash box fits the longest wrapped line
        int maxLineW = 0;
        // Width uses the styled text of each visual line, not the stripped copy text.
        for (int i = entryStart; i >= entryEnd; i--) {
            maxLineW = Math.max(maxLineW, client.field_1772.method_30880(visible.get(i).comp_896()));
        }

        client.field_1774.method_1455(text);
        CopyToast.trigger();
        ChatFlash.trigger(entryEnd, entryStart, maxLineW);
        return true;
    }

}

/*
 * Immutable buff record whose seconds() turns the time text into a total number of seconds.
 */
package mc.fabric.sixkuaqol.client.component.buff;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 一条 buff 记录：名称 + "M:SS"/"SS" 时间文本；无法解析时 seconds() 返回 -1。 */
@Environment(EnvType.CLIENT)
public record BuffEntry(String name, String timeDisplay) {
    public int seconds() {
        try {
            int c = timeDisplay.indexOf(':');
            // "1:30" gives 1*60+30 = 90, "45" gives 45, and "abc" or "1:" throws
            // NumberFormatException and gives -1.
            return c < 0 ? Integer.parseInt(timeDisplay)
                    : Integer.parseInt(timeDisplay.substring(0, c)) * 60 + Integer.parseInt(timeDisplay.substring(c + 1));
        } catch (NumberFormatException e) { return -1; }
    }
}

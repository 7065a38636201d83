// Stand-in for Minecraft's in-game HUD (class_329): holds the chat HUD and boss bar HUD.
package net.minecraft;

/**
 * setOverlayMessage and render do nothing here, unlike Minecraft's HUD.
 */
public class class_329 {
    public final class_338 chatHud = new class_338();
    public final class_337 bossBarHud = new class_337();

    /** getChatHud */
    public class_338 method_1743() {
        return chatHud;
    }

    /** getBossBarHud */
    public class_337 method_1740() {
        return bossBarHud;
    }

    /** setOverlayMessage (the action bar) */
    public void method_1758(class_2561 message, boolean tinted) {
    }

    /** render: the stand-in draws nothing itself. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}

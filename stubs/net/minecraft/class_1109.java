// Stand-in for Minecraft's positioned sound instance (class_1109): the sound, pitch and volume.
package net.minecraft;

public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final float pitch;
    public final float volume;

    public class_1109(class_3414 sound, float pitch, float volume) {
        this.sound = sound;
        this.pitch = pitch;
        this.volume = volume;
    }

    /** master(sound, pitch, volume): a UI sound not tied to a position. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }

    @Override
    public String toString() {
        return sound + " pitch=" + pitch + " volume=" + volume;
    }
}

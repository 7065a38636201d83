package mc.fabric.sixkuaqol;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import host.Main;
import mc.fabric.sixkuaqol.client.feature.shop.MerchantShopView;
import mc.fabric.sixkuaqol.mixin.client.screen.HandledScreenKeyMixin;
import net.minecraft.*;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Boots the mod as the start does (fabric.mod.json, the client entrypoint, the command registration,
 * a player in a world), in a game dir of the test class's own; each test class runs in a JVM of its own (surefire
 * reuseForks=false), so the mod's static state starts fresh. Also holds what several tests need to reach the mod
 * where a mixin joins it.
 */
public final class TestGame {

    private TestGame() {}

    /** Config files to write before the boot: name, content, name, content, ... */
    public static class_310 boot(Class<?> test, String... configFiles) throws Exception {
        // One directory per test class, resolved against the working directory, so classes running
        // in their own JVMs never share config files.
        Path gameDir = Path.of("games", test.getSimpleName()).toAbsolutePath();
        // Cleared first so files from an earlier run never reach the boot. After this the config
        // dir holds only what the arguments write.
        deleteTree(gameDir);
        Files.createDirectories(gameDir.resolve("config"));
        // Arguments are read as name/content pairs. The bound i + 1 < length drops a trailing name
        // that has no content.
        for (int i = 0; i + 1 < configFiles.length; i += 2) {
            Files.writeString(gameDir.resolve("config").resolve(configFiles[i]), configFiles[i + 1], StandardCharsets.UTF_8);
        }
        // Set before Main.boot so the boot uses this dir. configFile reads the same property back.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Main.boot();
        class_310 client = class_310.method_1551();
        Main.enterWorld(client);
        return client;
    }

    /**
     * Valid only after boot: before it the property is unset and Path.of rejects the null.
     */
    public static Path configFile(String name) {
        return Path.of(System.getProperty("fabric.gameDir"), "config", name);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each file ahead of its directory, so every directory is empty
            // when it is deleted. A failed delete is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Calls a method declared by owner (private ones too) by name, as the Mixin runtime calls a mixin's handler. */
    public static Object call(Class<?> owner, Object target, String name, Object... args) throws Exception {
        // The first declared method with this name is taken, in no fixed order. Overloads are not
        // told apart, so args must fit that one or invoke throws.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** HandledScreenKeyMixin on a screen: the shadowed members read the screen's, as once applied. */
    public static final class Keys extends HandledScreenKeyMixin {
        public final class_465<?> screen;

        public Keys(class_465<?> screen) { this.screen = screen; }

        @SuppressWarnings("unchecked")
        @Override
        protected List<class_2561> method_51454(class_1799 stack) {
            try {
                return (List<class_2561>) call(class_465.class, screen, "method_51454", stack);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void render(int mx, int my) throws Exception {
            class_332 ctx = class_310.method_1551().renderScreen(mx, my);
            // Copied on every render rather than once in the constructor, so the handler sees the
            // screen's values as they are now.
            field_2787 = screen.field_2787;
            field_2776 = screen.field_2776;
            field_2800 = screen.field_2800;
            call(HandledScreenKeyMixin.class, this, "onRender", ctx, mx, my, 0f, new CallbackInfo());
        }

        public CallbackInfoReturnable<Boolean> key(int key, int mods) throws Exception {
            // Made cancellable so the handler can cancel and set a return value. The caller reads
            // the outcome from the returned object.
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_25404", true);
            call(HandledScreenKeyMixin.class, this, "onKeyPressed", new class_11908(key, 0, mods), cir);
            return cir;
        }
    }

    /** A chest holding a named sword with two lore lines, then four stone; opened on the client, its key mixin returned. */
    public static Keys openChest() {
        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.method_57379(class_9334.field_49631, class_2561.method_43470("§6烈焰之劍"));
        sword.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("攻擊力 +10"),
                class_2561.method_43470("§7物品等級：20"))));
        // 3 and 6 are passed in the places where ContainerButtonsTest.open passes its sync id and
        // row count.
        class_476 screen = new class_476(new class_1707(3, 6, List.of(sword, new class_1799(class_1802.field_20391, 4))),
                class_2561.method_43470("箱子"));
        class_310.method_1551().method_1507(screen);
        return new Keys(screen);
    }

    /** The merchant screen as MerchantScreenMixin makes it (its ten one-line methods). */
    public static final class Shop extends class_492 implements MerchantShopView {
        public int scroll;
        public Shop(class_1916 offers) { super(new class_1728(7, offers), class_2561.method_43470("商人")); }
        public class_1916 sixkua$recipes() { return method_17577().method_17438(); }
        public String sixkua$title() { return method_25440().getString(); }
        public int sixkua$selectedIndex() { return field_19161; }
        public void sixkua$select(int i) { field_19161 = i; method_2496(); }
        public int sixkua$guiX() { return field_2776; }
        public int sixkua$guiY() { return field_2800; }
        public int sixkua$bgWidth() { return field_2792; }
        public int sixkua$bgHeight() { return field_2779; }
        /**
         * The scroll row is a public field so tests can set it and read it back directly.
         */
        public int sixkua$scrollRow() { return scroll; }
        public void sixkua$setScrollRow(int row) { scroll = row; }
    }
}

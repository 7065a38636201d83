package mc.fabric.sixkuaqol;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.Main;
import net.minecraft.class_310;

/**
 * Boots the mod as the start does (fabric.mod.json, the client entrypoint, the command registration,
 * a player in a world), in a game dir of the test class's own; each test class runs in a JVM of its own (surefire
 * reuseForks=false), so the mod's static state starts fresh.
 */
public final class TestGame {

    private TestGame() {}

    /** Config files to write before the boot: name, content, name, content, ... */
    public static class_310 boot(Class<?> test, String... configFiles) throws Exception {
        Path gameDir = Path.of("games", test.getSimpleName()).toAbsolutePath();
        deleteTree(gameDir);
        Files.createDirectories(gameDir.resolve("config"));
        for (int i = 0; i + 1 < configFiles.length; i += 2) {
            Files.writeString(gameDir.resolve("config").resolve(configFiles[i]), configFiles[i + 1], StandardCharsets.UTF_8);
        }
        System.setProperty("fabric.gameDir", gameDir.toString());
        Main.boot();
        class_310 client = class_310.method_1551();
        Main.enterWorld(client);
        return client;
    }

    public static Path configFile(String name) {
        return Path.of(System.getProperty("fabric.gameDir"), "config", name);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}

// Stand-in for Fabric Loader's FabricLoader: the game directory is the working directory unless the system property "fabric.gameDir" names another; the config directory is <gameDir>/config.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    /** System property that names the game directory (defaults to the working directory). */
    public static final String GAME_DIR_PROPERTY = "fabric.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game directory, read on every call so a test can point it elsewhere. */
    public Path getGameDir() {
        String dir = System.getProperty(GAME_DIR_PROPERTY);
        Path path = (dir == null || dir.isBlank()) ? Paths.get("") : Paths.get(dir);
        return path.toAbsolutePath().normalize();
    }

    /** {@code <gameDir>/config}; created when missing, as the real loader does. */
    public Path getConfigDir() {
        Path config = getGameDir().resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config directory " + config, e);
        }
        return config;
    }
}

// Stand-in for FML's paths: the config folder under the game directory the host sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only the config folder here; FML also names others, such as MODSDIR.
     */
    CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public static void loadAbsolutePaths(Path rootPath) {
        gameDir = rootPath;
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}

/* Stand-in for the Fabric loader: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** The config folder comes from -Dfabric.configDir, else config/ in the working folder. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<ModContainer> mods = new ArrayList<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "config")); }

    public Collection<ModContainer> getAllMods() { return List.copyOf(mods); }

    /** Host side: the loader found this mod. */
    public void addMod(String id, String version) {
        Version friendly = () -> version;
        ModMetadata metadata = new ModMetadata() {
            @Override public String getId() { return id; }
            @Override public Version getVersion() { return friendly; }
        };
        mods.add(() -> metadata);
    }
}

// Stand-in for Fabric Loader's FabricLoader: knows the mods whose fabric.mod.json is on the class path.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.launch.FabricLauncher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return FabricLauncher.mods().stream().anyMatch(m -> id.equals(m.get("id").getAsString()));
    }
}

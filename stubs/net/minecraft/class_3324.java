// Stand-in for Minecraft's PlayerManager (class_3324): the server's online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
    }

    /** Adds the player to the online list and spawns it into its world. */
    public void add(class_3222 player) {
        if (!players.contains(player)) players.add(player);
        player.method_73183().method_8649(player);
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(uuid)) return p;
        }
        return null;
    }
}

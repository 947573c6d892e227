// Stand-in for Minecraft's MinecraftServer: holds worlds and players and runs server ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final List<class_3218> worlds = new ArrayList<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_3218 overworld;

    public MinecraftServer() {
        this.overworld = new class_3218(this);
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    /** Called by the class_3218 constructor; every added world ticks with the server. */
    public void addWorld(class_3218 world) {
        if (!worlds.contains(world)) worlds.add(world);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Adds a server player to the player manager and spawns it into its world. */
    public void addPlayer(class_3222 player) {
        playerManager.add(player);
    }

    /** One server tick: each world ticks, its game time rises by one, then END_SERVER_TICK fires. */
    public void tick() {
        for (class_3218 world : List.copyOf(worlds)) {
            world.tick();
            world.setTime(world.method_75260() + 1);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}

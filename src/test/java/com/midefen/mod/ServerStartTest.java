/*
 * Starts the mod once and checks what its main entrypoint registered: the startup log line, the
 * wolf_howl sound in the registry and six server-to-client payload types. A second test builds its
 * own server with a player and drives the tick and stop lifecycle. It shows that SpiderWebManager
 * removes a web once its lifetime in ticks has passed and clears the remaining webs during the
 * stopping event. It also shows that WolfPackManager keeps a pack through the stopping event and
 * drops it only once the stop is done.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.network.DrownedGrabPayload;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;
import com.midefen.mod.network.SpiderSurfacePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1493;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S1: what the main entrypoint registers, and its tick and stop handlers at work. */
class ServerStartTest {
    private static String log;

    @BeforeAll
    static void start() {
        // TestGame.start returns the captured log text, which is kept static so the first test can
        // search it.
        log = TestGame.start();
    }

    @Test
    void registersSoundAndPayloadTypesAndLogs() {
        assertTrue(log.contains("[MideFen] loaded - don't stare too long."), log);
        class_2960 howl = class_2960.method_60655("midefen", "wolf_howl");
        // assertSame requires the registry to hold the very instance in ModSounds, not just an
        // equal one.
        assertSame(ModSounds.WOLF_HOWL, class_7923.field_41172.method_10223(howl));
        for (class_8710.class_9154<?> id : List.of(ScreamShakePayload.ID, ScreamDarknessPayload.ID,
                EndermanGrabPayload.ID, EndermanScreamPayload.ID, SpiderSurfacePayload.ID, DrownedGrabPayload.ID)) {
            assertNotNull(PayloadTypeRegistry.playS2C().get(id), id.toString());
        }
    }

    @Test
    void managersTickWithTheServerAndClearWhenItStops() {
        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.getOverworld();
        world.fill(-20, 63, -20, 20, 63, 20, class_2246.STONE);
        class_3222 player = new class_3222(server, world);
        player.method_5814(0.5, 64, 0.5);
        server.addPlayer(player);

        // A web lives its lifetime in server ticks (END_SERVER_TICK), another one until the stop.
        class_2338 shortWeb = new class_2338(2, 64, 2);
        class_2338 longWeb = new class_2338(-2, 64, -2);
        // With a lifetime of 2 the web is still there after the first tick and gone after the
        // second, while the 1000-tick web outlives both.
        assertTrue(SpiderWebManager.place(world, shortWeb, 2));
        assertTrue(SpiderWebManager.place(world, longWeb, 1000));
        server.tick();
        assertTrue(world.method_8320(shortWeb).method_27852(class_2246.field_10343));
        server.tick();
        assertTrue(world.method_8320(shortWeb).method_26215());
        assertTrue(world.method_8320(longWeb).method_27852(class_2246.field_10343));

        // A player hurting a wolf rallies a pack, which lives until the server has stopped.
        List<class_1493> wolves = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            class_1493 wolf = new class_1493(world);
            wolf.method_5814(12 + i, 64, 12);
            world.method_8649(wolf);
            wolves.add(wolf);
        }
        // The damage call must return true for the hit to count; wolf 1 is then expected in a pack
        // although only wolf 0 was hit.
        assertTrue(wolves.get(0).method_64397(world, world.method_48963().playerAttack(player), 1.0f));
        assertNotNull(WolfPackManager.packOf(wolves.get(1)));

        // SpiderWebManager clears while stopping, the others once stopped.
        List<String> seen = new ArrayList<>();
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            // The event is global, so the identity check keeps servers other than this one from
            // adding to seen.
            if (s == server) {
                seen.add("web " + world.method_8320(longWeb).method_26215()
                        + ", pack " + (WolfPackManager.packOf(wolves.get(1)) != null));
            }
        });
        // The listener ran mid-stop, so its single entry shows the web already gone while the pack
        // still existed at that point.
        server.stop();
        assertEquals(List.of("web true, pack true"), seen);
        assertNull(WolfPackManager.packOf(wolves.get(1)));
        assertFalse(world.method_8320(longWeb).method_27852(class_2246.field_10343));
    }
}

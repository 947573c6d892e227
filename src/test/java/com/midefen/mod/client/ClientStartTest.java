/*
 * Checks that payloads sent with ServerPlayNetworking reach the mod's client-side state holders.
 * TestGame.start() runs the entrypoints first, and TestGame keeps that to once per JVM. The shake,
 * scream, grab and spider-surface states are read right after each send. Darkness and the drowned
 * grab are read only after a 60 ms sleep, and only need to have risen above zero.
 */
package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.TestGame;
import com.midefen.mod.network.DrownedGrabPayload;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;
import com.midefen.mod.network.SpiderSurfacePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S2: payloads sent by the server arrive, decoded, in the client state through the mod's receivers. */
class ClientStartTest {
    private static class_3222 player;

    @BeforeAll
    static void start() {
        // Runs the entrypoints before any payload is sent.
        TestGame.start();
        MinecraftServer server = new MinecraftServer();
        player = new class_3222(server, server.getOverworld());
    }

    @Test
    void payloadsReachTheClientStates() throws InterruptedException {
        ServerPlayNetworking.send(player, new ScreamShakePayload(0.7f));
        assertEquals(0.7f, ClientScreamShakeState.getCurrentIntensity());

        ServerPlayNetworking.send(player, new EndermanScreamPayload(901, 0.25f));
        assertEquals(0.25f, ClientEndermanScreamState.getProgress(901));

        ServerPlayNetworking.send(player, new EndermanGrabPayload(902, 77, 12));
        assertEquals(77, ClientGrabState.getVictimId(902));

        // The direction travels as its ordinal and must decode to the same constant, together with
        // the heading vector.
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(903, class_2350.field_11043.ordinal(), 0f, 1f, 0f));
        assertEquals(class_2350.field_11043, ClientSpiderSurface.get(903).normal);
        assertEquals(1f, ClientSpiderSurface.get(903).heading.y);

        ClientSkyDarknessState.getCurrent();
        ServerPlayNetworking.send(player, new ScreamDarknessPayload(0.6f));
        ServerPlayNetworking.send(player, new DrownedGrabPayload(904, 40));
        Thread.sleep(60);
        assertTrue(ClientSkyDarknessState.getCurrent() > 0f);
        assertTrue(ClientDrownedGrabState.getProgress(904) > 0f);
    }
}

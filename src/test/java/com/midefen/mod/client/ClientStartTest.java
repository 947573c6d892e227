package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.TestGame;
import com.midefen.mod.network.DrownedGrabPayload;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;
import com.midefen.mod.network.SpiderSurfacePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S2: payloads sent by the server arrive, decoded, in the client state through the mod's receivers. */
class ClientStartTest {
    private static class_3222 player;

    @BeforeAll
    static void start() {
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

    @Test
    void aPayloadGoesThroughItsCodecAndAnUnregisteredTypeIsRefused() {
        PayloadTypeRegistry.playS2C().register(Probe.ID,
                class_9139.method_56434(class_9135.field_48550, Probe::value, Probe::new));
        List<Probe> received = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(Probe.ID, (payload, context) -> received.add(payload));
        Probe sent = new Probe(-300);
        ServerPlayNetworking.send(player, sent);
        assertEquals(List.of(sent), received);
        assertNotSame(sent, received.get(0));

        assertThrows(IllegalArgumentException.class, () -> ServerPlayNetworking.send(player, new Unregistered()));
    }

    record Probe(int value) implements class_8710 {
        static final class_8710.class_9154<Probe> ID = new class_8710.class_9154<>(class_2960.method_60655("test", "probe"));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    record Unregistered() implements class_8710 {
        static final class_8710.class_9154<Unregistered> ID =
                new class_8710.class_9154<>(class_2960.method_60655("test", "unregistered"));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}

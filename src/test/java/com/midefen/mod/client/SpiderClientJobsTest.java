package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midefen.mod.TestGame;
import com.midefen.mod.network.SpiderSurfacePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_1628;
import net.minecraft.class_1642;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_922;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** P8: a surface payload reaches ClientSpiderSurface, and the living renderer tilts the spider with it. */
class SpiderClientJobsTest {
    private final class_922<class_1309, class_10042> renderer = new class_922<>(class_10042::new);

    /** One frame at least 50 ms after the last, so each frame eases by the capped step. */
    private Matrix4f frame(class_1309 entity) throws InterruptedException {
        Thread.sleep(55);
        class_4587 matrices = new class_4587();
        renderer.render(entity, matrices, 1f);
        return matrices.peek();
    }

    /** The model's up axis turned by angle from straight up toward north. */
    private static void assertTurnedNorth(double angle, Matrix4f m) {
        assertVec(0f, (float) Math.cos(angle), (float) -Math.sin(angle), m.transformDirection(new Vector3f(0, 1, 0)));
    }

    private static void assertVec(float x, float y, float z, Vector3f v) {
        assertEquals(x, v.x, 1e-4f, v.toString());
        assertEquals(y, v.y, 1e-4f, v.toString());
        assertEquals(z, v.z, 1e-4f, v.toString());
    }

    @Test
    void p8TheSpiderIsTurnedOntoItsSurfaceAndEasesBack() throws InterruptedException {
        TestGame.start();
        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.getOverworld();
        class_3222 player = new class_3222(server, world);
        class_1628 spider = new class_1628(world);
        class_1642 zombie = new class_1642(world);
        int id = spider.method_5628();

        ServerPlayNetworking.send(player, new SpiderSurfacePayload(id, class_2350.field_11043.ordinal(), 0f, 1f, 0f));
        // Each capped frame closes 1 - e^-0.5 of the angle toward the north face's frame.
        Matrix4f m = frame(spider);
        assertTurnedNorth(Math.PI / 2 * (1 - Math.exp(-0.5)), m);
        for (int i = 0; i < 15; i++) {
            m = frame(spider);
        }
        assertTurnedNorth(Math.PI / 2 * (1 - Math.exp(-8)), m);
        // Turned about the mid-body pivot (height 0.45), shifted (1.4 - 0.9) / 2 against the up axis.
        assertVec(0f, 0.45f, 0.25f, m.transformPosition(new Vector3f(0, 0.45f, 0)));

        // Normals outside 0..5 are ignored.
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(id, 6, 1f, 0f, 0f));
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(id, -1, 1f, 0f, 0f));
        assertEquals(class_2350.field_11043, ClientSpiderSurface.get(id).normal);
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(id + 1000, 6, 0f, 1f, 0f));
        assertNull(ClientSpiderSurface.get(id + 1000));

        // Only spiders are tilted.
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(zombie.method_5628(), 2, 0f, 1f, 0f));
        assertVec(0f, 1f, 0f, frame(zombie).transformDirection(new Vector3f(0, 1, 0)));

        // Back on the ground it eases upright, then the entry is dropped and the render is vanilla.
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(id, class_2350.field_11036.ordinal(), 0f, 0f, 1f));
        assertNotNull(ClientSpiderSurface.get(id));
        assertTurnedNorth(Math.PI / 2 * (1 - Math.exp(-8)) * Math.exp(-0.5), frame(spider));
        for (int i = 0; i < 20 && ClientSpiderSurface.get(id) != null; i++) {
            m = frame(spider);
        }
        assertNull(ClientSpiderSurface.get(id));
        m = frame(spider);
        assertVec(0f, 1f, 0f, m.transformDirection(new Vector3f(0, 1, 0)));
        assertVec(0f, 0.45f, 0f, m.transformPosition(new Vector3f(0, 0.45f, 0)));
    }
}

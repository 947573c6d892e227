/*
 * Grabs a player one block from a drowned in a water-filled server world, then reads the right arm
 * through the shared renderer and model. armLessPull strips the 0.35 * sin(0.9 * age) pull from
 * each rendered pitch, so every assertion compares a steady value. The arm is raised while the
 * player is grabbed, and it matches the left arm once the player has moved away and the grab has
 * ended.
 */
package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.DrownedGrabManager;
import com.midefen.mod.TestGame;

import net.minecraft.class_10086;
import net.minecraft.class_1551;
import net.minecraft.class_2246;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_564;
import net.minecraft.class_968;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** D5: the grab payload raises the drowned's right arm through the renderer and model mixins. */
class DrownedClientJobsTest {
    private final class_564 model = new class_564();
    private final class_968 renderer = new class_968(model);

    /** Renders a frame and returns the right arm's pitch less the model's pull at that frame's age. */
    private float armLessPull(class_1551 d) {
        class_10086 st = renderer.render(d, new class_4587(), 1f);
        assertEquals(0f, model.field_3401.field_3675, 1e-6);
        // The pull applies only while the render data reports progress above 0; at age 2 it is
        // 0.35 * sin(1.8), about 0.341.
        float pull = ((DrownedGrabRenderData) st).midefen$getGrabProgress() > 0
                ? 0.35f * (float) Math.sin(st.field_53328 * 0.9f) : 0f;
        return model.field_3401.field_3654 - pull;
    }

    @Test
    void d5GrabRaisesTheRightArmAndReleaseLowersIt() throws InterruptedException {
        TestGame.start();
        MinecraftServer server = new MinecraftServer();
        class_3218 w = server.getOverworld();
        w.fill(-10, 50, -10, 10, 70, 10, class_2246.WATER);
        class_1551 d = new class_1551(w);
        d.method_5808(0.5, 60, 0.5, 0, 0);
        d.method_5977(true);
        w.method_8649(d);
        class_3222 p = new class_3222(server, w);
        p.method_5808(1.5, 60, 0.5, 0, 0);
        server.addPlayer(p);
        server.tick();
        d.method_59922().method_43052(1);
        assertTrue(d.method_6121(w, p) && DrownedGrabManager.isGrabbed(p));
        Thread.sleep(160);

        assertEquals(-1.5707964f, armLessPull(d), 1e-5);
        d.method_5796(true);
        // The call before this one lowers the expected pitch by 1.4207962 from -π/2 (-1.5707964 as
        // a float); after the next call the pitch is back at -π/2.
        assertEquals(-2.9915926f, armLessPull(d), 1e-5);
        d.method_6085(4, true);
        assertEquals(-1.5707964f, armLessPull(d), 1e-5);
        d.method_5796(false);
        d.method_6085(4, false);

        // The player moves from x 1.5 to x 6.5, which is six blocks from the drowned, before the
        // tick that must end the grab.
        p.method_5814(6.5, 60, 0.5);
        server.tick();
        Thread.sleep(210);
        float arm = armLessPull(d);
        assertEquals(model.leftArm.field_3654, arm);
        assertEquals(0f, ClientDrownedGrabState.getProgress(d.method_5628()));
        server.stop();
    }
}

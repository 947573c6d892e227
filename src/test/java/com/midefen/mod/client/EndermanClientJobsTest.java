/*
 * Checks four client effects of an enderman, each driven by a payload the server sends. scene
 * gives every test a stone floor, the enderman at (0.5, 64, 0.5), a player at (3.5, 64, 0.5) with
 * yaw 30 and pitch 10, and a client world over w. camera(), sky() and arm() build fresh objects on
 * each call, so each reading reflects the client state at that moment. Tests sleep where an effect
 * times out or fades in wall-clock time.
 */
package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.GameTest;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10016;
import net.minecraft.class_12076;
import net.minecraft.class_1560;
import net.minecraft.class_2246;
import net.minecraft.class_3222;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_894;
import net.minecraft.class_9975;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** E5-E8: camera shake, sky darkening, grab arm and scream tremor, each from a server-sent payload. */
class EndermanClientJobsTest extends GameTest {
    class_638 cw;
    class_1560 e;
    class_3222 p;

    @BeforeEach
    void scene() {
        w.fill(-10, 63, -10, 10, 63, 10, class_2246.STONE);
        e = new class_1560(w);
        e.method_5808(0.5, 64, 0.5, 0, 0);
        w.method_8649(e);
        p = addPlayer(3.5, 64, 0.5, 30, 10);
        cw = new class_638(w);
    }

    class_4184 camera() {
        class_4184 cam = new class_4184();
        cam.method_19321(cw, p, false, false, 1f);
        return cam;
    }

    class_12076 sky() {
        class_12076 sky = new class_12076();
        new class_9975().method_74926(cw, 0f, camera(), sky);
        return sky;
    }

    class_630 arm() {
        class_894 r = new class_894();
        r.render(e, new class_4587(), 1f);
        return r.model.field_3401;
    }

    @Test
    void screamShakeOffsetsTheCameraWithinItsBounds() {
        e.method_5980(p);
        server.tick();
        // the victim's first shake is 0.12: yaw within 1.5 * 0.12 * 1.8, pitch within 1.5 * 0.12 * 1.1
        class_4184 cam = camera();
        // Subtracting the player's yaw of 30 and pitch of 10 leaves only the shake offset.
        float yaw = cam.method_19330() - 30, pitch = cam.method_19329() - 10;
        assertTrue(yaw != 0 && Math.abs(yaw) <= 0.324f + 1e-5f, "" + yaw);
        assertTrue(pitch != 0 && Math.abs(pitch) <= 0.198f + 1e-5f, "" + pitch);
    }

    @Test
    void noShakeOnceItTimesOut() throws InterruptedException {
        ServerPlayNetworking.send(p, new ScreamShakePayload(1f));
        // After 450 ms the camera must match the player's angles exactly, so the shake from this
        // payload has timed out before then.
        Thread.sleep(450);
        class_4184 cam = camera();
        assertEquals(30f, cam.method_19330());
        assertEquals(10f, cam.method_19329());
    }

    @Test
    void screamDarknessScalesTheSkyAndFadesTheGlow() throws InterruptedException {
        // at time 0 the sky is 0xFF3C537F and the glow 0xFFFF9933; 0.9 darkness is reached after 0.36 s
        for (int i = 0; i < 5; i++) {
            ServerPlayNetworking.send(p, new ScreamDarknessPayload(0.9f));
            sky();
            Thread.sleep(150);
        }
        ServerPlayNetworking.send(p, new ScreamDarknessPayload(0.9f));
        class_12076 sky = sky();
        // Each colour channel is scaled by 1 - 0.9 and truncated: 60 becomes 6, 83 becomes 8 and
        // 127 becomes 12, while alpha is kept.
        assertEquals(0xFF06080C, sky.field_63097);
        // The glow keeps its colour, and only its alpha is scaled: 255 * 0.1 = 25.5, truncated to
        // 0x19.
        assertEquals(0x19FF9933, sky.field_63095);
    }

    @Test
    void noDarknessLeavesTheSkyColoursExact() throws InterruptedException {
        // let any darkness from an earlier scream expire and fade to 0
        Thread.sleep(450);
        while (ClientSkyDarknessState.getCurrent() > 0f) Thread.sleep(50);
        class_12076 sky = sky();
        assertEquals(0xFF3C537F, sky.field_63097);
        assertEquals(0xFFFF9933, sky.field_63095);
    }

    @Test
    void aGrabAimsTheStretchedRightArmAtTheVictim() throws InterruptedException {
        w.method_8409().method_43052(5000);
        assertTrue(e.method_6121(w, p));
        Thread.sleep(300);
        class_630 arm = arm();
        // shoulder at 0.75 * 2.9, victim aim point at 0.65 * 1.8: 3 blocks along +x, 1.005 below
        assertEquals(-Math.PI / 2, arm.field_3675, 1e-5);
        // The shoulder height of 2.175 minus the aim height of 1.17 gives the 1.005 drop;
        // atan2(1.005, 3) is about 0.3233, so the pitch is about -1.2475.
        assertEquals(-Math.PI / 2 + Math.atan2(1.005, 3), arm.field_3654, 1e-5);
        assertEquals(0f, arm.field_3674);
        // hypot(3, 1.005) is about 3.164, so the expected stretch is about 1.687.
        assertEquals(Math.hypot(3, 1.005) / 1.875, arm.field_37939, 1e-5);
    }

    @Test
    void anUnknownVictimLeavesTheArmPointingForward() throws InterruptedException {
        // Victim id -7 matches no entity, so the arm keeps its plain forward pose with no stretch.
        ServerPlayNetworking.send(p, new EndermanGrabPayload(e.method_5628(), -7, 12));
        Thread.sleep(300);
        class_630 arm = arm();
        assertEquals(-Math.PI / 2, arm.field_3654, 1e-6);
        assertEquals(0f, arm.field_3675);
        assertEquals(0f, arm.field_3674);
        assertEquals(1f, arm.field_37939);
    }

    @Test
    void theScreamGoalsPayloadShakesTheEndermansBody() {
        class_4587 still = new class_4587();
        new class_894().render(e, still, 1f);
        assertEquals(new Vector3f(), still.peek().getTranslation(new Vector3f()));

        e.method_5980(p);
        // This is the same call that drives the shake test, followed by nine ticks so the scream
        // has progress to render.
        for (int i = 0; i < 9; i++) server.tick();
        class_4587 stack = new class_4587();
        class_10016 state = new class_894().render(e, stack, 1f);
        float progress = ((EndermanScreamRenderData) state).midefen$getScreamProgress();
        // Every payload sent to the player is also recorded on its connection as a PayloadPacket.
        // Unwrapping those packets and keeping the last scream payload gives the one the client
        // received most recently.
        EndermanScreamPayload last = (EndermanScreamPayload) p.field_13987.sentPackets.stream()
                .map(k -> k instanceof ServerPlayNetworking.PayloadPacket pp ? pp.payload() : k)
                .filter(EndermanScreamPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
        assertEquals(last, new EndermanScreamPayload(e.method_5628(), progress));
        assertTrue(progress > 0);
        Matrix4f m = stack.peek();
        Vector3f t = m.getTranslation(new Vector3f());
        // The tremor bound grows with progress: at progress 0.5 it is 0.19 on x and z and 0.0665
        // on y.
        float offset = 0.08f + 0.22f * progress;
        assertTrue(t.length() > 0 && Math.abs(t.x) <= offset && Math.abs(t.y) <= offset * 0.35f
                && Math.abs(t.z) <= offset, "" + t);
        // a turn about Y only: the tremor's twist on top of the body's 180 - bodyYaw
        assertEquals(1f, m.m11(), 1e-5);
        double twist = Math.toDegrees(Math.atan2(m.m20(), m.m00())) - (180 - state.field_53446);
        // This wraps the difference into -180..180: 350 becomes (350 + 540) % 360 - 180 = -10.
        twist = (twist + 540) % 360 - 180;
        // The twist must be non-zero and within 10 + 30 * progress degrees, which is 25 at
        // progress 0.5.
        assertTrue(twist != 0 && Math.abs(twist) <= 10 + 30 * progress + 1e-3, "" + twist);
    }
}

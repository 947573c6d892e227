/*
 * Checks the rattle that the creeper renderer adds to its pose. A plain matrix is rebuilt from the
 * body turn and the swell; multiplying its inverse by the rendered pose leaves only the rattle. At
 * fuse 0 the rattle must be identity. At fuse 20 of 28, its x and z offsets and its yaw must equal
 * noise() of the render age scaled by progress.
 */
package com.midefen.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midefen.mod.TestGame;

import net.minecraft.class_10010;
import net.minecraft.class_1548;
import net.minecraft.class_2246;
import net.minecraft.class_3218;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_887;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** C4: the creeper renderer's scale rattles the body by fuse progress, and not at all unlit. */
class CreeperClientJobsTest {

    /** The mixin's hash of the render clock, -1..1. */
    private static float noise(float age, double f) {
        // Takes the fractional part of a scaled sine and maps it to -1..1. For example, v = 2.75
        // has fractional part 0.75, which gives 0.5.
        double v = Math.sin(age * f) * 43758.5453;
        return (float) ((v - Math.floor(v)) * 2.0 - 1.0);
    }

    @Test
    void c4RattlesByFuseProgressAndNotAtFuseZero() {
        TestGame.start();
        MinecraftServer server = new MinecraftServer();
        class_3218 sw = server.getOverworld();
        sw.fill(-5, 63, -5, 5, 63, 5, class_2246.STONE);
        class_1548 c = new class_1548(sw);
        c.method_5808(0.5, 64, 0.5, 0, 0);
        sw.method_8649(c);
        server.tick();
        // The creeper as the client sees it after one server tick, looked up by the server
        // entity's id.
        class_1548 seen = (class_1548) new class_638(sw).method_8469(c.method_5628());
        class_887 renderer = new class_887();

        for (int fuse : new int[]{0, 20}) {
            class_4587 m = new class_4587();
            class_10010 st = renderer.render(seen, m, 1f);
            // Progress p is the fuse over 28, and the swell uses p to the fourth. At fuse 20: p is
            // about 0.714 and f about 0.260, so the x and z scale is about 1.104 and the y scale
            // about 1.026.
            float p = fuse / 28f, f = p * p * p * p;
            assertEquals(p, st.field_53303, 1e-6);
            // Without the rattle: body turn, then the swell.
            Matrix4f plain = new Matrix4f().rotate(class_7833.field_40716.rotationDegrees(180f - st.field_53446))
                    .scale(1 + f * 0.4f, 1 + f * 0.1f, 1 + f * 0.4f);
            // The inverse of the plain matrix times the rendered pose leaves only what the
            // renderer applied on top of the turn and the swell.
            Matrix4f rattle = plain.invert(new Matrix4f()).mul(m.peek());
            if (fuse == 0) {
                assertTrue(rattle.equals(new Matrix4f(), 1e-6f), rattle.toString());
                // Starts the fuse and ticks 20 times, so the next pass checks fuse 20.
                c.method_7004();
                for (int t = 0; t < 20; t++) server.tick();
                continue;
            }
            // At p of about 0.714, the offset bound is about 0.126 blocks and the twist about 23.1
            // degrees.
            float off = 0.04f + 0.12f * p, twist = 6f + 24f * p;
            assertEquals(noise(st.field_53328, 12.9898) * off, rattle.m30(), 1e-5);
            assertEquals(0f, rattle.m31(), 1e-6);
            assertEquals(noise(st.field_53328, 78.233) * off, rattle.m32(), 1e-5);
            // The yaw is taken from the rotation part of the rattle matrix, with no vertical
            // offset expected.
            double yaw = Math.toDegrees(Math.atan2(rattle.m20(), rattle.m00()));
            assertEquals(noise(st.field_53328, 39.346) * twist, yaw, 1e-3);
        }
        server.stop();
    }
}

// Stand-in for Minecraft's SkyRendering (class_9975): computes the sky colours for a frame, no drawing.
package net.minecraft;

public class class_9975 {
    /** Sky blue dimmed by the sun's height; an orange glow near sunrise and sunset (time 0 = sunrise). */
    public void method_74926(class_638 world, float tickDelta, class_4184 camera, class_12076 state) {
        float day = ((world.method_75260() % 24000L) + tickDelta) / 24000.0F;
        float sun = (float) Math.sin(day * 2.0 * Math.PI);
        float light = class_3532.method_15363(sun * 2.0F + 0.5F, 0.0F, 1.0F);
        state.field_63097 = 0xFF000000 | (int) (0x78 * light) << 16 | (int) (0xA7 * light) << 8 | (int) (0xFF * light);
        float glow = Math.max(0.0F, 1.0F - Math.abs(sun) / 0.4F);
        state.field_63095 = (int) (glow * glow * 255.0F) << 24 | 0xFF9933;
    }
}

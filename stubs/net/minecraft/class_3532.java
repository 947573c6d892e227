// Stand-in for Minecraft's MathHelper (class_3532): only what the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /**
     * Exact sine; the game reads a 65536-entry lookup table, so results differ slightly.
     */
    public static float method_15374(float a) { return (float) Math.sin(a); }

    public static float method_15393(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}

/*
 * Sends a spider's surface state as a network payload in one fixed order: two ints, the spider's
 * entity id and its normal code, then three floats for the heading.
 */
package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** A spider's surface state: the spider's entity id, the surface normal (encoded as an int) and
 *  a heading vector (hx, hy, hz). */
public record SpiderSurfacePayload(int spiderId, int normal, float hx, float hy, float hz) implements class_8710 {

    public static final class_8710.class_9154<SpiderSurfacePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "spider_surface"));

    /**
     * Writes the five fields in declaration order, ints spiderId and normal and then floats hx, hy
     * and hz, and reads them back in that order into the constructor; normal stays an int and is
     * not decoded here.
     */
    public static final class_9139<class_9129, SpiderSurfacePayload> CODEC =
            class_9139.method_56906(
                    class_9135.field_48550, SpiderSurfacePayload::spiderId,
                    class_9135.field_48550, SpiderSurfacePayload::normal,
                    class_9135.field_48552, SpiderSurfacePayload::hx,
                    class_9135.field_48552, SpiderSurfacePayload::hy,
                    class_9135.field_48552, SpiderSurfacePayload::hz,
                    SpiderSurfacePayload::new
            );

    /**
     * Returns the "midefen:spider_surface" ID.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

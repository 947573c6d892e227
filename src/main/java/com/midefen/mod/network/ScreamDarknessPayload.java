/*
 * Wraps a single float, the darkness a scream puts on the screen, as a network payload with its
 * own id and codec.
 */
package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Screen darkness amount caused by a scream. */
public record ScreamDarknessPayload(float darkness) implements class_8710 {

    public static final class_8710.class_9154<ScreamDarknessPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "scream_darkness"));

    /**
     * With one float field, the codec writes darkness and hands the value it reads straight to the
     * constructor.
     */
    public static final class_9139<class_9129, ScreamDarknessPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48552, ScreamDarknessPayload::darkness,
                    ScreamDarknessPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

/*
 * Wraps a single float, the camera shake a scream causes, as a network payload that CODEC converts
 * to and from bytes.
 */
package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Camera shake intensity caused by a scream. */
public record ScreamShakePayload(float intensity) implements class_8710 {

    /**
     * Each payload in this package uses its own "midefen:" path, and this one is "scream_shake".
     */
    public static final class_8710.class_9154<ScreamShakePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "scream_shake"));

    public static final class_9139<class_9129, ScreamShakePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48552, ScreamShakePayload::intensity,
                    ScreamShakePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

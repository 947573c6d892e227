/*
 * Packages one enderman scream update, an entity id and a progress value, as a network payload
 * that CODEC turns into bytes and back.
 */
package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** An enderman's scream: the enderman's entity id and the scream progress. */
public record EndermanScreamPayload(int endermanId, float progress) implements class_8710 {

    public static final class_8710.class_9154<EndermanScreamPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "enderman_scream"));

    /**
     * Fields go out in the order listed, id first and then progress, and are read back in that
     * order before the constructor rebuilds the record.
     */
    public static final class_9139<class_9129, EndermanScreamPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, EndermanScreamPayload::endermanId,
                    class_9135.field_48552, EndermanScreamPayload::progress,
                    EndermanScreamPayload::new
            );

    /**
     * Returns ID so the payload is matched to this type's codec.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

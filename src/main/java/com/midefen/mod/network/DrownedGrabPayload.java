package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** A drowned has grabbed a player: the drowned's entity id and the grab length in ticks. */
public record DrownedGrabPayload(int drownedId, int ticks) implements class_8710 {

    /**
     * The id "midefen:drowned_grab" names this payload type and must differ from every
     * other payload id.
     */
    public static final class_8710.class_9154<DrownedGrabPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "drowned_grab"));

    /**
     * Fields are written and read in the listed order: drownedId, then ticks.
     */
    public static final class_9139<class_9129, DrownedGrabPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, DrownedGrabPayload::drownedId,
                    class_9135.field_48550, DrownedGrabPayload::ticks,
                    DrownedGrabPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

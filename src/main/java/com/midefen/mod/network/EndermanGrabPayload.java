package com.midefen.mod.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** An enderman has grabbed a victim: the enderman's entity id, the victim's entity id and the
 *  grab length in ticks. */
public record EndermanGrabPayload(int endermanId, int victimId, int ticks) implements class_8710 {

    /**
     * Kept distinct from the drowned_grab id.
     */
    public static final class_8710.class_9154<EndermanGrabPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("midefen", "enderman_grab"));

    /**
     * Each pair's position decides which constructor argument it feeds. All three use field_48550,
     * so reordering pairs still compiles but swaps endermanId and victimId after decoding.
     */
    public static final class_9139<class_9129, EndermanGrabPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, EndermanGrabPayload::endermanId,
                    class_9135.field_48550, EndermanGrabPayload::victimId,
                    class_9135.field_48550, EndermanGrabPayload::ticks,
                    EndermanGrabPayload::new
            );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}

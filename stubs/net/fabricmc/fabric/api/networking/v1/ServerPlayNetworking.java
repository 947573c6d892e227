// Stand-in for Fabric API's ServerPlayNetworking: the wire is the registered codec and the
// client's receiver in this same JVM.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** Encoded, handed to the client's receiver, and recorded as a packet on the player's connection. */
    public static void send(class_3222 player, class_8710 payload) {
        deliver(player, payload, payload.method_56479());
        player.field_13987.method_14364(new PayloadPacket(payload));
    }

    /** The packet carrying a payload to the client (Fabric's createS2CPacket result). */
    public record PayloadPacket(class_8710 payload) implements class_2596 {
    }

    private static <T extends class_8710> void deliver(class_3222 player, class_8710 payload, class_8710.class_9154<T> id) {
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playS2C().get(id);
        if (codec == null) {
            throw new IllegalArgumentException("payload type " + id.id() + " is not registered for sending to the client");
        }
        class_9129 buf = new class_9129();
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        codec.encode(buf, typed);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("payload " + id.id() + " left " + buf.readableBytes() + " bytes unread");
        }
        ClientPlayNetworking.receive(id, decoded, new ClientPlayNetworking.Context(player));
    }
}

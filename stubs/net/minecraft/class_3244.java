// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): teleports move the player; sent packets are recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final class_3222 field_14140;
    /** Packets sent to this player, in order. */
    public final List<class_2596> sentPackets = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5808(x, y, z, yaw, pitch);
    }

    public void method_14364(class_2596 packet) {
        sentPackets.add(packet);
    }
}

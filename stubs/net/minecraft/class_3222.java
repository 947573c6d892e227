// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on a server world with a network handler.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
    }

    public class_1937 method_51469() { return world; }
}

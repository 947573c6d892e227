// Stand-in for Minecraft's ClientWorld (class_638): the client's view of the integrated server's
// world, so it sees that world's entities and time.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_3218 server;

    public class_638(class_3218 server) {
        super(true);
        this.server = server;
    }

    @Override
    public class_1297 method_8469(int id) {
        return server.method_8469(id);
    }

    @Override
    public long method_75260() {
        return server.method_75260();
    }
}

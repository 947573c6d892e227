package com.midefen.mod;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** A fresh server with its overworld for each test, the mod started once; stopped after the test. */
public abstract class GameTest {
    protected MinecraftServer server;
    protected class_3218 w;

    @BeforeAll
    static void startMod() {
        TestGame.start();
    }

    @BeforeEach
    void newServer() {
        server = new MinecraftServer();
        w = server.getOverworld();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** A server player in the overworld at x, y, z, turned to yaw and pitch. */
    protected class_3222 addPlayer(double x, double y, double z, float yaw, float pitch) {
        class_3222 p = new class_3222(server, w);
        p.method_5808(x, y, z, yaw, pitch);
        server.addPlayer(p);
        return p;
    }
}

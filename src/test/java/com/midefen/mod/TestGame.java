package com.midefen.mod;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.impl.launch.FabricLauncher;

/** Starts the mods once per test JVM through the launcher, keeping what the start logged. */
public final class TestGame {
    private static String startLog;

    private TestGame() {
    }

    /** Calls the main and client entrypoints (once) and returns what they wrote to stderr. */
    public static synchronized String start() {
        if (startLog == null) {
            PrintStream err = System.err;
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            System.setErr(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    copy.write(b);
                    err.write(b);
                }
            }, true));
            try {
                FabricLauncher.start();
            } finally {
                System.setErr(err);
            }
            startLog = copy.toString(StandardCharsets.UTF_8);
        }
        return startLog;
    }
}

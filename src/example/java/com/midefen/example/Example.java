/*
 * Starts the mod through FabricLauncher with stderr captured, and stops with an exception unless a
 * "[MideFen]" line shows up. Only then does it build a server world: a stone slab, a walled water
 * pit, one player and ten mobs that are registered by name in a LinkedHashMap. It runs a fixed
 * number of server ticks. After each tick it records which goals from com.midefen classes are
 * running, and it renders a client frame every 25th tick. It ends with one summary line per mob,
 * the player's health result, and a count of the spider's webs before and after the server stops.
 */
package com.midefen.example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.impl.launch.FabricLauncher;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/** The host's part: start the mod through the launcher, run a small world with its mobs, print what happened. */
public final class Example {
    /**
     * With frames drawn on every tick divisible by 25, 100 ticks print four frames: at ticks 25,
     * 50, 75 and 100.
     */
    private static final int TICKS = 100;

    public static void main(String[] args) {
        // Both entrypoints, with stderr copied so the mod's load line can be looked for.
        PrintStream err = System.err;
        // Output is buffered in memory so it can be searched after the launcher returns, and the
        // autoflush flag pushes each println into the buffer as it happens.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            FabricLauncher.start();
        } finally {
            // The restore sits in finally, so stderr works again even when the launcher throws;
            // that exception still propagates, and main ends before any world exists.
            System.setErr(err);
        }
        String startLog = log.toString(StandardCharsets.UTF_8);
        // Only the first matching line is printed; if none matches, the whole captured log goes
        // into the exception message to help with diagnosis.
        System.out.println("load line: " + startLog.lines().filter(l -> l.contains("[MideFen]")).findFirst()
                .orElseThrow(() -> new IllegalStateException("no load line in the log: " + startLog)));

        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.getOverworld();
        // The slab spans 49 by 49 blocks at y 63, so entities placed at y 64 stand on it.
        world.fill(-24, 63, -24, 24, 63, 24, class_2246.STONE);
        // The stone box covers x -12..-6, y 59..63, z 3..9; the next fill swaps its inside for
        // water at x -11..-7, y 60..63, z 4..8. That leaves a one-block stone shell around a 5x4x5
        // pool, which holds the drowned spawned at (-9, 61, 6).
        world.fill(-12, 59, 3, -6, 63, 9, class_2246.STONE);
        world.fill(-11, 60, 4, -7, 63, 8, class_2246.WATER);
        class_3222 player = new class_3222(server, world);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        // A fixed seed keeps the player's random rolls the same on every run, just as spawn seeds
        // each mob.
        player.method_59922().method_43052(42);
        server.addPlayer(player);

        // Insertion order matters here: spawn seeds each mob with the map's size at the time, 0
        // for the enderman up to 9 for the creeper, and the summary prints in the same order.
        Map<String, class_1308> mobs = new LinkedHashMap<>();
        class_1560 enderman = spawn(mobs, "enderman", new class_1560(world), 6.5, 64, 0.5);
        class_1642 zombie = spawn(mobs, "zombie", new class_1642(world), -2.5, 64, -2.5);
        class_1551 drowned = new class_1551(world);
        // The held item goes on before spawn adds the drowned to the world, so it already holds it
        // on its first tick.
        drowned.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8547));
        spawn(mobs, "drowned", drowned, -9, 61, 6);
        spawn(mobs, "wolf", new class_1493(world), 4.5, 64, -6.5);
        spawn(mobs, "spider", new class_1628(world), 3.5, 64, 5.5);
        spawn(mobs, "skeleton", new class_1613(world), -8.5, 64, -8.5);
        spawn(mobs, "witch", new class_1640(world), 9.5, 64, 9.5);
        spawn(mobs, "ghast", new class_1571(world), -16.5, 74, 12.5);
        spawn(mobs, "phantom", new class_1593(world), 16.5, 78, -16.5);
        class_1548 creeper = spawn(mobs, "creeper", new class_1548(world), 0.5, 64, 12.5);
        // The enderman sits 6 blocks along +x from the player, so lookAt gives a yaw of atan2(0,
        // 6) = 0 degrees minus 90, which is -90.
        lookAt(player, enderman);

        Map<class_1308, class_243> start = new LinkedHashMap<>();
        // started collects every mod goal seen running at least once; added, further down, lists
        // registered goals whether or not they ever ran.
        Map<class_1308, Set<String>> started = new LinkedHashMap<>();
        for (class_1308 mob : mobs.values()) {
            start.put(mob, mob.method_73189());
            started.put(mob, new LinkedHashSet<>());
        }
        float health = player.method_6032();
        boolean zombieHit = false;
        // Ticks are numbered from 1, so 0 can safely mean the player never died.
        int diedAt = 0;
        class_638 clientWorld = new class_638(world);
        class_894 endermanRenderer = new class_894();
        class_887 creeperRenderer = new class_887();
        for (int t = 1; t <= TICKS; t++) {
            server.tick();
            for (class_1308 mob : mobs.values()) {
                // Goals are sampled only between ticks, so a goal that starts and stops within a
                // single tick is not recorded.
                for (class_1352 goal : mob.goalSelector().getRunningGoals()) {
                    if (isMod(goal)) started.get(mob).add(goal.getClass().getSimpleName());
                }
            }
            // The or-assignment latches the flag, so later ticks where the condition no longer
            // holds cannot clear it.
            zombieHit |= player.method_6065() == zombie && player.method_6059(class_1294.field_5903);
            // Only the first tick on which method_5805 turns false is kept.
            if (diedAt == 0 && !player.method_5805()) diedAt = t;
            if (t % 25 == 0) {
                frame(t, clientWorld, player, endermanRenderer, enderman, creeperRenderer, creeper);
            }
        }

        for (Map.Entry<String, class_1308> e : mobs.entrySet()) {
            class_1308 mob = e.getValue();
            Set<String> added = new LinkedHashSet<>();
            // getGoals returns the registered entries, while getRunningGoals above returns only
            // those active during a tick; comparing the two shows mod goals that were added but
            // never started.
            for (class_1355.Entry g : mob.goalSelector().getGoals()) {
                if (isMod(g.goal)) added.add(g.goal.getClass().getSimpleName());
            }
            // %-9s pads each name to nine characters so the columns line up; the distance is
            // measured from the position recorded before the first tick.
            System.out.printf("%-9s added %s; started %s; moved %.1f blocks%n", e.getKey(), added,
                    started.get(mob), mob.method_73189().method_1022(start.get(mob)));
        }
        System.out.printf("zombie hit the player through tryAttack (bite effects on): %s; player health %.1f -> %.1f%s%n",
                zombieHit, health, player.method_6032(), diedAt == 0 ? "" : " (died at tick " + diedAt
                + ", last hit by the " + name(mobs, player.method_6065()) + ")");

        // The spider's webs are SpiderWebManager's state; the server's stop clears it and removes them.
        int websBefore = webs(world);
        server.stop();
        System.out.printf("server stopped: spider webs in the world %d -> %d%n", websBefore, webs(world));
    }

    /**
     * The method is generic so callers get back the subtype they passed in, such as class_1560 for
     * the enderman, without a cast.
     */
    private static <T extends class_1308> T spawn(Map<String, class_1308> mobs, String name, T mob,
                                                  double x, double y, double z) {
        mob.method_5808(x, y, z, 0, 0);
        // The seed is the map size before this mob is added, so mobs get seeds 0, 1, 2 and so on
        // in spawn order.
        mob.method_59922().method_43052(mobs.size());
        mob.method_73183().method_8649(mob);
        mobs.put(name, mob);
        return mob;
    }

    /** Turns the player to look at the entity's eyes. */
    private static void lookAt(class_1297 player, class_1297 target) {
        // Yaw comes from atan2(dz, dx) in degrees minus 90, and pitch is the negated elevation
        // angle atan2(dy, horizontal distance). A target level with the player 6 blocks along +x
        // gives a yaw of -90 and a pitch of 0.
        double dx = target.method_23317() - player.method_23317(), dz = target.method_23321() - player.method_23321();
        double dy = target.method_23320() - player.method_23320();
        player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(),
                (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f, (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }

    private static String name(Map<String, class_1308> mobs, class_1297 entity) {
        // Matching is by identity, not equals, so only the exact entity instances stored in the
        // map are named.
        return mobs.entrySet().stream().filter(e -> e.getValue() == entity).map(Map.Entry::getKey).findFirst()
                .orElse(String.valueOf(entity));
    }

    private static boolean isMod(Object goal) {
        // The test is a prefix match on the fully qualified class name, so nested and anonymous
        // classes under com.midefen also count as mod goals.
        return goal.getClass().getName().startsWith("com.midefen.");
    }

    /** One client frame: camera, sky, and the enderman and creeper through their renderers. */
    private static void frame(int tick, class_638 clientWorld, class_3222 player, class_894 endermanRenderer,
                              class_1560 enderman, class_887 creeperRenderer, class_1548 creeper) {
        class_4184 camera = new class_4184();
        // The camera is rebuilt for every frame from the client world and the player, so the yaw
        // and pitch it prints can be compared with the player's own values on the same line.
        camera.method_19321(clientWorld, player, false, false, 1f);
        class_12076 sky = new class_12076();
        new class_9975().method_74926(clientWorld, 0f, camera, sky);
        class_4587 endermanMatrix = new class_4587(), creeperMatrix = new class_4587();
        endermanRenderer.render(enderman, endermanMatrix, 1f);
        class_10010 creeperState = creeperRenderer.render(creeper, creeperMatrix, 1f);
        // The sky field is masked with 0xFFFFFF to drop its top eight bits, leaving six hex digits
        // for %06x.
        System.out.printf("frame %3d: camera yaw %.1f pitch %.1f (player %.1f %.1f), sky #%06x, "
                        + "enderman tremor x %.3f, creeper fuse %.2f scale %.3f%n", tick, camera.method_19330(),
                camera.method_19329(), player.method_36454(), player.method_36455(), sky.field_63097 & 0xFFFFFF,
                endermanMatrix.peek().m30(), creeperState.field_53303, creeperMatrix.peek().getScale(new org.joml.Vector3f()).x);
    }

    /**
     * Only the box x -24..24, y 64..70, z -24..24 is scanned, which is 49 × 7 × 49 = 16,807
     * positions; webs outside it are not counted.
     */
    private static int webs(class_1937 world) {
        int n = 0;
        for (int x = -24; x <= 24; x++) {
            for (int y = 64; y <= 70; y++) {
                for (int z = -24; z <= 24; z++) {
                    if (world.method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_10343)) n++;
                }
            }
        }
        return n;
    }
}

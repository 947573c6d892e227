/*
 * Tracks placed cobwebs in one static list that spans every level, each with an expiry in its own
 * level's time. place adds a web only when the cap allows, the block passes method_26215 and a
 * neighbour supports it. tick later clears expired entries whose chunk is loaded, and clear drops
 * every entry at once. The list lives only in memory.
 */
package com.midefen.mod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

// ============================================================
//  THROWN WEBS  (server-global, persistence-free)
// ============================================================

public final class SpiderWebManager {
    /**
     * Expired webs still waiting in unloaded chunks count toward this cap, so they can keep new
     * webs from being placed.
     */
    private static final int MAX_WEBS = 96;

    /**
     * Keeping the level lets tick read each web's time and chunks from its own world.
     */
    private record Web(class_3218 world, class_2338 pos, long expiry) {
    }

    private static final List<Web> WEBS = new ArrayList<>();

    private SpiderWebManager() {
    }

    /**
     * Succeeds if any neighbour reports method_26206 for the face that points back at pos.
     */
    private static boolean isAnchored(class_3218 level, class_2338 pos) {
        for (class_2350 dir : class_2350.values()) {
            class_2338 neighbor = pos.method_10093(dir);
            if (level.method_8320(neighbor).method_26206(level, neighbor, dir.method_10153())) {
                return true;
            }
        }
        return false;
    }

    public static boolean place(class_3218 level, class_2338 pos, int lifetimeTicks) {
        // The cheap cap check runs first; the neighbour lookups run last.
        if (WEBS.size() >= MAX_WEBS
                || !level.method_8320(pos).method_26215()
                || !isAnchored(level, pos)) {
            return false;
        }
        level.method_8501(pos, class_2246.field_10343.method_9564());
        level.method_8396(null, pos, class_3417.field_50095, class_3419.field_15251, 1.0F, 1.0F);
        // Example: placed at level time 1000 with lifetime 120, the web expires at 1120.
        WEBS.add(new Web(level, pos.method_10062(), level.method_75260() + lifetimeTicks));
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (WEBS.isEmpty()) {
            return;
        }
        Iterator<Web> it = WEBS.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that
        // List.remove inside the loop would cause.
        while (it.hasNext()) {
            Web web = it.next();
            // expired webs in unloaded chunks stay tracked until their chunk is loaded again
            if (web.world().method_75260() >= web.expiry()
                    && web.world().method_14178().method_12123(web.pos().method_10263() >> 4, web.pos().method_10260() >> 4)) {
                remove(web);
                it.remove();
            }
        }
    }

    /**
     * Entries in unloaded chunks are dropped from the list without touching their blocks, so those
     * cobwebs stay in the world.
     */
    public static void clear() {
        for (Web web : WEBS) {
            if (web.world().method_14178().method_12123(web.pos().method_10263() >> 4, web.pos().method_10260() >> 4)) {
                remove(web);
            }
        }
        WEBS.clear();
    }

    private static void remove(Web web) {
        // only clear the block if it is still our cobweb
        if (web.world().method_8320(web.pos()).method_27852(class_2246.field_10343)) {
            web.world().method_8501(web.pos(), class_2246.field_10124.method_9564());
        }
    }
}

// Stand-in for Minecraft's ServerWorld (class_3218): a server-side world with game rules, particles and entity tracking.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /**
     * One range for every entity; in the game the tracking range depends on the entity type and
     * the view distance.
     */
    public static final double TRACKING_RANGE = 64.0;

    private final class_1928 gameRules = new class_1928();
    private final Map<class_1297, Set<class_3222>> tracking = new HashMap<>();

    public class_3218(MinecraftServer server) {
        super(false);
        if (server != null) server.addWorld(this);
    }

    public class_1928 method_64395() {
        return gameRules;
    }

    /** Records the particles; returns how many players in this world are within 32 blocks. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        // Only recorded; the game sends each counted player a particle packet.
        particles.add(new Object[]{particle, x, y, z, count, dx, dy, dz, speed});
        int seen = 0;
        for (class_1657 p : method_18456()) {
            if (distanceSq(p, x, y, z) < 32 * 32) seen++;
        }
        return seen;
    }

    public <T extends class_1297> List<T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            T t = e.method_31481() ? null : filter.method_31796(e);
            if (t != null && predicate.test(t)) found.add(t);
        }
        return found;
    }

    /** Server players currently tracking the entity. */
    public Collection<class_3222> trackingPlayers(class_1297 e) {
        Set<class_3222> players = tracking.get(e);
        return players == null ? List.of() : List.copyOf(players);
    }

    /** Ticks entities, then updates which server players track which entities (within 64 blocks). */
    @Override
    public void tick() {
        super.tick();
        tracking.keySet().removeIf(class_1297::method_31481);
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e instanceof class_3222 p) players.add(p);
        }
        for (class_1297 e : new ArrayList<>(entities.values())) {
            Set<class_3222> watchers = tracking.computeIfAbsent(e, k -> new LinkedHashSet<>());
            watchers.removeIf(p -> p.method_31481() || !entities.containsKey(p.method_5628()));
            for (class_3222 p : players) {
                if (p == e) continue;
                boolean near = distanceSq(p, e.method_23317(), e.method_23318(), e.method_23321())
                        <= TRACKING_RANGE * TRACKING_RANGE;
                if (!near) {
                    // No STOP_TRACKING event fires here, unlike Fabric on a running server.
                    watchers.remove(p);
                } else if (watchers.add(p)) {
                    EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(e, p);
                }
            }
        }
    }
}

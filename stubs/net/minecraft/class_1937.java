// Stand-in for Minecraft's World (class_1937): blocks in a map, entities in a list, time, sounds and explosions.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1937 implements class_1922 {
    public static final int BOTTOM_Y = -64;
    public static final int HEIGHT = 384;

    /** Played sounds: {class_3414 sound, class_3419 category, x, y, z, volume, pitch}. */
    public final List<Object[]> sounds = new ArrayList<>();
    /** Spawned particles: {particle, x, y, z, count, dx, dy, dz, speed}. */
    public final List<Object[]> particles = new ArrayList<>();
    /** Explosions: {entity, x, y, z, power, createFire, class_7867 type}. */
    public final List<Object[]> explosions = new ArrayList<>();

    private final boolean client;
    private final Map<Long, class_2680> blocks = new HashMap<>();
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_2802 chunkManager = new class_2802();
    private final class_8109 damageSources = new class_8109();
    private final class_5819 random = class_5819.method_43049(0L);
    private class_1267 difficulty = class_1267.field_5802;
    protected long time;

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    // ---- blocks ----

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos.method_10063());
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (method_31601(pos.method_10264())) return false;
        class_2680 old = method_8320(pos);
        if (state.method_26215()) blocks.remove(pos.method_10063());
        else blocks.put(pos.method_10063(), state);
        return old != state;
    }

    /** Scene helper: fills the box of blocks between both corners (inclusive) with the block. */
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    method_8501(new class_2338(x, y, z), block.method_9564());
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public boolean method_31601(int y) {
        return y < BOTTOM_Y || y >= BOTTOM_Y + HEIGHT;
    }

    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y < BOTTOM_Y + HEIGHT; y++) {
            // Any non-air block above, glass or leaves too, hides the sky in this stub; Minecraft
            // judges from sky light, which passes through transparent blocks.
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        }
        return true;
    }

    public class_2802 method_14178() {
        return chunkManager;
    }

    /** True when no block collision shape (full cube) overlaps the box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        int x2 = (int) Math.ceil(box.field_1320) - 1, y2 = (int) Math.ceil(box.field_1325) - 1;
        int z2 = (int) Math.ceil(box.field_1324) - 1;
        for (int x = (int) Math.floor(box.field_1323); x <= x2; x++)
            for (int y = (int) Math.floor(box.field_1322); y <= y2; y++)
                for (int z = (int) Math.floor(box.field_1321); z <= z2; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    // Any block with a non-empty collision shape counts as filling its whole cell,
                    // and entities are ignored; Minecraft tests how the shapes overlap and also
                    // counts solid entities such as boats.
                    if (!method_8320(pos).method_26220(this, pos).method_1110()) return false;
                }
        return true;
    }

    // ---- entities ----

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.containsKey(entity.method_5628())) return false;
        entities.put(entity.method_5628(), entity);
        return true;
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public List<class_1297> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (!e.method_31481() && type.isInstance(e) && e.method_5829().method_994(box)
                    && predicate.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e instanceof class_1657 p && !p.method_31481()) players.add(p);
        }
        return players;
    }

    /** Closest non-spectator player within maxDistance of the entity (maxDistance < 0: any distance). */
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1657 p : method_18456()) {
            if (p.method_7325()) continue;
            double sq = distanceSq(p, entity.method_23317(), entity.method_23318(), entity.method_23321());
            if ((maxDistance < 0 || sq < maxDistance * maxDistance) && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    protected static double distanceSq(class_1297 e, double x, double y, double z) {
        double dx = e.method_23317() - x, dy = e.method_23318() - y, dz = e.method_23321() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Ticks each live entity, then drops removed ones. */
    public void tick() {
        for (class_1297 e : new ArrayList<>(entities.values())) {
            if (!e.method_31481()) e.method_5773();
        }
        entities.values().removeIf(class_1297::method_31481);
    }

    // ---- state ----

    public long method_75260() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public class_1267 method_8407() {
        return difficulty;
    }

    public void setDifficulty(class_1267 difficulty) {
        this.difficulty = difficulty;
    }

    public class_5819 method_8409() {
        return random;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    // ---- sounds ----

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        sounds.add(new Object[]{sound, category, x, y, z, volume, pitch});
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound,
                             class_3419 category, float volume, float pitch) {
        method_43128(except, x, y, z, sound.comp_349(), category, volume, pitch);
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                sound, category, volume, pitch);
    }

    // ---- explosions ----

    public void method_8437(class_1297 entity, double x, double y, double z, float power, class_7867 type) {
        method_8537(entity, x, y, z, power, false, type);
    }

    /**
     * Damages entities within 2 * power (falling off with distance) with an explosion source whose
     * source and attacker are the exploder; with createFire, places fire on some air cells above
     * solid blocks within power. Breaks no blocks.
     */
    public void method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire,
                            class_7867 type) {
        explosions.add(new Object[]{entity, x, y, z, power, createFire, type});
        if (!(this instanceof class_3218 serverWorld)) return;
        double radius = power * 2.0;
        class_1282 source = damageSources.explosion(entity, entity);
        for (class_1297 e : new ArrayList<>(entities.values())) {
            // Unlike Minecraft, which leaves out the exploding entity, this loop can damage the
            // exploder itself while it is still present.
            if (e.method_31481()) continue;
            double dist = Math.sqrt(distanceSq(e, x, y, z));
            if (dist > radius) continue;
            // This stub ignores how much of the entity is exposed to the blast; Minecraft scales
            // this impact by the share of rays that reach the entity, so walls give shelter.
            double impact = 1.0 - dist / radius;
            e.method_64397(serverWorld, source, (float) ((impact * impact + impact) / 2.0 * 7.0 * radius + 1.0));
        }
        if (createFire) {
            int r = (int) Math.ceil(power);
            int cx = (int) Math.floor(x), cy = (int) Math.floor(y), cz = (int) Math.floor(z);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > power * power) continue;
                        class_2338 pos = new class_2338(cx + dx, cy + dy, cz + dz);
                        class_2338 below = pos.method_10074();
                        if (method_8320(pos).method_26215() && random.method_43048(3) == 0
                                && !method_8320(below).method_26220(this, below).method_1110()) {
                            method_8501(pos, class_2246.field_10036.method_9564());
                        }
                    }
        }
    }

    public enum class_7867 {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}

package com.midefen.mod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2350;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side store of every spider's current surface state, keyed by entity id, shared by the
 * renderer (which reads {@link Entry} as its pose data) and the networking receiver (which pushes
 * updates via {@link com.midefen.mod.network.SpiderSurfacePayload}).
 *
 * <p>Orientation is eased toward the current normal's frame instead of snapping when packets arrive.
 * Entries remove themselves in {@link #update} once the spider is upright again.
 */
public final class ClientSpiderSurface {

    /** Exponential turn rate toward the target orientation, per second. */
    private static final float TURN_RATE = 10.0f;
    /**
     * Caps a frame's step at 50 ms so a long pause can't turn the spider in one jump.
     */
    private static final float MAX_DT = 0.05f;

    /** One spider's current pose. */
    public static final class Entry {
        public class_2350 normal = class_2350.field_11036;
        public final Vector3f heading = new Vector3f(0, 0, 1); // direction of travel
        public final Quaternionf current = new Quaternionf();
        boolean initialized;
        long lastNanos;
        /** accumulated stride phase (paced by movement, see update) */
        public float phase;
        /** gait amplitude 0..1 — low-passed so the legs fade in/out instead of popping on stop */
        public float amplitude;
    }

    /**
     * A plain HashMap, so set, get, update and clear must all run on one thread.
     */
    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();

    private ClientSpiderSurface() {}

    public static void set(int spiderId, int normal, float hx, float hy, float hz) {
        class_2350[] all = class_2350.values();
        // Indexes into class_2350.values(); an out-of-range value is ignored.
        if (normal < 0 || normal >= all.length) return;
        class_2350 dir = all[normal];
        Entry entry = ENTRIES.get(spiderId);
        if (entry == null) {
            // An unknown spider on field_11036 creates no entry.
            if (dir == class_2350.field_11036) return; // floor, default state: nothing to render
            entry = new Entry();
            entry.lastNanos = System.nanoTime();
            ENTRIES.put(spiderId, entry);
        }
        entry.normal = dir;
        Vector3f h = new Vector3f(hx, hy, hz);
        // A near-zero heading keeps the previous one rather than normalizing noise.
        if (h.lengthSquared() > 1.0e-6f) entry.heading.set(h.normalize());
    }

    public static Entry get(int spiderId) {
        return ENTRIES.get(spiderId);
    }

    /** Drop everything. */
    public static void clear() {
        ENTRIES.clear();
    }

    /**
     * Per-frame bookkeeping: slerp the pose toward the current normal, accrue the stride phase, and
     * evict entries that have settled upright on the floor again.
     */
    public static Entry update(int spiderId, float bodyYawDegrees, float movement) {
        Entry entry = ENTRIES.get(spiderId);
        if (entry == null) return null;
        long now = System.nanoTime();
        float dt = Math.min(MAX_DT, (now - entry.lastNanos) / 1_000_000_000f);
        entry.lastNanos = now;

        Quaternionf target = targetFor(entry, bodyYawDegrees);
        if (!entry.initialized) {
            // The first update starts from identity, so the spider turns from upright instead of
            // popping.
            entry.current.identity();
            entry.initialized = true;
        }
        // Frame-rate independent easing: a 16 ms frame moves about 15% of the remaining angle.
        float t = 1.0f - (float) Math.exp(-dt * TURN_RATE);
        entry.current.slerp(target, t);
        entry.current.normalize();

        // Gait: amplitude follows movement speed through a low-pass; phase advances with amplitude.
        float wantAmplitude = Math.min(1.0f, movement * 4.0f);
        entry.amplitude += (wantAmplitude - entry.amplitude) * Math.min(1.0f, dt * TURN_RATE);
        // At full amplitude the phase advances 20 per second.
        entry.phase += entry.amplitude * dt * 20.0f;

        // Eviction needs both the field_11036 normal and a rotation angle under 0.002 rad. Next
        // set on field_11036 then won't recreate it.
        if (entry.normal == class_2350.field_11036 && entry.current.angle() < 0.002f) {
            ENTRIES.remove(spiderId);
            return null;
        }
        return entry;
    }

    /**
     * The target rotation for the entry: the normal's frame rotation, then turned about the frame's
     * own Y axis by the body yaw relative to the heading's yaw within that frame.
     */
    public static Quaternionf targetFor(Entry entry, float bodyYawDegrees) {
        // Identity here matches frameFor's empty case; heading is ignored on that surface.
        if (entry.normal == class_2350.field_11036) return new Quaternionf();
        Quaternionf frame = frameFor(entry.normal);
        Vector3f h = new Vector3f(entry.heading);
        new Quaternionf(frame).invert().transform(h); // heading expressed in the frame's own axes
        // A heading of (0, 0, 1) in frame axes gives a yaw of 0.
        float headingYaw = (float) Math.atan2(-h.x, h.z);
        float extra = (float) Math.toRadians(bodyYawDegrees) - headingYaw;
        return new Quaternionf(frame).rotateY(extra);
    }

    /** The rotation that carries the upright pose onto the given surface normal. */
    private static Quaternionf frameFor(class_2350 normal) {
        Quaternionf q = new Quaternionf();
        switch (normal) {
            case field_11036 -> { }
            case field_11033 -> q.rotateX((float) Math.PI);
            case field_11035 -> q.rotateX((float) (Math.PI / 2));
            case field_11043 -> q.rotateX(-(float) (Math.PI / 2));
            case field_11034 -> q.rotateZ(-(float) (Math.PI / 2));
            case field_11039 -> q.rotateZ((float) (Math.PI / 2));
        }
        return q;
    }
}

// Stand-in for Minecraft's Entity (class_1297): position, box, velocity, rotations and per-tick block-colliding movement.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    /**
     * Every entity gets a 0.6 by 1.8 box here; Minecraft takes the size from the entity type and
     * pose.
     */
    protected float width = 0.6f, height = 1.8f;
    private boolean onGround, noGravity, invulnerable, swimming, removed;
    public boolean field_5976, field_5992;
    public double field_6017;
    public int field_6012;
    private int air = 300, fireTicks;
    private boolean touchingWater, inLava, submergedInWater, inCobweb;
    private final Set<String> commandTags = new HashSet<>();
    private class_4050 pose = class_4050.field_18076;
    protected final class_5819 random = class_5819.method_43047();

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_73183() { return world; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }

    // ---- position and box ----
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public float method_17681() { return width; }
    public float method_17682() { return height; }
    public float method_18381() { return height * 0.85f; }
    public double method_23320() { return y + method_18381(); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public double method_23323(double f) { return y + height * f; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Sets position and rotation, and the previous position to match (a fresh placement). */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        field_6014 = x; field_6036 = y; field_5969 = z;
        method_36456(yaw);
        method_36457(pitch);
    }

    public class_238 method_5829() {
        double w = width / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + height, z + w);
    }

    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
                field_5969 + (z - field_5969) * delta);
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }
    public double method_5858(class_1297 o) { return method_5649(o.x, o.y, o.z); }
    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

    // ---- velocity and rotation ----
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    public void method_5762(double dx, double dy, double dz) { velocity = velocity.method_1031(dx, dy, dz); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = Math.max(-90f, Math.min(90f, pitch)); }

    /**
     * The delta is ignored and the current yaw and pitch are used, whereas Minecraft interpolates
     * from the previous rotation.
     */
    public class_243 method_5828(float delta) {
        float p = pitch * 0.017453292f, w = -yaw * 0.017453292f;
        float c = (float) Math.cos(p);
        return new class_243(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }

    public class_2350 method_5735() {
        class_2350[] order = {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034};
        return order[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    // ---- flags and state ----
    public boolean method_24828() { return onGround; }
    public boolean method_5740() { return noGravity; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_5655() { return invulnerable; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean method_5681() { return swimming; }
    public void method_5796(boolean swimming) { this.swimming = swimming; }
    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) { this.pose = pose; }
    /** Nothing rides anything in this stand-in. */
    public boolean method_5765() { return false; }
    public int method_5669() { return air; }
    public void method_5855(int air) { this.air = air; }
    public int method_5748() { return 300; }
    public boolean method_7325() { return false; }
    public class_5819 method_59922() { return random; }
    public class_3419 method_5634() { return class_3419.field_15254; }

    public Set<String> method_5752() { return commandTags; }
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
    public boolean method_5738(String tag) { return commandTags.remove(tag); }

    public boolean method_5799() { return touchingWater; }
    public boolean method_5721() { return touchingWater; }
    public boolean method_5869() { return submergedInWater; }
    /**
     * Only the fluid type at the block 0.11 below the eyes counts here; Minecraft also checks that
     * the eyes are below that fluid's surface height.
     */
    public boolean method_5777(class_6862<class_3610> tag) {
        return world.method_8316(class_2338.method_49637(x, method_23320() - 0.11, z)).method_15767(tag);
    }
    public boolean method_5771() { return inLava; }
    public boolean method_5809() { return fireTicks > 0 && !method_5753(); }
    public void method_20803(int ticks) { fireTicks = ticks; }
    /**
     * Always false here; in Minecraft the entity type decides fire immunity.
     */
    public boolean method_5753() { return false; }

    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }
    public boolean method_5805() { return !removed; }

    /** Plain entities take no damage; living entities override. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    // ---- ticking ----
    public void method_5773() {
        method_5670();
    }

    /** Base tick: previous position, age, fluids, fire. */
    public void method_5670() {
        field_6014 = x; field_6036 = y; field_5969 = z;
        field_6012++;
        updateFluids();
        if (touchingWater) {
            fireTicks = 0;
            field_6017 = 0;
        } else if (inLava) {
            fireTicks = Math.max(fireTicks, 300);
            field_6017 *= 0.5;
        } else if (touching(class_2246.field_10036) || touching(class_2246.field_22089)) {
            fireTicks = Math.max(fireTicks, 160);
        } else if (fireTicks > 0) {
            fireTicks--;
        }
    }

    /**
     * Any overlapped cell holding water or lava counts, whatever its fluid level, and no current
     * pushes the entity, unlike Minecraft's fluid update.
     */
    private void updateFluids() {
        touchingWater = inLava = inCobweb = false;
        class_238 b = method_5829();
        forCells(b, pos -> {
            class_2680 s = world.method_8320(pos);
            class_3610 f = s.method_26227();
            if (f.method_15767(class_3486.field_15517)) touchingWater = true;
            if (f.method_15767(class_3486.field_15518)) inLava = true;
            if (s.method_27852(class_2246.field_10343)) inCobweb = true;
        });
        submergedInWater = method_5777(class_3486.field_15517);
    }

    protected boolean touching(class_2248 block) {
        boolean[] hit = {false};
        forCells(method_5829(), pos -> hit[0] |= world.method_8320(pos).method_27852(block));
        return hit[0];
    }

    protected static void forCells(class_238 b, java.util.function.Consumer<class_2338> action) {
        int x2 = (int) Math.floor(b.field_1320 - 1.0E-7), y2 = (int) Math.floor(b.field_1325 - 1.0E-7);
        int z2 = (int) Math.floor(b.field_1324 - 1.0E-7);
        for (int bx = (int) Math.floor(b.field_1323 + 1.0E-7); bx <= x2; bx++)
            for (int by = (int) Math.floor(b.field_1322 + 1.0E-7); by <= y2; by++)
                for (int bz = (int) Math.floor(b.field_1321 + 1.0E-7); bz <= z2; bz++)
                    action.accept(new class_2338(bx, by, bz));
    }

    /** Gravity, collision-checked movement and drag, for plain (non-living) entities. */
    protected void tickPhysics(double gravity, double drag) {
        if (!noGravity) velocity = velocity.method_1031(0, -gravity, 0);
        move(velocity);
        velocity = velocity.method_1021(drag);
        if (onGround) velocity = new class_243(velocity.field_1352 * 0.7, velocity.field_1351 * -0.5, velocity.field_1350 * 0.7);
    }

    /** Moves by the given delta with per-axis collision against full-cube block shapes (Y, then X and Z). */
    public void move(class_243 mv) {
        // Any block with a non-empty collision shape blocks as a full cube, and there is no
        // step-up, no collision with other entities or the world border and no movement type,
        // unlike Minecraft's move.
        double mx = mv.field_1352, my = mv.field_1351, mz = mv.field_1350;
        if (inCobweb) {
            mx *= 0.25; my *= 0.05; mz *= 0.25;
            velocity = class_243.field_1353;
            field_6017 = 0;
        }
        class_238 box = method_5829();
        double dy = clip(box, 1, my);
        box = box.method_989(0, dy, 0);
        double dx, dz;
        if (Math.abs(mx) >= Math.abs(mz)) {
            dx = clip(box, 0, mx);
            box = box.method_989(dx, 0, 0);
            dz = clip(box, 2, mz);
        } else {
            dz = clip(box, 2, mz);
            box = box.method_989(0, 0, dz);
            dx = clip(box, 0, mx);
        }
        x += dx; y += dy; z += dz;
        field_5976 = dx != mx || dz != mz;
        field_5992 = dy != my;
        onGround = my < 0 && dy != my;
        if (dx != mx) velocity = new class_243(0, velocity.field_1351, velocity.field_1350);
        if (dz != mz) velocity = new class_243(velocity.field_1352, velocity.field_1351, 0);
        if (dy != my) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        if (onGround) {
            onLanding(field_6017);
            field_6017 = 0;
        } else if (dy < 0) {
            field_6017 -= dy;
        }
    }

    /** Called when the entity lands with the fall distance it had. */
    protected void onLanding(double fallDistance) {
    }

    private double clip(class_238 b, int axis, double d) {
        if (d == 0) return 0;
        double[] min = {b.field_1323, b.field_1322, b.field_1321};
        double[] max = {b.field_1320, b.field_1325, b.field_1324};
        int a1 = axis == 0 ? 1 : 0, a2 = axis == 2 ? 1 : 2;
        int lo1 = (int) Math.floor(min[a1] + 1.0E-7), hi1 = (int) Math.floor(max[a1] - 1.0E-7);
        int lo2 = (int) Math.floor(min[a2] + 1.0E-7), hi2 = (int) Math.floor(max[a2] - 1.0E-7);
        int[] c = new int[3];
        if (d > 0) {
            for (int cell = (int) Math.ceil(max[axis] - 1.0E-7); cell < max[axis] + d; cell++) {
                if (solidSlice(c, axis, cell, a1, lo1, hi1, a2, lo2, hi2)) return Math.min(d, cell - max[axis]);
            }
        } else {
            for (int cell = (int) Math.floor(min[axis] + 1.0E-7) - 1; cell + 1 > min[axis] + d; cell--) {
                if (solidSlice(c, axis, cell, a1, lo1, hi1, a2, lo2, hi2)) return Math.max(d, cell + 1 - min[axis]);
            }
        }
        return d;
    }

    private boolean solidSlice(int[] c, int axis, int cell, int a1, int lo1, int hi1, int a2, int lo2, int hi2) {
        c[axis] = cell;
        for (int i = lo1; i <= hi1; i++) {
            for (int j = lo2; j <= hi2; j++) {
                c[a1] = i;
                c[a2] = j;
                class_2338 pos = new class_2338(c[0], c[1], c[2]);
                if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + "[" + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}

// Stand-in for Minecraft's ProjectileEntity (class_1676): an owned entity that flies and reports block and entity hits.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;
    private boolean leftOwner;

    /** Creates a projectile for an owner and the item it was made from (the game's ProjectileCreator). */
    @FunctionalInterface
    public interface class_9876<T extends class_1676> {
        T create(class_3218 world, class_1309 owner, class_1799 stack);
    }

    public class_1676(class_1937 world) {
        super(world);
        width = 0.25f;
        height = 0.25f;
    }

    public class_1297 method_24921() { return owner; }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        if (owner != null) {
            // This stub moves the projectile to just below the owner's eyes and copies its facing;
            // Minecraft's setOwner only records the owner.
            method_5808(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), owner.method_36454(), owner.method_36455());
        }
    }

    /** Aims the velocity along (x, y, z) at the given speed with a little random spread. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 d = new class_243(x, y, z).method_1029();
        class_5819 r = method_59922();
        d = d.method_1031(gauss(r) * 0.0075 * divergence, gauss(r) * 0.0075 * divergence, gauss(r) * 0.0075 * divergence);
        method_18799(d.method_1021(speed));
        faceVelocity();
    }

    private static double gauss(class_5819 r) {
        return (r.method_43058() + r.method_43058() + r.method_43058() - 1.5) * 1.15;
    }

    protected void faceVelocity() {
        class_243 v = method_18798();
        double h = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, h)));
    }

    public static <T extends class_1676> T method_61548(class_9876<T> creator, class_3218 world, class_1799 stack,
                                                       class_1309 owner, double x, double y, double z,
                                                       float speed, float divergence) {
        T p = creator.create(world, owner, stack);
        p.method_7485(x, y, z, speed, divergence);
        world.method_8649(p);
        return p;
    }

    /** One flight step: entity hit along the segment, else move with collision (block hit), then drag and gravity. */
    protected void flightStep(double gravity, double drag) {
        class_243 from = method_73189(), v = method_18798(), to = from.method_1019(v);
        if (owner != null && !leftOwner) {
            leftOwner = !owner.method_5829().method_1014(1.0).method_994(method_5829());
        }
        class_1297 hit = null;
        double best = Double.MAX_VALUE;
        // Entities are searched over the full step without first cutting it short at a block, so
        // an entity behind a wall can be hit; Minecraft stops the entity search at the first block
        // in the path.
        for (class_1297 e : world.method_8390(class_1297.class, method_5829().method_18804(v).method_1014(1.0),
                e -> e != this && e.method_5805() && !(e instanceof class_1676) && (e != owner || leftOwner)
                        && !(e instanceof class_1657 p && p.method_7325()))) {
            class_238 b = e.method_5829().method_1014(0.3);
            double t = segmentHit(b, from, to);
            if (t >= 0 && t < best) {
                best = t;
                hit = e;
            }
        }
        if (hit != null) {
            method_5814(from.field_1352 + v.field_1352 * best, from.field_1351 + v.field_1351 * best, from.field_1350 + v.field_1350 * best);
            onEntityHit(hit);
            return;
        }
        move(v);
        if (field_5976 || field_5992) {
            onBlockHit();
            return;
        }
        method_18799(v.method_1021(drag).method_1031(0, method_5740() ? 0 : -gravity, 0));
        faceVelocity();
    }

    /** Fraction along from->to where the segment enters the box, or -1. */
    static double segmentHit(class_238 b, class_243 from, class_243 to) {
        double[] lo = {b.field_1323, b.field_1322, b.field_1321}, hi = {b.field_1320, b.field_1325, b.field_1324};
        double[] p = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - p[0], to.field_1351 - p[1], to.field_1350 - p[2]};
        double tmin = 0, tmax = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (p[i] < lo[i] || p[i] > hi[i]) return -1;
            } else {
                double t1 = (lo[i] - p[i]) / d[i], t2 = (hi[i] - p[i]) / d[i];
                tmin = Math.max(tmin, Math.min(t1, t2));
                tmax = Math.min(tmax, Math.max(t1, t2));
                if (tmin > tmax) return -1;
            }
        }
        return tmin;
    }

    protected void onEntityHit(class_1297 entity) {
        method_31472();
    }

    protected void onBlockHit() {
        method_31472();
    }
}

// Stand-in for Minecraft's LookControl (class_1333): turns the mob's head and pitch toward a point.
package net.minecraft;

public class class_1333 {
    protected final class_1308 field_6361;
    protected float maxYawChange, maxPitchChange;
    protected int lookAtTimer;
    protected double field_6364, field_6363, field_6362;

    public class_1333(class_1308 mob) {
        this.field_6361 = mob;
    }

    public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYaw, maxPitch);
    }

    public void method_6230(double x, double y, double z, float maxYaw, float maxPitch) {
        field_6364 = x;
        field_6363 = y;
        field_6362 = z;
        maxYawChange = maxYaw;
        maxPitchChange = maxPitch;
        lookAtTimer = 2;
    }

    public void method_6231() {
        class_1308 mob = field_6361;
        if (lookAtTimer > 0) {
            lookAtTimer--;
            double dx = field_6364 - mob.method_23317(), dy = field_6363 - mob.method_23320(), dz = field_6362 - mob.method_23321();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || h > 1.0E-5) {
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
                mob.field_6241 = changeAngle(mob.field_6241, yaw, maxYawChange);
                mob.method_36457(changeAngle(mob.method_36455(), pitch, maxPitchChange));
            }
        } else {
            // Unlike Minecraft's tick, this one never keeps the head yaw within the mob's maximum
            // head rotation of its body while it is navigating, and never levels the pitch for
            // mobs that stay horizontal.
            mob.field_6241 = changeAngle(mob.field_6241, mob.field_6283, 10f);
        }
    }

    /** Moves an angle toward another by at most max degrees. */
    public static float changeAngle(float from, float to, float max) {
        float d = class_3532.method_15393(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        return from + d;
    }
}

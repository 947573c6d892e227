// Stand-in for Minecraft's MoveControl (class_1335): turns the mob toward a point and sets its walking input.
package net.minecraft;

public class class_1335 {
    protected final class_1308 field_6371;
    protected double field_6370, field_6369, field_6367, field_6372;
    protected float forward, sideways;
    protected State state = State.WAIT;

    public enum State { WAIT, MOVE_TO, STRAFE, JUMPING }

    public class_1335(class_1308 mob) {
        this.field_6371 = mob;
    }

    public boolean method_6241() { return state == State.MOVE_TO; }
    public double method_6236() { return field_6370; }
    public double method_6235() { return field_6369; }
    public double method_6237() { return field_6367; }

    public void method_6239(double x, double y, double z, double speed) {
        field_6370 = x;
        field_6369 = y;
        field_6367 = z;
        field_6372 = speed;
        if (state != State.JUMPING) state = State.MOVE_TO;
    }

    public void method_6243(float forward, float sideways) {
        state = State.STRAFE;
        this.forward = forward;
        this.sideways = sideways;
        field_6372 = 0.25;
    }

    public void method_6240() {
        class_1308 mob = field_6371;
        double attr = mob.method_45325(class_5134.field_23719);
        if (state == State.STRAFE) {
            // The forward and sideways inputs are used as given, unlike Minecraft, which scales
            // them by the speed and drops a direction whose ground is not walkable.
            mob.method_6125((float) (field_6372 * attr));
            mob.method_5930(forward);
            mob.method_5938(sideways);
            state = State.WAIT;
        } else if (state == State.MOVE_TO) {
            state = State.WAIT;
            double dx = field_6370 - mob.method_23317(), dy = field_6369 - mob.method_23318(), dz = field_6367 - mob.method_23321();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.method_5930(0f);
                return;
            }
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.method_36456(class_1333.changeAngle(mob.method_36454(), yaw, 90f));
            mob.method_6125((float) (field_6372 * attr));
            // A fixed 0.6 stands where Minecraft uses the mob's step height, and any horizontal
            // collision on the ground causes a jump where Minecraft checks the block shape ahead.
            if ((dy > 0.6 && dx * dx + dz * dz < Math.max(1.0, mob.method_17681())) || (mob.field_5976 && mob.method_24828())) {
                mob.requestJump();
                state = State.JUMPING;
            }
        } else if (state == State.JUMPING) {
            mob.method_6125((float) (field_6372 * attr));
            if (mob.method_24828()) state = State.WAIT;
        } else {
            mob.method_5930(0f);
            mob.method_5938(0f);
        }
    }
}

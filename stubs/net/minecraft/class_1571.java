// Stand-in for Minecraft's GhastEntity (class_1571): a big flyer that shoots fireballs at players it sees.
package net.minecraft;

import java.util.EnumSet;

public class class_1571 extends class_1307 {
    private boolean shooting;
    private int fireballStrength = 1;

    public class_1571(class_1937 world) {
        super(world);
        width = 4.0f;
        height = 4.0f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23716, 10.0);
        setBase(class_5134.field_23717, 100.0);
    }

    @Override
    protected void method_5959() {
        // Unlike Minecraft, there is no random-flying goal, and turning to face the target happens
        // inside the fireball goal.
        field_6201.method_6277(7, new ShootFireballGoal(this));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, 10, true,
                p -> Math.abs(p.method_23318() - method_23318()) <= 4.0));
    }

    @Override
    public float method_18381() { return 2.6f; }

    public boolean method_7050() { return shooting; }
    public void method_7048(boolean shooting) { this.shooting = shooting; }
    public int method_7049() { return fireballStrength; }

    /** Every 40 ticks with the target in sight within 64 blocks, fires a fireball at it. */
    static class ShootFireballGoal extends class_1352 {
        private final class_1571 ghast;
        int cooldown;

        ShootFireballGoal(class_1571 ghast) {
            this.ghast = ghast;
            method_6265(EnumSet.of(class_4134.field_18406));
        }

        @Override
        public boolean method_6264() { return ghast.method_5968() != null; }

        @Override
        public void method_6269() { cooldown = 0; }

        @Override
        public void method_6270() { ghast.method_7048(false); }

        @Override
        public boolean method_38846() { return true; }

        @Override
        public void method_6268() {
            class_1309 t = ghast.method_5968();
            if (t == null) return;
            if (t.method_5858(ghast) < 64 * 64 && ghast.method_6057(t)) {
                cooldown++;
                // Unlike Minecraft, no warning event is sent at a cooldown of 10 and no shooting
                // event at 20, so the shot makes no sound.
                if (cooldown == 20 && ghast.method_73183() instanceof class_3218 world) {
                    class_243 look = ghast.method_5828(1f);
                    class_243 dir = new class_243(t.method_23317() - (ghast.method_23317() + look.field_1352 * 4),
                            t.method_23323(0.5) - (0.5 + ghast.method_23323(0.5)), t.method_23321() - (ghast.method_23321() + look.field_1350 * 4));
                    class_1674 fireball = new class_1674(world, ghast, dir, ghast.method_7049());
                    fireball.method_5814(ghast.method_23317() + look.field_1352 * 4, ghast.method_23323(0.5) + 0.5,
                            ghast.method_23321() + look.field_1350 * 4);
                    world.method_8649(fireball);
                    cooldown = -40;
                }
            } else if (cooldown > 0) {
                cooldown--;
            }
            ghast.method_7048(cooldown > 10);
            double dx = t.method_23317() - ghast.method_23317(), dz = t.method_23321() - ghast.method_23321();
            float yaw = (float) (-Math.toDegrees(Math.atan2(dx, dz)));
            ghast.method_36456(yaw);
            ghast.method_5636(yaw);
        }
    }
}

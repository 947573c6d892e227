// Stand-in for Minecraft's FireballEntity (class_1674): flies along its direction, speeding up, and explodes on impact.
package net.minecraft;

public class class_1674 extends class_1676 {
    private int explosionPower = 1;

    public class_1674(class_1937 world) {
        super(world);
        width = 1.0f;
        height = 1.0f;
        method_5875(true);
    }

    public class_1674(class_1937 world, class_1309 owner, class_243 direction, int explosionPower) {
        this(world);
        method_7432(owner);
        method_5814(owner.method_23317(), owner.method_23318(), owner.method_23321());
        this.explosionPower = explosionPower;
        method_18799(direction.method_1027() < 1.0E-12 ? class_243.field_1353 : direction.method_1029().method_1021(0.1));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 v = method_18798();
        // The drag here is always 0.95; the game's explosive projectiles switch to a lower drag,
        // 0.8, while they are in water.
        if (v.method_1027() > 1.0E-12) method_18799(v.method_1019(v.method_1029().method_1021(0.1)).method_1021(0.95));
        flightStep(0.0, 1.0);
        if (field_6012 > 600) method_31472();
    }

    @Override
    protected void onEntityHit(class_1297 entity) {
        if (world instanceof class_3218 sw) {
            entity.method_64397(sw, new class_1282("fireball", this, method_24921()), 6f);
        }
        explode();
    }

    @Override
    protected void onBlockHit() {
        explode();
    }

    private void explode() {
        if (world instanceof class_3218 sw) {
            boolean fire = sw.method_64395().method_76185(class_1928.field_19388);
            sw.method_8537(this, method_23317(), method_23318(), method_23321(), explosionPower, fire, class_1937.class_7867.MOB);
        }
        method_31472();
    }
}

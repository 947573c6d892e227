// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): an arrow that falls, hurts what it hits and sticks in blocks.
package net.minecraft;

public class class_1665 extends class_1676 {
    private boolean inGround;
    private double damage = 2.0;
    private int inGroundTime;

    public class_1665(class_1937 world) {
        super(world);
        width = 0.5f;
        height = 0.5f;
    }

    public class_1665(class_1937 world, class_1309 owner, class_1799 stack) {
        this(world);
        method_7432(owner);
    }

    @Override
    public boolean method_24828() { return inGround || super.method_24828(); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (inGround) {
            if (++inGroundTime >= 1200) method_31472();
            return;
        }
        flightStep(0.05, 0.99);
    }

    @Override
    protected void onEntityHit(class_1297 entity) {
        int amount = (int) Math.ceil(Math.max(0.0, method_18798().method_1033() * damage));
        if (world instanceof class_3218 sw) {
            entity.method_64397(sw, new class_1282("arrow", this, method_24921()), amount);
        }
        // The arrow is discarded even when the damage is refused; in Minecraft a refused hit makes
        // the arrow bounce back instead.
        method_31472();
    }

    @Override
    protected void onBlockHit() {
        inGround = true;
        method_18799(class_243.field_1353);
    }
}

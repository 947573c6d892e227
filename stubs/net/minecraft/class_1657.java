// Stand-in for Minecraft's PlayerEntity (class_1657): a living entity with creative and spectator flags.
package net.minecraft;

public class class_1657 extends class_1309 {
    private boolean creative, spectator;

    public class_1657(class_1937 world) {
        super(world);
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23719, 0.1);
        setBase(class_5134.field_23721, 1.0);
    }

    public boolean method_68878() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    @Override public boolean method_7325() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    @Override public float method_18381() { return 1.62f; }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // This stub refuses all damage to creative or spectator players; in Minecraft, void damage
        // still hurts them.
        if (creative || spectator) return false;
        return super.method_64397(world, source, amount);
    }

    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        return target.method_64397(world, world.method_48963().playerAttack(this),
                (float) method_45325(class_5134.field_23721));
    }
}

// Stand-in for Minecraft's ZombieEntity (class_1642): a hostile melee mob that hunts players.
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 1.95f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23719, 0.23);
        setBase(class_5134.field_23721, 3.0);
        setBase(class_5134.field_23717, 35.0);
    }

    @Override
    protected void method_5959() {
        initCustomGoals();
    }

    protected void initCustomGoals() {
        // Unlike Minecraft, villagers, iron golems and turtles are never targeted, only players
        // and attackers.
        field_6201.method_6277(2, new class_1366(this, 1.0, false));
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
        field_6185.method_6277(1, new class_1399(this));
    }

    @Override
    public float method_18381() { return baby ? 0.93f : 1.74f; }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        return super.method_6121(world, target);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return super.method_64397(world, source, amount);
    }
}

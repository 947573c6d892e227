// Stand-in for Minecraft's LivingEntity (class_1309): health, damage, effects, attributes, hands and walking travel.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private static final class_2960 SPEED_ID = class_2960.method_60655("minecraft", "effect.speed");
    private static final class_2960 SLOW_ID = class_2960.method_60655("minecraft", "effect.slowness");

    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health;
    public int field_6235, field_6008, field_6213;
    private float lastDamageTaken;
    private class_1309 attacker;
    private int lastAttackedTime;
    public float field_6283, field_6220, field_6241;
    public float field_6212, field_6227, field_6250;
    private float movementSpeed;
    protected boolean field_6282;
    private int jumpCooldown;
    protected int livingFlags;
    protected boolean baby;
    public boolean field_6252;
    private class_1799 mainHand = class_1799.field_8037;

    public class_1309(class_1937 world) {
        super(world);
        // Every living entity gets these same seven attributes; Minecraft builds the set from the
        // entity type's default attributes.
        for (class_6880<class_1320> a : new class_6880[]{class_5134.field_23716, class_5134.field_23717,
                class_5134.field_23718, class_5134.field_23719, class_5134.field_23720, class_5134.field_23721,
                class_5134.field_23722}) {
            attributes.put(a, new class_1324(a));
        }
        initAttributes();
        health = method_6063();
    }

    /** Sets this type's base attribute values (runs in the constructor, before subclass fields). */
    protected void initAttributes() {
    }

    protected void setBase(class_6880<class_1320> attribute, double value) {
        attributes.get(attribute).method_6192(value);
    }

    // ---- attributes ----
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.get(attribute); }
    /**
     * A missing attribute gives 0 here; Minecraft's attribute container throws for an attribute
     * the entity lacks.
     */
    public double method_45325(class_6880<class_1320> attribute) {
        class_1324 i = attributes.get(attribute);
        return i == null ? 0.0 : i.method_6194();
    }

    // ---- health and damage ----
    public float method_6032() { return health; }
    public void method_6033(float h) { health = Math.max(0f, Math.min(h, method_6063())); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public void method_6025(float amount) { if (health > 0) method_6033(health + amount); }
    @Override public boolean method_5805() { return !method_31481() && health > 0; }

    /**
     * No armor, enchantment protection, absorption or blocking reduces damage here; only
     * Resistance does, 20% per level, so level 5 or higher cancels the hit.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_5655() || method_31481() || health <= 0) return false;
        class_1293 res = effects.get(class_1294.field_5907);
        if (res != null) amount *= Math.max(0f, 1f - 0.2f * (res.method_5578() + 1));
        if (source.method_5529() instanceof class_1309 by && by != this) {
            attacker = by;
            lastAttackedTime = field_6012;
        }
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) return false;
            method_6033(health - (amount - lastDamageTaken));
            lastDamageTaken = amount;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
            method_6033(health - amount);
            field_6235 = 10;
            class_1297 attacker = source.method_5526() != null ? source.method_5526() : source.method_5529();
            if (attacker != null && !source.method_48789(class_8103.field_42249)) {
                double dx = attacker.method_23317() - method_23317(), dz = attacker.method_23321() - method_23321();
                if (dx * dx + dz * dz < 1.0E-4) {
                    dx = (method_59922().method_43058() - method_59922().method_43058()) * 0.01;
                    dz = (method_59922().method_43058() - method_59922().method_43058()) * 0.01;
                }
                method_6005(0.4, dx, dz);
            }
        }
        return true;
    }

    public class_1309 method_6065() { return attacker; }
    public int method_6117() { return lastAttackedTime; }

    /** Pushes away from the (dx, dz) direction; weaker with knockback resistance. */
    public void method_6005(double strength, double dx, double dz) {
        strength *= 1.0 - method_45325(class_5134.field_23718);
        if (strength <= 0) return;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-7) return;
        class_243 v = method_18798();
        double nx = dx / len * strength, nz = dz / len * strength;
        method_18800(v.field_1352 / 2 - nx, method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351,
                v.field_1350 / 2 - nz);
    }

    /**
     * Jump Boost and the safe-fall and fall-damage attributes do not move the 3-block threshold
     * here, unlike Minecraft; a fall of 5.5 gives ceil(2.5) = 3.
     */
    @Override
    protected void onLanding(double fallDistance) {
        int damage = (int) Math.ceil(fallDistance - 3.0);
        if (damage > 0 && !method_6059(class_1294.field_5906) && world instanceof class_3218 sw) {
            method_64397(sw, new class_1282("fall", null, null), damage);
        }
    }

    /** Base attack: living entities other than mobs and players do not attack. */
    public boolean method_6121(class_3218 world, class_1297 target) {
        return false;
    }

    public void method_6104(class_1268 hand) { field_6252 = true; }

    // ---- status effects ----
    public boolean method_6049(class_1293 effect) { return true; }

    /**
     * A weaker effect, or an equal one that is no longer, is rejected outright; Minecraft keeps a
     * lower amplifier with a longer duration as a hidden effect to resume later.
     */
    public boolean method_37222(class_1293 effect, class_1297 source) {
        if (!method_6049(effect)) return false;
        class_6880<class_1291> type = effect.method_5579();
        if (type.comp_349().method_5561()) {
            applyInstant(type, effect.method_5578());
            return true;
        }
        class_1293 old = effects.get(type);
        if (old != null && (old.method_5578() > effect.method_5578()
                || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) {
            return false;
        }
        effects.put(type, effect);
        updateEffectModifiers();
        return true;
    }

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }
    public boolean method_6059(class_6880<class_1291> type) { return effects.containsKey(type); }
    public class_1293 method_6112(class_6880<class_1291> type) { return effects.get(type); }

    private void applyInstant(class_6880<class_1291> type, int amplifier) {
        if (type == class_1294.field_5915) method_6025(4 << amplifier);
        else if (type == class_1294.field_5921 && world instanceof class_3218 sw) {
            method_64397(sw, new class_1282("magic", null, null), 6 << amplifier);
        }
    }

    /**
     * Only Speed and Slowness modify attributes here; Strength, Weakness and similar effects leave
     * attributes untouched, unlike Minecraft.
     */
    private void updateEffectModifiers() {
        class_1324 speed = method_5996(class_5134.field_23719);
        speed.method_6200(SPEED_ID);
        speed.method_6200(SLOW_ID);
        class_1293 s = effects.get(class_1294.field_5904), sl = effects.get(class_1294.field_5909);
        if (s != null) speed.method_26835(new class_1322(SPEED_ID, 0.2 * (s.method_5578() + 1), class_1322.class_1323.field_6331));
        if (sl != null) speed.method_26835(new class_1322(SLOW_ID, -0.15 * (sl.method_5578() + 1), class_1322.class_1323.field_6331));
    }

    private void tickEffects() {
        boolean changed = false;
        for (Map.Entry<class_6880<class_1291>, class_1293> e : new ArrayList<>(effects.entrySet())) {
            class_1293 inst = e.getValue();
            int amp = inst.method_5578();
            class_6880<class_1291> type = e.getKey();
            if (type == class_1294.field_5924 && inst.method_5584() % Math.max(1, 50 >> amp) == 0) method_6025(1f);
            // Wither deals magic damage on the same 25 >> amplifier interval as Poison here;
            // Minecraft's Wither uses 40 >> amplifier and its own wither damage type.
            if ((type == class_1294.field_5899 || type == class_1294.field_5920)
                    && inst.method_5584() % Math.max(1, 25 >> amp) == 0 && world instanceof class_3218 sw
                    && (type == class_1294.field_5920 || health > 1f)) {
                method_64397(sw, new class_1282("magic", null, null), 1f);
            }
            if (inst.method_5584() == -1) continue;
            if (inst.method_5584() <= 1) {
                effects.remove(type);
                changed = true;
            } else {
                effects.put(type, new class_1293(type, inst.method_5584() - 1, amp));
            }
        }
        if (changed) updateEffectModifiers();
    }

    // ---- equipment ----
    public class_1799 method_6047() { return mainHand; }

    /**
     * Only the main hand is stored, so an off-hand stack is dropped, unlike Minecraft.
     */
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) mainHand = stack;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    // ---- flags ----
    public void method_6085(int mask, boolean value) {
        livingFlags = value ? livingFlags | mask : livingFlags & ~mask;
    }

    public boolean method_6123() { return (livingFlags & 4) != 0; }
    /**
     * Always false here, so ladders and vines never make an entity climb.
     */
    public boolean method_6101() { return false; }
    public boolean method_6109() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
    public void method_6100(boolean jumping) { field_6282 = jumping; }

    public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
    public void method_5847(float headYaw) { field_6241 = headYaw; }

    /** Block raycast (collision shapes) between the two eye positions. */
    public boolean method_6057(class_1297 other) {
        // Samples points every 0.1 block and treats any non-empty collision shape as a full cube,
        // where Minecraft raycasts against the actual shapes.
        if (other.method_73183() != world) return false;
        class_243 from = method_33571(), to = other.method_33571();
        double dist = from.method_1022(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.1);
        class_2338 last = null;
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = class_2338.method_49637(from.field_1352 + (to.field_1352 - from.field_1352) * t,
                    from.field_1351 + (to.field_1351 - from.field_1351) * t, from.field_1350 + (to.field_1350 - from.field_1350) * t);
            if (pos.equals(last)) continue;
            last = pos;
            if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return false;
        }
        return true;
    }

    // ---- movement ----
    public float method_6029() { return movementSpeed; }
    public void method_6125(float speed) { movementSpeed = speed; }
    public void method_5930(float forward) { field_6250 = forward; }
    public void method_5938(float sideways) { field_6212 = sideways; }

    protected float getJumpVelocity() {
        class_1293 jb = effects.get(class_1294.field_5913);
        return 0.42f + (jb == null ? 0f : 0.1f * (jb.method_5578() + 1));
    }

    public void method_6043() {
        class_243 v = method_18798();
        method_18800(v.field_1352, Math.max(getJumpVelocity(), v.field_1351), v.field_1350);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        livingBaseTick();
        method_6007();
        field_6220 = field_6283;
    }

    private void livingBaseTick() {
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        if (field_6252) field_6252 = false;
        if (method_5805() && method_5869() && !method_6059(class_1294.field_5923) && canDrown()) {
            method_5855(method_5669() - 1);
            if (method_5669() <= -20) {
                method_5855(0);
                if (world instanceof class_3218 sw) method_64397(sw, new class_1282("drown", null, null), 2f);
            }
        } else if (method_5669() < method_5748()) {
            method_5855(Math.min(method_5748(), method_5669() + 4));
        }
        // Lava burns for 4 only every 20 ticks here; in Minecraft lava contact deals 4 each tick,
        // limited by the hurt cooldown.
        if (method_5809() && !method_6059(class_1294.field_5918) && field_6012 % 20 == 0 && world instanceof class_3218 sw) {
            method_64397(sw, new class_1282(method_5771() ? "lava" : "on_fire", null, null), method_5771() ? 4f : 1f);
        }
        if (!world.method_8608()) tickEffects();
        if (health <= 0) {
            if (++field_6213 >= 20 && !(this instanceof class_1657)) method_31472();
        }
    }

    protected boolean canDrown() { return true; }

    /** Jumping, the server AI, then travel with the movement input. */
    public void method_6007() {
        if (jumpCooldown > 0) jumpCooldown--;
        if (health <= 0) {
            field_6282 = false;
            field_6250 = field_6212 = 0;
        } else if (!world.method_8608()) {
            tickNewAi();
        }
        if (field_6282) {
            if (method_5799() || method_5771()) {
                method_5762(0, 0.04, 0);
            } else if (method_24828() && jumpCooldown == 0) {
                method_6043();
                jumpCooldown = 10;
            }
        } else {
            jumpCooldown = 0;
        }
        field_6212 *= 0.98f;
        field_6250 *= 0.98f;
        method_6091(new class_243(field_6212, field_6227, field_6250));
    }

    protected void tickNewAi() {
    }

    /** Accelerates by the input relative to the yaw, moves with collision, then gravity and drag. */
    public void method_6091(class_243 input) {
        boolean ground = method_24828();
        if (method_5799() || method_5771()) {
            updateVelocity(0.02f, input);
            move(method_18798());
            class_243 v = method_18798().method_1021(method_5771() ? 0.5 : 0.8);
            if (!method_5740()) v = v.method_1031(0, -0.005, 0);
            if (field_5976 && method_5771() == false) v = new class_243(v.field_1352, 0.3, v.field_1350);
            method_18799(v);
            return;
        }
        updateVelocity(ground ? movementSpeed : 0.02f, input);
        boolean climbing = method_6101();
        if (climbing) {
            class_243 v = method_18798();
            method_18800(Math.max(-0.15, Math.min(0.15, v.field_1352)), Math.max(-0.15, v.field_1351),
                    Math.max(-0.15, Math.min(0.15, v.field_1350)));
            field_6017 = 0;
        }
        move(method_18798());
        class_243 v = method_18798();
        if (climbing && field_5976) v = new class_243(v.field_1352, 0.2, v.field_1350);
        double vy = v.field_1351;
        class_1293 lev = effects.get(class_1294.field_5902);
        if (lev != null) {
            vy += (0.05 * (lev.method_5578() + 1) - vy) * 0.2;
            field_6017 = 0;
        } else if (!method_5740()) {
            vy -= vy <= 0 && method_6059(class_1294.field_5906) ? 0.01 : 0.08;
        }
        // Friction is fixed at the default-block value 0.6 × 0.91 = 0.546, so ice, slime and other
        // slippery blocks change nothing here, unlike Minecraft.
        double friction = ground ? 0.546 : 0.91;
        method_18800(v.field_1352 * friction, vy * 0.98, v.field_1350 * friction);
    }

    protected void updateVelocity(float speed, class_243 input) {
        double len2 = input.method_1027();
        if (len2 < 1.0E-7) return;
        class_243 in = (len2 > 1.0 ? input.method_1029() : input).method_1021(speed);
        double s = Math.sin(method_36454() * 0.017453292), c = Math.cos(method_36454() * 0.017453292);
        method_5762(in.field_1352 * c - in.field_1350 * s, in.field_1351, in.field_1350 * c + in.field_1352 * s);
    }
}

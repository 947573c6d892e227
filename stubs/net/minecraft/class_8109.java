// Stand-in for Minecraft's DamageSources (class_8109): factories for the damage sources the game uses.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker, attacker);
    }

    public class_1282 playerAttack(class_1657 attacker) {
        return new class_1282("player", attacker, attacker);
    }

    public class_1282 explosion(class_1297 source, class_1297 attacker) {
        return new class_1282("explosion", source, attacker, class_8103.field_42249);
    }

    public class_1282 generic() {
        return new class_1282("generic", null, null);
    }
}

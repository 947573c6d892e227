// Stand-in for Minecraft's EndermanEntity (class_1560): a tall melee mob that freezes a player who stares at it and teleports.
package net.minecraft;

import java.util.EnumSet;

public class class_1560 extends class_1588 {
    public class_1560(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 2.9f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23716, 40.0);
        setBase(class_5134.field_23719, 0.3);
        setBase(class_5134.field_23721, 7.0);
        setBase(class_5134.field_23717, 64.0);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(1, new ChasePlayerGoal(this));
        field_6201.method_6277(2, new class_1366(this, 1.0, false));
        field_6185.method_6277(1, new TeleportTowardsPlayerGoal(this));
        field_6185.method_6277(2, new class_1399(this));
    }

    @Override
    public float method_18381() { return 2.55f; }

    /** True when the player looks at this enderman's eyes and can see it. */
    public boolean isPlayerStaring(class_1657 player) {
        // Unlike Minecraft, a carved pumpkin worn by the player is not checked, so it never stops
        // the stare.
        class_243 look = player.method_5828(1f).method_1029();
        class_243 to = new class_243(method_23317() - player.method_23317(), method_23320() - player.method_23320(),
                method_23321() - player.method_23321());
        double len = to.method_1033();
        return look.method_1026(to.method_1029()) > 1.0 - 0.025 / len && player.method_6057(this);
    }

    /** Drops from (x, y, z) to the first solid floor and moves there if the spot is dry and free. */
    public boolean method_7024(double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        while (pos.method_10264() > world.BOTTOM_Y && world.method_8320(pos.method_10074())
                .method_26220(world, pos.method_10074()).method_1110()) {
            pos = pos.method_10074();
        }
        class_2338 below = pos.method_10074();
        // Unlike Minecraft, which refuses only water here, any fluid at the landing block refuses
        // the teleport, and no teleport sound or game event follows.
        if (world.method_8320(below).method_26220(world, below).method_1110() || !world.method_8316(pos).method_15769()) {
            return false;
        }
        double w = width / 2.0;
        class_238 box = new class_238(x - w, pos.method_10264(), z - w, x + w, pos.method_10264() + height, z + w);
        if (!world.method_8587(this, box)) return false;
        method_5808(x, pos.method_10264(), z, method_36454(), method_36455());
        method_5942().method_6340();
        return true;
    }

    /** Stands still, staring back, while its target player stares at it from close by. */
    static class ChasePlayerGoal extends class_1352 {
        private final class_1560 enderman;
        private class_1309 target;

        ChasePlayerGoal(class_1560 enderman) {
            this.enderman = enderman;
            method_6265(EnumSet.of(class_4134.field_18407, class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            target = enderman.method_5968();
            return target instanceof class_1657 p && enderman.method_5858(p) <= 256.0 && enderman.isPlayerStaring(p);
        }

        @Override
        public void method_6269() { enderman.method_5942().method_6340(); }

        @Override
        public void method_6268() {
            enderman.method_5988().method_6230(target.method_23317(), target.method_23320(), target.method_23321(), 10f, 10f);
        }
    }

    /** Targets a player that stares at it (or one already hostile), teleporting toward it when far. */
    static class TeleportTowardsPlayerGoal extends class_1400<class_1657> {
        private final class_1560 enderman;
        private int ticksSinceTeleport;

        TeleportTowardsPlayerGoal(class_1560 enderman) {
            super(enderman, class_1657.class, 10, false, p -> enderman.isPlayerStaring((class_1657) p));
            this.enderman = enderman;
        }

        @Override
        public void method_6268() {
            class_1309 t = enderman.method_5968();
            if (t != null && enderman.method_5858(t) > 256.0 && ticksSinceTeleport++ >= 30) {
                // Unlike Minecraft, which jumps to a random spot about 16 blocks from the enderman
                // toward the target, this lands 8 blocks from the target on the enderman's side
                // with no random offset.
                class_243 d = new class_243(enderman.method_23317() - t.method_23317(), 0, enderman.method_23321() - t.method_23321()).method_1029();
                if (enderman.method_7024(t.method_23317() + d.field_1352 * 8, t.method_23318() + 1, t.method_23321() + d.field_1350 * 8)) {
                    ticksSinceTeleport = 0;
                }
            }
        }

        @Override
        public boolean method_6266() {
            class_1309 t = enderman.method_5968();
            return t != null && valid(t) && enderman.method_5858(t) < 64.0 * 64.0;
        }
    }
}

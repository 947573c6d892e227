// Stand-in for Minecraft's PhantomEntity (class_1593): a flyer that swoops at players and bites on contact.
package net.minecraft;

import java.util.EnumSet;

public class class_1593 extends class_1307 {
    public class_1593(class_1937 world) {
        super(world);
        width = 0.9f;
        height = 0.5f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23721, 6.0);
        setBase(class_5134.field_23717, 64.0);
    }

    @Override
    protected void method_5959() {
        // Unlike Minecraft, there is no circling flight or daylight burning, and after a bite the
        // phantom climbs for 20 ticks.
        field_6201.method_6277(2, new SwoopGoal(this));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, 10, true, p -> true));
    }

    @Override
    public void method_6091(class_243 input) {
        super.method_6091(input);
    }

    /** Flies straight at the target and bites it on contact, then climbs away for a while. */
    static class SwoopGoal extends class_1352 {
        private final class_1593 phantom;
        private int climbTicks;

        SwoopGoal(class_1593 phantom) {
            this.phantom = phantom;
            method_6265(EnumSet.of(class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            class_1309 t = phantom.method_5968();
            return t != null && t.method_5805();
        }

        @Override
        public boolean method_38846() { return true; }

        @Override
        public void method_6268() {
            class_1309 t = phantom.method_5968();
            if (t == null) return;
            class_243 to = climbTicks > 0 ? new class_243(0, 1, 0)
                    : new class_243(t.method_23317(), t.method_23323(0.5), t.method_23321()).method_1020(phantom.method_73189());
            if (climbTicks > 0) climbTicks--;
            if (to.method_1027() > 1.0E-6) {
                class_243 v = phantom.method_18798().method_1021(0.8).method_1019(to.method_1029().method_1021(0.12));
                phantom.method_18799(v);
                phantom.method_36456((float) -Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
            }
            if (climbTicks == 0 && phantom.method_5829().method_1014(0.2).method_994(t.method_5829())
                    && phantom.method_73183() instanceof class_3218 world) {
                phantom.method_6121(world, t);
                climbTicks = 20;
            }
        }
    }
}

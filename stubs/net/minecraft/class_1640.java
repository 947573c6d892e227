// Stand-in for Minecraft's WitchEntity (class_1640): drinks helpful potions; its ranged goal is the mod's to replace.
package net.minecraft;

public class class_1640 extends class_1588 implements class_1603 {
    private static final class_1322 field_7416 = new class_1322(class_2960.method_60655("minecraft", "drinking"),
            -0.25, class_1322.class_1323.field_6328);
    private int field_7417;
    private boolean drinking;

    public class_1640(class_1937 world) {
        super(world);
        width = 0.6f;
        height = 1.95f;
    }

    @Override
    protected void initAttributes() {
        setBase(class_5134.field_23716, 26.0);
        setBase(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(2, new class_1381(this, 1.0, 60, 10.0f));
        field_6185.method_6277(3, new class_1400<>(this, class_1657.class, true));
        field_6185.method_6277(1, new class_1399(this));
    }

    public boolean method_7193() { return drinking; }
    public void method_7192(boolean drinking) { this.drinking = drinking; }

    /** Drinking countdown: when done, applies the potion's effects and empties the hand; may start a new drink. */
    @Override
    public void method_6007() {
        if (!world.method_8608() && method_5805()) {
            class_1324 speed = method_5996(class_5134.field_23719);
            if (method_7193()) {
                if (field_7417-- <= 0) {
                    method_7192(false);
                    class_1799 stack = method_6047();
                    method_5673(class_1304.field_6173, class_1799.field_8037);
                    class_1844 contents = stack.method_57824(class_9334.field_49651);
                    if (stack.method_31574(class_1802.field_8574) && contents != null) {
                        for (class_1293 e : contents.method_57397()) method_37222(e, this);
                    }
                    speed.method_6200(field_7416.comp_2447());
                }
            } else {
                class_6880<class_1842> potion = null;
                // Unlike Minecraft, a single random roll serves every check, and a swiftness
                // potion is never chosen.
                float r = method_59922().method_43057();
                if (r < 0.15f && method_5777(class_3486.field_15517) && !method_6059(class_1294.field_5923)) {
                    potion = class_1847.field_8994;
                } else if (r < 0.15f && (method_5809() || method_5771()) && !method_6059(class_1294.field_5918)) {
                    potion = class_1847.field_8987;
                } else if (r < 0.05f && method_6032() < method_6063()) {
                    potion = class_1847.field_8963;
                }
                if (potion != null) {
                    class_1799 stack = class_1844.method_57400(class_1802.field_8574, potion);
                    method_5673(class_1304.field_6173, stack);
                    field_7417 = stack.method_7935(this);
                    method_7192(true);
                    speed.method_6200(field_7416.comp_2447());
                    speed.method_26835(field_7416);
                }
            }
        }
        super.method_6007();
    }

    /**
     * Unlike Minecraft, whose witch throws a splash potion at the target, this does nothing.
     */
    @Override
    public void method_7105(class_1309 target, float pullProgress) { }
}

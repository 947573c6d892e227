// Stand-in for Minecraft's BipedEntityModel (class_572): head and limbs posed from a render state.
package net.minecraft;

public class class_572<T extends class_10034> {
    static final float PI = (float) Math.PI;

    public final class_630 head = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 leftArm = new class_630();
    public final class_630 rightLeg = new class_630();
    public final class_630 leftLeg = new class_630();

    /** Walk cycle: limbs swing by the limb phase and amplitude, head follows the look angles. */
    public void setAngles(T state) {
        for (class_630 p : new class_630[] {head, field_3401, leftArm, rightLeg, leftLeg}) p.reset();
        head.field_3675 = state.field_53447 * PI / 180.0F;
        head.field_3654 = state.field_53448 * PI / 180.0F;
        float swing = (float) Math.cos(state.field_53450 * 0.6662F) * state.field_53451;
        field_3401.field_3654 = -swing;
        leftArm.field_3654 = swing;
        rightLeg.field_3654 = swing * 1.4F;
        leftLeg.field_3654 = -swing * 1.4F;
        // swimming: arms stroke overhead as the body leans forward
        field_3401.field_3654 += (-PI - field_3401.field_3654) * state.field_53403 * 0.5F;
        leftArm.field_3654 += (-PI - leftArm.field_3654) * state.field_53403 * 0.5F;
    }
}

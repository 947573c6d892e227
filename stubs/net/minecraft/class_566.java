// Stand-in for Minecraft's EndermanEntityModel (class_566): a biped with long, slow-swinging limbs.
package net.minecraft;

public class class_566 extends class_572<class_10016> {
    @Override
    public void setAngles(class_10016 state) {
        method_62085(state);
    }

    public void method_62085(class_10016 state) {
        super.setAngles(state);
        // long limbs swing half as far
        field_3401.field_3654 *= 0.5F;
        leftArm.field_3654 *= 0.5F;
        rightLeg.field_3654 *= 0.5F;
        leftLeg.field_3654 *= 0.5F;
    }
}

// Stand-in for Minecraft's DrownedEntityModel (class_564): a zombie biped whose arms reach forward.
package net.minecraft;

public class class_564 extends class_572<class_10086> {
    @Override
    public void setAngles(class_10086 state) {
        method_17791(state);
    }

    public void method_17791(class_10086 state) {
        super.setAngles(state);
        // zombie reach: arms held forward, fading out as the body leans into a swim
        float keep = 1.0F - state.field_53403;
        field_3401.field_3654 += (-PI / 2.0F - field_3401.field_3654) * keep;
        leftArm.field_3654 += (-PI / 2.0F - leftArm.field_3654) * keep;
    }
}

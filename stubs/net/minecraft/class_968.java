// Stand-in for Minecraft's ZombieBaseEntityRenderer (class_968): zombies and their kinds (a drowned
// is drawn with a class_564 model).
package net.minecraft;

public class class_968 extends class_922<class_1642, class_10086> {
    public final class_572<class_10086> model;

    public class_968(class_572<class_10086> model) {
        super(class_10086::new);
        this.model = model;
    }

    @Override
    protected void updateState(class_1642 entity, class_10086 state, float tickDelta) {
        method_62369(entity, state, tickDelta);
    }

    public void method_62369(class_1642 entity, class_10086 state, float tickDelta) {
        method_62355(entity, state, tickDelta);
        state.field_53403 = entity.method_5681() ? 1.0F : 0.0F;
    }

    @Override
    protected void setModelAngles(class_10086 state) {
        model.setAngles(state);
    }
}

// Stand-in for Minecraft's EndermanEntityRenderer (class_894).
package net.minecraft;

public class class_894 extends class_922<class_1560, class_10016> {
    public final class_566 model = new class_566();

    public class_894() {
        super(class_10016::new);
    }

    @Override
    protected void updateState(class_1560 entity, class_10016 state, float tickDelta) {
        method_62422(entity, state, tickDelta);
    }

    /**
     * Unlike Minecraft, no carried block or anger is recorded here.
     */
    public void method_62422(class_1560 entity, class_10016 state, float tickDelta) {
        method_62355(entity, state, tickDelta);
        state.field_53403 = entity.method_5681() ? 1.0F : 0.0F;
    }

    @Override
    protected void setModelAngles(class_10016 state) {
        model.setAngles(state);
    }
}

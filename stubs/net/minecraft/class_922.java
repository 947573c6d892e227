// Stand-in for Minecraft's LivingEntityRenderer (class_922): fills a render state, sets up the body
// transform on a matrix stack and poses the model; no drawing.
package net.minecraft;

import java.util.function.Supplier;

public class class_922<T extends class_1309, S extends class_10042> {
    private final Supplier<S> stateFactory;

    public class_922(Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    /** One frame: fresh state, filled from the entity, body transform pushed onto {@code matrices}. */
    public S render(T entity, class_4587 matrices, float tickDelta) {
        S state = stateFactory.get();
        updateState(entity, state, tickDelta);
        method_4058(state, matrices, state.field_53446, 1.0F);
        scale(state, matrices);
        setModelAngles(state);
        return state;
    }

    protected void updateState(T entity, S state, float tickDelta) {
        method_62355(entity, state, tickDelta);
    }

    protected void scale(S state, class_4587 matrices) {
    }

    protected void setModelAngles(S state) {
    }

    public void method_62355(T entity, S state, float tickDelta) {
        state.field_53328 = entity.field_6012 + tickDelta;
        state.field_53446 = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
        state.field_53447 = class_3532.method_15393(entity.method_36454() - state.field_53446);
        state.field_53448 = entity.method_36455();
        double dx = entity.method_23317() - entity.field_6014;
        double dz = entity.method_23321() - entity.field_5969;
        state.field_53451 = Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        state.field_53450 = state.field_53328 * state.field_53451;
        state.field_53459 = entity.method_6123();
    }

    /** Turns the body to face its yaw (model space faces +Z at yaw 0, hence 180 - yaw). */
    public void method_4058(S state, class_4587 matrices, float bodyYaw, float baseHeight) {
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
    }
}

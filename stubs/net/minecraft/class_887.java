// Stand-in for Minecraft's CreeperEntityRenderer (class_887): the body swells as the fuse burns.
package net.minecraft;

public class class_887 extends class_922<class_1548, class_10010> {
    public class_887() {
        super(class_10010::new);
    }

    @Override
    protected void updateState(class_1548 entity, class_10010 state, float tickDelta) {
        method_62355(entity, state, tickDelta);
        state.field_53303 = entity.method_7003(tickDelta);
    }

    @Override
    protected void scale(class_10010 state, class_4587 matrices) {
        method_3900(state, matrices);
    }

    /**
     * Minecraft adds a fast sin-based pulsing wobble here; this stub omits it.
     */
    public void method_3900(class_10010 state, class_4587 matrices) {
        float f = class_3532.method_15363(state.field_53303, 0.0F, 1.0F);
        f *= f * f * f;
        matrices.scale(1.0F + f * 0.4F, 1.0F + f * 0.1F, 1.0F + f * 0.4F);
    }
}

// Stand-in for Minecraft's Camera (class_4184): rotation taken from the focused entity.
package net.minecraft;

public class class_4184 {
    private float yaw;
    private float pitch;

    /** Rotation of the focused entity; third person with inverse view looks back at it. */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson,
                             boolean inverseView, float tickDelta) {
        float y = focusedEntity.method_36454();
        float p = focusedEntity.method_36455();
        if (thirdPerson && inverseView) {
            y += 180.0F;
            p = -p;
        }
        method_19325(y, p);
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }
}

// Stand-in for Minecraft's Camera (class_4184): position and rotation taken from the focused entity.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private class_1297 focusedEntity;

    /** Eyes of the focused entity; third person backs off 4 blocks, inverse view looks back at it. */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson,
                             boolean inverseView, float tickDelta) {
        this.focusedEntity = focusedEntity;
        float y = focusedEntity.method_36454();
        float p = focusedEntity.method_36455();
        if (thirdPerson && inverseView) {
            y += 180.0F;
            p = -p;
        }
        method_19325(y, p);
        pos = focusedEntity.method_30950(tickDelta).method_1031(0, focusedEntity.method_17682() * 0.85, 0);
        if (thirdPerson) {
            pos = pos.method_1020(look().method_1021(4.0));
        }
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
        rotation.rotationYXZ((float) Math.toRadians(180.0F - yaw), (float) Math.toRadians(-pitch), 0.0F);
    }

    public class_243 getPos() {
        return pos;
    }

    public Quaternionf getRotation() {
        return rotation;
    }

    public class_1297 getFocusedEntity() {
        return focusedEntity;
    }

    /** Unit view direction: yaw 0 looks toward +Z, positive pitch looks down. */
    public class_243 look() {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
}

// Stand-in for Minecraft's MatrixStack (class_4587): a stack of JOML model matrices, no drawing.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        peek().translate(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        peek().rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        peek().scale(x, y, z);
    }

    /** The current model matrix. */
    public Matrix4f peek() {
        return stack.peek();
    }
}

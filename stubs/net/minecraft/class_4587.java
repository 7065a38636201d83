// Stand-in for Minecraft's matrix stack (class_4587): a stack of pose entries (position and normal matrices).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** push: a copy of the top entry goes on top. */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.method_23761()), new Matrix3f(top.method_23762())));
    }

    /** pop */
    public void method_22909() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("Matrix stack underflow");
        }
        stack.removeLast();
    }

    /** peek: the top entry. */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Stand-in for MatrixStack.Entry: the position matrix and the normal matrix. */
    public static final class class_4665 {
        private final Matrix4f positionMatrix;
        private final Matrix3f normalMatrix;

        public class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return positionMatrix;
        }

        /** getNormalMatrix */
        public Matrix3f method_23762() {
            return normalMatrix;
        }

        /** copy: takes over the other entry's matrices. */
        public void method_66521(class_4665 other) {
            positionMatrix.set(other.positionMatrix);
            normalMatrix.set(other.normalMatrix);
        }

        /** copy: a new entry with copies of both matrices. */
        public class_4665 method_56822() {
            return new class_4665(new Matrix4f(positionMatrix), new Matrix3f(normalMatrix));
        }
    }
}

package com.mg37.texturemixer.compat;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Hands JOML values to the game and back; the game takes JOML types as they are.
 */
public final class Joml {
    private Joml() {
    }

    /** A rotation for {@code PoseStack.mulPose} and {@code overrideCameraOrientation}. */
    public static Quaternionf toGame(Quaternionf rotation) {
        return rotation;
    }

    /** A copy of a pose matrix, so changing it leaves the pose alone. */
    public static Matrix4f fromGame(Matrix4f matrix) {
        return new Matrix4f(matrix);
    }
}

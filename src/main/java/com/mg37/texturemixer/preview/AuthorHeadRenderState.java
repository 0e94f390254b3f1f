package com.mg37.texturemixer.preview;

/**
 * A queued 3D render of the author skin head.
 */
public record AuthorHeadRenderState(
    AuthorHeadMesh mesh,
    float yaw,
    float pitch,
    float lift, // model units up
    int x0, int y0, int x1, int y1,
    float scale
) {}

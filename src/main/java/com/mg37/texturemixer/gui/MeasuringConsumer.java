/*
 * Wraps a vertex consumer so a model's extent can be measured while it is drawn. addVertex maps
 * each incoming position through toModel into model space and hands it to the ModelFit, then
 * forwards the original position. Every attribute call is forwarded unchanged, so the wrapped
 * consumer receives exactly what it would have received without the wrapper.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.preview.ModelFit;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Passes every call on to the wrapped consumer and adds each vertex, taken back to model space,
 * to a {@link ModelFit}.
 */
final class MeasuringConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private final Matrix4f toModel;
    private final ModelFit fit;
    /**
     * Reused for every vertex, so measuring allocates nothing per vertex.
     */
    private final Vector3f scratch = new Vector3f();

    MeasuringConsumer(VertexConsumer delegate, Matrix4f toModel, ModelFit fit) {
        this.delegate = delegate;
        this.toModel = toModel;
        this.fit = fit;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        toModel.transformPosition(x, y, z, scratch);
        fit.add(scratch.x, scratch.y, scratch.z);
        // The delegate still gets the untransformed coordinates; only the measured copy is in
        // model space.
        delegate.addVertex(x, y, z);
        // Returns this wrapper rather than the delegate's result, so chained attribute calls also
        // pass through the wrapper.
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        delegate.setColor(red, green, blue, alpha);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}

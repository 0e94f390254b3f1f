/*
 * Holds one model preview's drawing inputs: its textured quads, the yaw, pitch and roll, a
 * corner-to-corner rectangle and a scale.
 */
package com.mg37.texturemixer.preview;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public record ModelPreviewRenderState(List<RenderQuad> quads, float yaw, float pitch, float roll, int x0, int y0,
									  int x1, int y1, float scale) {

	/**
	 * A face's vertex positions and UVs are kept as flat float arrays.
	 */
	public record RenderQuad(ResourceLocation texture, boolean translucent, float[] positions, float[] uvs, Vector3f normal,
							 int color, boolean cull) {
	}
}

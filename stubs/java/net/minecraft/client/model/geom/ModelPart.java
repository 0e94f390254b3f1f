// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

/** A part of an entity model: its cubes and named children. */
public final class ModelPart {
    private final List<Cube> cubes = List.of();
    private final Map<String, ModelPart> children = Map.of();

    /** One box of a part. */
    public static class Cube {
    }
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.material;

/** The vanilla fluids. */
public final class Fluids {
    /**
     * A plain Fluid here, not Minecraft's EmptyFluid.
     */
    public static final Fluid EMPTY = new Fluid();

    private Fluids() {
    }
}

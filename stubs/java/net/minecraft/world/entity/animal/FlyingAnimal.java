// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.animal;

/** An animal that flies. */
public interface FlyingAnimal {
}

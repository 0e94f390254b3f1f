// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity;

/** An entity that comes in variants, such as a parrot's colours. */
public interface VariantHolder<T> {
    T getVariant();

    void setVariant(T variant);
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources.model;

/** The equipment models; empty on the stand-in. */
public class EquipmentModelSet {
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item.crafting;

/** The items some recipes accept; the stand-in holds none. */
public class RecipePropertySet {
    public static final RecipePropertySet EMPTY = new RecipePropertySet();
}

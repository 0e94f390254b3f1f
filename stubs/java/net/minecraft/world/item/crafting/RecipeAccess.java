// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** The recipes a client level knows. */
public interface RecipeAccess {
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);

    SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes();
}

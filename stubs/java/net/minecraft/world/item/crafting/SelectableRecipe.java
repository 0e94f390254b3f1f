// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item.crafting;

import java.util.List;

/** A recipe a player picks from a list, as in the stonecutter. */
public record SelectableRecipe<T>(T recipe) {
    /** The selectable recipes of one input. */
    public record SingleInputSet<T>(List<SelectableRecipe<T>> entries) {
        public static <T> SingleInputSet<T> empty() {
            return new SingleInputSet<>(List.of());
        }
    }
}

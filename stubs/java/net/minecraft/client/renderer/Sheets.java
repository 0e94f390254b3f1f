// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/** The chest atlas and the choice of a chest's texture in it. */
public final class Sheets {
    public static final ResourceLocation CHEST_SHEET = ResourceLocation.withDefaultNamespace("textures/atlas/chest.png");

    private Sheets() {
    }

    /** {@code entity/chest/normal}, with {@code _left} or {@code _right} for a double chest's halves. */
    public static Material chooseMaterial(BlockEntity blockEntity, ChestType chestType, boolean holiday) {
        String name = holiday ? "christmas" : "normal";
        if (chestType == ChestType.LEFT) {
            name += "_left";
        } else if (chestType == ChestType.RIGHT) {
            name += "_right";
        }
        return new Material(CHEST_SHEET, ResourceLocation.withDefaultNamespace("entity/chest/" + name));
    }
}

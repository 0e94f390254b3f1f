// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.WritableLevelData;

/** The level the client has joined. */
public class ClientLevel extends Level {
    public ClientLevel(ClientLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            Holder<DimensionType> dimensionType) {
        super(levelData, dimension, registryAccess, dimensionType, true, false, 0L, 0);
    }

    /** The client's copy of the world data. */
    public static class ClientLevelData implements WritableLevelData {
        public ClientLevelData(Difficulty difficulty, boolean hardcore, boolean isFlat) {
        }
    }
}

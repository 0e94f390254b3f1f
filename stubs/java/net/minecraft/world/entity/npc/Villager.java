// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A villager. */
public class Villager extends AgeableMob implements VillagerDataHolder {
    private VillagerData data = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);

    /**
     * The game's villager extends AbstractVillager.
     */
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    public VillagerData getVillagerData() {
        return data;
    }

    @Override
    public void setVillagerData(VillagerData data) {
        this.data = data;
    }
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The game's own registries, holding the vanilla entries the stand-in declares as constants
 * ({@code Blocks.STONE} as {@code minecraft:stone}, and so on).
 */
public final class BuiltInRegistries {
    private static final ResourceKey<Registry<Registry<?>>> ROOT_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root"));
    private static final MappedRegistry<Registry<?>> ROOT = new MappedRegistry<>(ROOT_KEY, Lifecycle.stable());

    /**
     * This root holds only the eight registries this class creates, while Minecraft's holds every
     * built-in registry.
     */
    public static final Registry<? extends Registry<?>> REGISTRY = ROOT;
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = create(Registries.VILLAGER_PROFESSION);
    public static final Registry<VillagerType> VILLAGER_TYPE = create(Registries.VILLAGER_TYPE);

    static {
        // The constants' field names are their vanilla ids.
        fill(BLOCK, Blocks.class, Block.class, null);
        fill(ITEM, Items.class, Item.class, null);
        fill(ENTITY_TYPE, EntityType.class, EntityType.class, null);
        fill(SOUND_EVENT, SoundEvents.class, SoundEvent.class, SoundEvent::location);
        fill(VILLAGER_PROFESSION, VillagerProfession.class, VillagerProfession.class, null);
        fill(VILLAGER_TYPE, VillagerType.class, VillagerType.class, null);
        // Only these two effects are registered here, while Minecraft's effect registry holds
        // every vanilla effect.
        Registry.register(MOB_EFFECT, ResourceLocation.withDefaultNamespace("speed"), new MobEffect());
        Registry.register(MOB_EFFECT, ResourceLocation.withDefaultNamespace("regeneration"), new MobEffect());
        // None of these registries is frozen in this stub, while Minecraft freezes its built-in
        // registries after bootstrap.
        CreativeModeTabs.bootstrap(CREATIVE_MODE_TAB);
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, Lifecycle.stable());
        ROOT.register(ResourceKey.create(ROOT_KEY, key.location()), registry, RegistrationInfo.BUILT_IN);
        return registry;
    }

    /**
     * Ids here come from each public static field's lowercased name, while Minecraft's vanilla
     * classes register every entry under an id they spell out.
     */
    private static <T> void fill(Registry<T> registry, Class<?> holder, Class<?> type, Function<T, ResourceLocation> idOf) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())
                    || !type.isAssignableFrom(field.getType())) continue;
            try {
                @SuppressWarnings("unchecked")
                T value = (T) field.get(null);
                Registry.register(registry, idOf != null ? idOf.apply(value)
                        : ResourceLocation.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

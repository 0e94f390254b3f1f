// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Values by id, in registration order. */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Nullable
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    @Nullable
    T getValue(@Nullable ResourceLocation id);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(getValue(id));
    }

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(ResourceKey.create(registry.key(), id), value, RegistrationInfo.BUILT_IN);
        return value;
    }
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

/** The loaded packs, stacked in selection order (the last pack wins). */
public interface ResourceManager {
    /** The copy of the file in the topmost pack that has it. */
    Optional<Resource> getResource(ResourceLocation id);

    Set<String> getNamespaces();

    /** Every pack's copy of the file, bottom pack first. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** The winning copy of each file under {@code folder} whose id passes the filter (no {@code .mcmeta} files). */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    /** Like {@link #listResources}, with every pack's copy, bottom pack first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);

    /** The packs, bottom first. */
    Stream<PackResources> listPacks();
}

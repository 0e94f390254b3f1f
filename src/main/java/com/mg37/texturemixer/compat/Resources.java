package com.mg37.texturemixer.compat;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Resource manager look-ups, in one place so a game version change touches only this class.
 */
public final class Resources {
    private Resources() {
    }

    /** The resource that wins for {@code id}, if any pack has it. */
    public static Optional<Resource> get(ResourceManager resourceManager, ResourceLocation id) {
        return resourceManager.getResource(id);
    }

    /** Every pack's copy of {@code id}, bottom pack first. */
    public static List<Resource> stack(ResourceManager resourceManager, ResourceLocation id) {
        return resourceManager.getResourceStack(id);
    }

    /** The winning resource of each file under {@code folder} that passes {@code filter}. */
    public static Map<ResourceLocation, Resource> list(ResourceManager resourceManager, String folder,
                                                       Predicate<ResourceLocation> filter) {
        return resourceManager.listResources(folder, filter);
    }

    /** Every pack's copy (bottom pack first) of each file under {@code folder} that passes {@code filter}. */
    public static Map<ResourceLocation, List<Resource>> listStacks(ResourceManager resourceManager, String folder,
                                                                   Predicate<ResourceLocation> filter) {
        return resourceManager.listResourceStacks(folder, filter);
    }
}

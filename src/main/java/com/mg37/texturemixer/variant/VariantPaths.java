package com.mg37.texturemixer.variant;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** File layout for alternate entity textures in resource packs. */
public final class VariantPaths {
    /** Where the vanilla fallback lives. */
    public static final String VANILLA_ROOT = "textures/entity/";

    public static final String OPTIFINE_ROOT = "optifine/random/entity/";

    /** Older OptiFine layout. */
    public static final String OLD_OPTIFINE_ROOT = "optifine/mob/";

    public static final String ETF_ROOT = "etf/random/entity/";

    /** Every root folder above. */
    public static final String[] ALL_ROOTS = {VANILLA_ROOT, OPTIFINE_ROOT, OLD_OPTIFINE_ROOT, ETF_ROOT};

    private VariantPaths() {
    }

    /**
     * The path part shared by every variant of the texture, or {@code null} for anything
     * outside the entity folder. {@code textures/entity/blaze.png} gives {@code blaze}.
     */
    @Nullable
    public static String relativePath(ResourceLocation texture) {
        String path = texture.getPath();
        if (!path.startsWith(VANILLA_ROOT) || !path.endsWith(".png")) {
            return null;
        }
        // "textures/entity/zombie/husk.png" gives "zombie/husk".
        return path.substring(VANILLA_ROOT.length(), path.length() - ".png".length());
    }

    /** The default texture of a mob. */
    public static ResourceLocation vanillaTexture(String modNamespace, String relativePath) {
        // Reverses relativePath: ("minecraft", "blaze") gives minecraft:textures/entity/blaze.png.
        return Ids.of(modNamespace, VANILLA_ROOT + relativePath + ".png");
    }

    /**
     * Applies the "file2.png", "file3.png" numbering convention. Variants below 2
     * keep the original name.
     *
     * @param vanillaId the vanilla path such as {@code mob/zombie/zombie.png}
     */
    public static String withVariantSuffix(String vanillaId, int variant) {
        // 0, 1 and negative numbers all return the path unchanged.
        if (variant < 2) {
            return vanillaId;
        }
        // Put numbers after any existing numeric tail, such as spider2.2.png.
        if (vanillaId.matches("\\D+\\d+\\.png")) {
            return vanillaId.replace(".png", "." + variant + ".png");
        }
        // "zombie.png" with 3 gives "zombie3.png".
        return vanillaId.replace(".png", variant + ".png");
    }
}

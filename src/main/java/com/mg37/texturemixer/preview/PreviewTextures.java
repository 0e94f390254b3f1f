package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mg37.texturemixer.variant.VariantPaths;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Texture redirects for previews: the texture ids a renderer asks for are pointed at the
 * texture the mix produces while a remap is active.
 */
public final class PreviewTextures {
	private PreviewTextures() {
	}

	private static final ResourceLocation TRANSPARENT = TextureMixer.id("preview/transparent");

	/**
	 * Maps every variant id of the base texture, in every variant root folder, to the target,
	 * and the companion textures of those ids to their replacements
	 */
	public static Map<ResourceLocation, ResourceLocation> remap(
		ResourceLocation base,
		int maxNumber,
		ResourceLocation target,
		Function<String, @Nullable ResourceLocation> companion
	) {
		Map<ResourceLocation, ResourceLocation> remap = new HashMap<>();
		String relativeBase = VariantPaths.relativePath(base);
		// Not a variant texture path, so only the base itself is redirected.
		if (relativeBase == null) {
			remap.put(base, target);
			return remap;
		}

		// Each variant name of the texture, in every root folder it might be searched under
		for (int number = 1; number <= Math.max(1, maxNumber); number++) {
			ResourceLocation vanillaId = ResourceLocation.tryParse(VariantPaths.withVariantSuffix(base.toString(), number));
			if (vanillaId == null) continue;

			// The part after textures/entity/ is placed under each root folder.
			String relative = vanillaId.getPath().substring("textures/entity/".length());
			for (String root : VariantPaths.ALL_ROOTS) {
				ResourceLocation id = Ids.tryBuild(base.getNamespace(), root + relative);
				if (id == null) continue;
				remap.put(id,  target);
			}
		}

		// Companions map to the one the caller supplies, else blink textures to the target
		// and the others to a transparent texture
		List<ResourceLocation> sources = List.copyOf(remap.keySet());
		for (String suffix : COMPANION_SUFFIXES) {
			ResourceLocation replacement = companion.apply(suffix);
			if (replacement == null) {
				replacement = suffix.startsWith("_blink") ? target : transparentTexture();
			}

			for (ResourceLocation source : sources) {
				ResourceLocation sourceCompanion = companion(source, suffix);
				if (sourceCompanion == null) continue;
				remap.put(sourceCompanion, replacement);
			}
		}

		return remap;
	}

	/** Suffixes of the textures drawn alongside a base texture. */
	public static final String[] COMPANION_SUFFIXES = { "_blink", "_blink2", "_e" };
	private static boolean transparentRegistered;

	/** The id of a .png texture with the suffix added before the extension, or null. */
	@Nullable
	public static ResourceLocation companion(ResourceLocation texture, String suffix) {
		String path = texture.getPath();
		// For example, textures/entity/cat/black.png with _blink gives
		// textures/entity/cat/black_blink.png. The 4 is the length of ".png".
		return path.endsWith(".png") ? Ids.tryBuild(texture.getNamespace(), path.substring(0, path.length() - 4) + suffix + ".png") : null;
	}

	/**
	 * A fully transparent 1x1 texture, registered on first use.
	 */
	public static ResourceLocation transparentTexture() {
		// Registered at most once, since the flag is never cleared.
		if (!transparentRegistered) {
			NativeImage image = new NativeImage(1, 1, true);
			// ARGB 0 has zero alpha, so the pixel draws nothing.
			Images.setArgb(image, 0, 0, 0);
			Minecraft.getInstance().getTextureManager().register(TRANSPARENT, Images.texture(() -> "Texture Mixer transparent", image));
			transparentRegistered = true;
		}
		return TRANSPARENT;
	}

	/** The active texture remap, read by the texture paths a preview puts into draw calls */
	@Nullable
	private static Map<ResourceLocation, ResourceLocation> active;

	public static void begin(Map<ResourceLocation, ResourceLocation> remap) {
		active = remap;
	}

	public static void end() {
		active = null;
	}

	/** The texture to draw the id with in the active remap */
	public static ResourceLocation remap(ResourceLocation id) {
		Map<ResourceLocation, ResourceLocation> remap = active;
		// With no remap active, every id is drawn as asked.
		if (remap == null) return id;

		ResourceLocation target = remap.get(id);
		return target == null ? id : target;
	}
}

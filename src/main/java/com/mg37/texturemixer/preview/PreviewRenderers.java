package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.mixin.EntityRenderDispatcherAccessor;
import com.mg37.texturemixer.mixin.EntityRenderersAccessor;
import com.mg37.texturemixer.pack.PreviewPack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Builds entity renderers for previews from the mixed model files. The files are written to the
 * preview pack while the renderer is built, and the EMF file caches are cleared around the build.
 */
public final class PreviewRenderers {
	// Baked renderers by entity type, cache key and, for players, skin model
	private static final Map<String, Optional<EntityRenderer<?, ?>>> CACHE = new HashMap<>();

	/** The renderer handed out while one is set, see {@link #begin}. */
	@Nullable
	private static EntityType<?> activeType;
	/**
	 * Set and cleared together with activeType by begin and end.
	 */
	@Nullable
	private static EntityRenderer<?, ?> activeRenderer;

	private PreviewRenderers() {
	}

	/**
	 * Whether a mixed resource pack can change a model beyond what the plain renderer shows,
	 * which is only the case when Entity Model Features is loaded.
	 */
	public static boolean modelsCanDiffer() {
		return Platform.isModLoaded("entity_model_features");
	}

	/**
	 * The renderer to draw this entity type with, or null to use the plain one. A renderer is
	 * only handed out between {@link #begin} and {@link #end}.
	 */
	@Nullable
	public static EntityRenderer<?, ?> active(@Nullable EntityType<?> type) {
		// A null type never matches. A renderer handed out for one type is never used for another
		// type.
		return type != null && type == activeType ? activeRenderer : null;
	}

	/**
	 * Hands the renderer out for the type until {@link #end}.
	 */
	public static void begin(EntityType<?> type, EntityRenderer<?, ?> renderer) {
		activeType = type;
		activeRenderer = renderer;
	}

	public static void end() {
		activeType = null;
		activeRenderer = null;
	}

	@Nullable
	public static EntityRenderer<?, ?> bake(EntityType<?> type, String cacheKey, Map<String, byte[]> modelFiles) {
		// With no model files, or without EMF, a mixed pack changes nothing. The plain renderer is
		// used and nothing is cached.
		if (modelFiles.isEmpty() || !modelsCanDiffer()) return null;
		// Player renderers depend on the skin model, so it is part of the key
		String skinModel = PlayerPreview.isPlayer(type) ? "|" + PlayerPreview.skinModel() : "";
		// A failed build is cached as an empty Optional, so it is not retried for the same key
		// until clear.
		return CACHE.computeIfAbsent(type + "|" + cacheKey + skinModel, key -> Optional.ofNullable(create(type, modelFiles))).orElse(null);
	}

	public static void clear() {
		CACHE.clear();
		// Also drops the handed-out renderer, which may be one just removed from the cache.
		end();
	}

	/**
	 * Runs the action with the mixed files written to the preview pack and the EMF file caches
	 * cleared, then removes the files and clears the caches again
	 */
	public static void withModelFiles(Map<String, byte[]> modelFiles, Runnable action) {
		try {
			PreviewPack.write(modelFiles);
			// Cleared after writing so EMF reads the new files instead of ones it cached earlier.
			EmfCompat.clearFileCaches();
			action.run();
		} catch (IOException e) {
			TextureMixer.LOGGER.warn("Could not write the preview models", e);
		} finally {
			// Runs even when the write or the action fails, so no preview file stays in the pack.
			PreviewPack.clearFiles();
			EmfCompat.clearFileCaches();
		}
	}

	// Builds a new renderer with the given model files in the preview pack
	@Nullable
	private static EntityRenderer<?, ?> create(EntityType<?> type, Map<String, byte[]> modelFiles) {
		EntityRendererProvider<?> provider = EntityRenderersAccessor.texturemixer$providers().get(type);
		// Players have no provider but are still built below.
		if (provider == null && !PlayerPreview.isPlayer(type)) return null;

		Minecraft minecraft = Minecraft.getInstance();
		EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
		// The dispatcher cast to its accessor to reach the parts the context needs.
		EntityRenderDispatcherAccessor parts = (EntityRenderDispatcherAccessor) dispatcher;
		try {
			PreviewPack.write(modelFiles);
			EmfCompat.clearFileCaches();
			EntityRendererProvider.Context context = new EntityRendererProvider.Context(
					dispatcher,
					parts.texturemixer$itemRenderer(),
					parts.texturemixer$mapRenderer(),
					parts.texturemixer$blockRenderDispatcher(),
					minecraft.getResourceManager(),
					parts.texturemixer$entityModels(),
					parts.texturemixer$equipmentModels(),
					parts.texturemixer$font()
			);
			if (provider != null) return provider.create(context);

			// Players have no provider of their own; pick the renderer for the skin model, or any
			Map<?, EntityRenderer<? extends Player, ?>> players = EntityRenderers.createPlayerRenderers(context);
			EntityRenderer<? extends Player, ?> player = players.get(PlayerPreview.skinModel());
			// Falls back to the first player renderer when none matches the skin model. An empty
			// map makes next throw, and the catch below returns null.
			return player != null ? player : players.values().iterator().next();
		} catch (Exception | LinkageError e) {
			TextureMixer.LOGGER.warn("Could not build the preview model of {}", EntityType.getKey(type), e);
			return null;
		} finally {
			PreviewPack.clearFiles();
			EmfCompat.clearFileCaches();
		}
	}
}

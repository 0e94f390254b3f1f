/*
 * Collects the bytes that make each chosen pack win its conflict objects, keyed by in-pack path
 * such as assets/<namespace>/<path>. For each selection, build walks breadth-first from the chosen
 * pack's own files, following JSON, JEM and JPM references and texture companions within that same
 * pack. It then asks a chain of helpers to write replacement bodies for the other sources' copies:
 * inherited metadata, CTM rules, mod rule files, and hidden models. All of these share one owned
 * map, and most helpers skip paths it already holds, so the order of the calls decides which body
 * wins. firstOwnTexture and modelsWithParts reuse the same reference walk on a single pack.
 */
package com.mg37.texturemixer.conflict;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the files for the picked packs: each pick's own files plus the files
 * they reference (models, textures, companions), and replacement bodies that
 * disable or hide the other packs' copies of the same object.
 */
public final class DependencyResolver {
	// Path prefixes that EMF references resolve against the namespace root
	// instead of the referencing model's folder.
	private static final String[] ROOT_FOLDERS = {"textures/", "optifine/", "emf/", "etf/", "models/"};

	// Inert replacement bodies for other packs' files.
	public static final byte[] NEUTRAL_PROPERTIES = "models.1=1\n".getBytes(StandardCharsets.UTF_8);
	public static final byte[] NEUTRAL_JEM = "{\"textureSize\":[64,32],\"models\":[]}".getBytes(StandardCharsets.UTF_8);
	/**
	 * Decoded once when the class loads. This same array, like the other constants, is put by
	 * reference under many result paths, so nothing that receives the result map may write into
	 * it.
	 */
	private static final byte[] TRANSPARENT_PNG = Base64.getDecoder().decode(
		"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGBgAAAABQABpfZFQAAAAABJRU5ErkJggg==");

	private DependencyResolver() {
	}

	/**
	 * Selections map an object key to the id of the chosen source, and packs map a source id to
	 * its loaded resources. An IOException from reading the chosen pack or from inheritMetadata
	 * ends the whole build, while the other helpers swallow their read errors.
	 */
	public static Map<String, byte[]> build(
		ConflictScanner.ConflictScanResult scan,
		Map<String, String> selections,
		Map<String, PackResources> packs
	) throws IOException {
		// Owned holds the chosen files and all replacement bodies, and later puts overwrite
		// earlier ones. Fallback holds files that were only reached by reference and keeps the
		// first body seen for each path, and owned overrides it at the end.
		Map<String, byte[]> owned = new LinkedHashMap<>();
		Map<String, byte[]> fallback = new LinkedHashMap<>();

		// Sorting by object key makes the pass order deterministic. This matters because fallback
		// keeps the first body and many steps skip paths an earlier object already put in owned.
		for (Map.Entry<String, String> selection : new TreeMap<>(selections).entrySet()) {
			ConflictScanner.ConflictObject object = scan.get(selection.getKey());
			PackResources pack = packs.get(selection.getValue());
			// An object is skipped when the scan doesn't know it, when its chosen pack isn't
			// loaded, or when it is locked.
			if (object == null || pack == null || object.isLocked(scan)) {
				continue;
			}

			// Visited and picked both start as the chosen source's listed files, and picked never
			// grows, so only those seed files count as owned. Every file reached only through a
			// reference goes to fallback.
			Deque<ResourceLocation> queue = new ArrayDeque<>(object.files(selection.getValue()));
			Set<ResourceLocation> visited = new HashSet<>(queue);
			Set<ResourceLocation> picked = new HashSet<>(queue);
			List<ResourceLocation> missing = new ArrayList<>();
			while (!queue.isEmpty()) {
				ResourceLocation id = queue.poll();
				byte[] bytes = read(pack, id);
				String path = packPath(id);
				// A seed file the pack can't supply is simply dropped. An unreadable referenced
				// file is recorded in missing, which later selects helper packs and feeds the log
				// line.
				if (bytes == null) {
					if (!picked.contains(id)) {
						missing.add(id);
					}
					continue;
				}
				if (picked.contains(id)) {
					owned.put(path, bytes);
				} else {
					fallback.putIfAbsent(path, bytes);
				}
				// References are resolved and read in the chosen pack only, and visited ensures
				// each one is queued at most once.
				for (ResourceLocation reference : references(id, bytes)) {
					if (visited.add(reference)) {
						queue.add(reference);
					}
				}
				// Companions are read directly and are not walked further. Marking them visited
				// also stops a later reference to the same path from being queued. A companion of
				// an owned texture uses putIfAbsent, so a body already in owned for that path is
				// kept.
				for (ResourceLocation companion : companions(id)) {
					if (visited.add(companion)) {
						byte[] extra = read(pack, companion);
						if (extra != null) {
							(picked.contains(id) ? owned : fallback).putIfAbsent(packPath(companion), extra);
						}
					}
				}
			}

			// A vanilla pick neutralises every source's custom entity models.
			if ("vanilla".equals(selection.getValue())) {
				// Every listed source is checked here, the vanilla source included. Only
				// EMF/OptiFine cem .jem and .properties files and Fusion entity models are
				// replaced, and put overrides any copy already owned.
				for (String source : object.sources()) {
					for (ResourceLocation file : object.files(source)) {
						String filePath = file.getPath();
						boolean emfModel = filePath.startsWith("emf/cem/") || filePath.startsWith("optifine/cem/");
						if (emfModel && filePath.endsWith(".jem")) {
							owned.put(packPath(file), NEUTRAL_JEM);
						} else if (emfModel && filePath.endsWith(".properties")) {
							owned.put(packPath(file), NEUTRAL_PROPERTIES);
						} else if (PackRules.isFusionEntityModel(filePath)) {
							owned.put(packPath(file), PackRules.DISABLED_FUSION_MODEL);
						}
					}
				}
			}

			// These run before hideOtherPacks, and hideOtherPacks skips owned paths, so metadata,
			// CTM and rule bodies written here are never replaced by hidden-model bodies.
			inheritMetadata(object, selection.getValue(), packs, owned);
			disableOtherCtm(object, selection.getValue(), packs, owned);
			disableOtherRules(scan, object, selection.getValue(), packs, owned);
			// Hide the other packs' model files, except packs that supply files the
			// pick references but does not have.
			if ("vanilla".equals(selection.getValue()) || hasOwnModel(object.files(selection.getValue()))) {
				// A source becomes a helper when its own file list for this object contains one of
				// the missing references. For example, if the chosen pack references emf/cem/x.jpm
				// but lacks it and pack B lists that path, B's files are left visible.
				Set<String> helpers = new HashSet<>();
				for (ResourceLocation part : missing) {
					for (String source : object.sources()) {
						if (!source.equals(selection.getValue()) && object.files(source).contains(part)) {
							helpers.add(source);
						}
					}
				}
				hideOtherPacks(object, selection.getValue(), helpers, packs.get("vanilla"), owned);
			}
			// Only the first five missing ids are printed, with " ..." appended when there are
			// more.
			if (!missing.isEmpty()) {
				TextureMixer.LOGGER.info(
					"{} for {}: {} referenced file(s) are not in this pack, using the normal pack order instead: {}{}",
					selection.getValue(), selection.getKey(), missing.size(),
					missing.subList(0, Math.min(5, missing.size())),
					missing.size() > 5 ? " ..." : ""
				);
			}
		}

		// Fallback entries are inserted first and owned is applied over them, so for a shared path
		// the owned body wins while insertion order still lists fallback paths first.
		Map<String, byte[]> result = new LinkedHashMap<>(fallback);
		result.putAll(owned);
		return result;
	}

	// The first .png reached from the files by following references, searching
	// at most 64 files; null when none is found.
	public static @Nullable ResourceLocation firstOwnTexture(PackResources pack, List<ResourceLocation> files) {
		// The walk is the same breadth-first walk as in build, so the order of the files passed in
		// decides which .png is found first. A file that can't be read is skipped instead of
		// failing.
		Deque<ResourceLocation> queue = new ArrayDeque<>(files);
		Set<ResourceLocation> visited = new HashSet<>(queue);
		int budget = 64;
		// The budget counts every polled id, unreadable ones included, so at most 64 ids are
		// examined.
		while (!queue.isEmpty() && budget-- > 0) {
			ResourceLocation id = queue.poll();
			byte[] bytes;
			try {
				bytes = read(pack, id);
			} catch (IOException exception) {
				continue;
			}
			if (bytes == null) {
				continue;
			}
			if (id.getPath().endsWith(".png")) {
				return id;
			}
			for (ResourceLocation reference : references(id, bytes)) {
				if (visited.add(reference)) {
					queue.add(reference);
				}
			}
		}
		return null;
	}

	private static void disableOtherCtm(
		ConflictScanner.ConflictObject object,
		String pick,
		Map<String, PackResources> packs,
		Map<String, byte[]> owned
	) {
		// When the chosen source has its own CTM rule, other sources keep their non-overlay rules
		// and only their overlay rules are disabled. When it has none, every other CTM rule is
		// disabled.
		boolean pickHasRule = object.files(pick).stream().anyMatch(file -> isCtmRule(file.getPath()));
		for (String source : object.sources()) {
			if (source.equals(pick)) {
				continue;
			}
			Set<String> overlayFolders = new HashSet<>();
			for (ResourceLocation file : object.files(source)) {
				// A rule is left alone when its path is already owned, when its source pack isn't
				// loaded, or when it can't be read.
				if (!isCtmRule(file.getPath()) || owned.containsKey(packPath(file))) {
					continue;
				}
				byte[] original;
				try {
					original = packs.get(source) == null ? null : read(packs.get(source), file);
				} catch (IOException exception) {
					original = null;
				}
				if (original == null) {
					continue;
				}
				boolean overlay = CtmRules.isOverlay(original);
				if (overlay) {
					// The folder key joins the namespace and FileClassifier.parent of the rule's
					// path, and the .png pass below uses the same form to match against it.
					overlayFolders.add(file.getNamespace() + ":" + FileClassifier.parent(file.getPath()));
				}
				// When the pick has its own CTM rules only overlay rules are disabled;
				// the overlay folders' textures are blanked below.
				if (pickHasRule && !overlay) {
					continue;
				}
				owned.put(packPath(file), CtmRules.disabling(original));
			}
			// This second pass runs after every rule of the source has been seen, so a .png is
			// blanked whatever its position relative to the overlay rule in the file list.
			for (ResourceLocation file : object.files(source)) {
				String path = file.getPath();
				if (!path.startsWith("optifine/ctm/") || !path.endsWith(".png") || owned.containsKey(packPath(file))) {
					continue;
				}
				if (overlayFolders.contains(file.getNamespace() + ":" + FileClassifier.parent(path))) {
					owned.put(packPath(file), TRANSPARENT_PNG);
				}
			}
		}
	}

	// Replaces the other sources' rule files for this object with disabled or
	// neutral versions.
	private static void disableOtherRules(
		ConflictScanner.ConflictScanResult scan,
		ConflictScanner.ConflictObject object,
		String pick,
		Map<String, PackResources> packs,
		Map<String, byte[]> owned
	) {
		// Computed from the chosen pack's own VCIT modules, and empty when that pack isn't loaded.
		Set<String> variantFolders = vcitFolders(object, pick, packs.get(pick));
		for (String source : object.sources()) {
			if (source.equals(pick)) {
				continue;
			}
			for (ResourceLocation file : object.files(source)) {
				String path = file.getPath();
				String pathInPack = packPath(file);
				// Removes this object's sections from the OptiGUI file, also when an
				// earlier pass already rewrote it for another object.
				if (PackRules.isOptiGuiIni(file)) {
					// The current body is taken from owned when an earlier pass wrote it.
					// Otherwise it is read from the source, unless the chosen source itself lists
					// this file.
					byte[] current = owned.get(pathInPack);
					if (current == null && !object.files(pick).contains(file) && packs.get(source) != null) {
						try {
							current = read(packs.get(source), file);
						} catch (IOException exception) {
							current = null;
						}
					}
					// The body is rewritten when nothing owns the path yet, or when the owned body
					// starts with the removal header. Any other body already in owned is kept.
					if (current != null && (!owned.containsKey(pathInPack)
						|| new String(current, StandardCharsets.UTF_8).startsWith(
							"; Texture Mixer: another pack was picked for some of these screens, their sections are removed"))) {
						owned.put(pathInPack, PackRules.withoutOptiGuiSections(current, object.name()));
					}
					continue;
				}
				// All remaining branches leave alone a path that an earlier object or step already
				// owns.
				if (owned.containsKey(pathInPack)) {
					continue;
				}
				if (PackRules.isAnimRule(path)) {
					owned.put(pathInPack, PackRules.DISABLED_ANIM);
					// Every disabled animation rule maps the same fixed texturemixer path to the
					// transparent image, so repeated writes are harmless.
					owned.put(packPath(Ids.of("texturemixer", "textures/misc/animation_off.png")), TRANSPARENT_PNG);
				} else if (PackRules.esfRule(path) != null) {
					// The disabling body goes to the path PackRules.esfRule derives, not to this
					// file. It is skipped when the chosen source has a file in the same namespace
					// that derives the same rule, and putIfAbsent keeps the first body written.
					String rule = PackRules.esfRule(path);
					boolean replaced = object.files(pick).stream().anyMatch(own -> own.getNamespace().equals(file.getNamespace()) && rule.equals(PackRules.esfRule(own.getPath())));
					if (!replaced) {
						owned.putIfAbsent(packPath(Ids.of(file.getNamespace(), rule)), PackRules.DISABLED_ESF);
					}
				} else if (PackRules.isGuiRule(path)) {
					owned.put(pathInPack, PackRules.DISABLED_GUI);
				} else if (PackRules.isCitRule(path)) {
					owned.put(pathInPack, PackRules.DISABLED_CIT);
				} else if (PackRules.isFusionModifier(path)) {
					owned.put(pathInPack, PackRules.disabledFusion(path));
				} else if (PackRules.isSky(path)) {
					owned.put(pathInPack, PackRules.DISABLED_NUIT);
				} else if (path.startsWith("athena/") && path.endsWith(".json")) {
					owned.put(pathInPack, PackRules.DISABLED_ATHENA);
				} else if (path.equals("puzzle/splash_background.png")) {
					owned.put(pathInPack, TRANSPARENT_PNG);
				} else if (PackRules.isBetterGrassState(path) && !isBuiltIn(scan, source)) {
					// A built-in pack's copy of the state if there is one, else a disabled state.
					owned.put(pathInPack, builtInCopy(scan, object, file, packs, PackRules.DISABLED_BETTERGRASS));
				} else if (PackRules.isVcitModule(path)) {
					// When the module can't be read or parsed, the file is left untouched.
					byte[] disabled = disabledVcitModule(packs.get(source), file);
					if (disabled != null) {
						owned.put(pathInPack, disabled);
					}
				} else if (!isBuiltIn(scan, source)
					&& variantFolders.stream().anyMatch(folder -> (file.getNamespace() + ":" + path).startsWith(folder))) {
					// Another pack's file inside one of the pick's VCIT variant folders.
					byte[] cover = vcitCover(object, path, packs.get(pick), packs.get("vanilla"));
					if (cover != null) {
						owned.put(pathInPack, cover);
					}
				} else if (PackRules.isTargetedPolytone(path)) {
					// The body is written to the derived Polytone .json. The chosen source counts
					// as replacing it when it has either that .json or the .png with the same stem
					// in the same namespace.
					ResourceLocation json = Ids.of(file.getNamespace(), PackRules.polytoneJson(path));
					String png = PackRules.polytoneJson(path).replaceFirst("\\.json$", ".png");
					boolean replaced = object.files(pick).stream().anyMatch(own -> own.getNamespace().equals(file.getNamespace()) && (own.getPath().equals(json.getPath()) || own.getPath().equals(png)));
					if (!replaced) {
						owned.putIfAbsent(packPath(json), PackRules.DISABLED_POLYTONE);
					}
				} else if (path.endsWith(".moremcmeta")) {
					owned.put(pathInPack, PackRules.EMPTY_MOREMCMETA);
				} else if (PackRules.isCustomColor(path)) {
					// color.properties is replaced as a whole. Any other custom-colour .png or
					// .properties maps to one <stem>.properties per stem. Both files of a stem
					// reach the same decision, since it depends only on whether the chosen source
					// has <stem>.png.
					if (path.endsWith("/color.properties")) {
						owned.put(pathInPack, PackRules.DISABLED_COLOR_PROPERTIES);
					} else if (path.endsWith(".png") || path.endsWith(".properties")) {
						// The colormap's .properties gets the default body when the pick
						// has its own map image, otherwise a disabling one.
						String stem = PackRules.colormapStem(path);
						boolean picked = object.files(pick).stream().anyMatch(own -> own.getNamespace().equals(file.getNamespace()) && own.getPath().equals(stem + ".png"));
						owned.putIfAbsent(packPath(Ids.of(file.getNamespace(), stem + ".properties")),
							picked ? PackRules.DEFAULT_COLORMAP : PackRules.disabledColormap(file.getNamespace(), path));
					}
				} else if (PackRules.isSkyRule(path)) {
					// The sky rule's folder also gets a transparent texturemixer_off.png.
					owned.put(pathInPack, PackRules.DISABLED_SKY);
					owned.put(packPath(Ids.of(file.getNamespace(), FileClassifier.parent(path) + "/texturemixer_off.png")), TRANSPARENT_PNG);
				}
			}
		}
	}

	// A picked texture takes the .mcmeta of the highest source above the pick
	// that has one, unless that one is Fusion metadata.
	private static void inheritMetadata(
		ConflictScanner.ConflictObject object, String pick, Map<String, PackResources> packs,
		Map<String, byte[]> owned
	) throws IOException {
		// Higher means a later position in sources. For example, with sources [vanilla, A, B, C]
		// and A chosen, the loop checks C and then B. When the chosen source isn't in the list,
		// indexOf gives -1 and every source is checked.
		List<String> sources = object.sources();
		int pickIndex = sources.indexOf(pick);

		for (ResourceLocation file : object.files(pick)) {
			if (!file.getPath().endsWith(".png")) {
				continue;
			}
			ResourceLocation meta = Ids.tryBuild(file.getNamespace(), file.getPath() + ".mcmeta");
			// The walk in build already put the chosen pack's own .png.mcmeta companion into
			// owned, so inheritance only happens when the chosen pack has none.
			if (meta == null || owned.containsKey(packPath(meta))) {
				continue;
			}
			for (int i = sources.size() - 1; i > pickIndex; i--) {
				PackResources higher = packs.get(sources.get(i));
				byte[] higherMeta = higher != null && object.files(sources.get(i)).contains(meta) ? read(higher, meta) : null;
				// Fusion metadata on the nearest higher source that has a .mcmeta ends the search
				// without copying anything, so a lower source's plain metadata isn't used either.
				if (higherMeta != null && isFusionMetadata(higherMeta)) {
					break;
				}
				if (higherMeta != null) {
					owned.put(packPath(meta), higherMeta);
					break;
				}
			}
		}
	}

	private static byte[] builtInCopy(
		ConflictScanner.ConflictScanResult scan,
		ConflictScanner.ConflictObject object,
		ResourceLocation file,
		Map<String, PackResources> packs,
		byte[] fallback
	) {
		// Sources are searched from last to first, and the first built-in source that lists the
		// file and can read it supplies the bytes. Read errors just move on to the next source.
		List<String> sources = object.sources();
		for (int i = sources.size() - 1; i >= 0; i--) {
			if (!isBuiltIn(scan, sources.get(i)) || !object.files(sources.get(i)).contains(file) || packs.get(sources.get(i)) == null) {
				continue;
			}
			try {
				byte[] bytes = read(packs.get(sources.get(i)), file);
				if (bytes != null) {
					return bytes;
				}
			} catch (IOException ignored) {
			}
		}
		return fallback;
	}

	/**
	 * An id unknown to the scan is treated as not built-in.
	 */
	private static boolean isBuiltIn(ConflictScanner.ConflictScanResult scan, String packId) {
		ConflictScanner.SourcePack pack = scan.pack(packId);
		return pack != null && pack.builtIn();
	}

	/**
	 * The namespace-qualified VCIT library folders named by the prefixes of the
	 * pick's VCIT modules.
	 */
	private static Set<String> vcitFolders(
		ConflictScanner.ConflictObject object, String pick, @Nullable PackResources pack
	) {
		// Each module with a prefix adds one "namespace:" + library + prefix entry per
		// VCIT_LIBRARIES entry. A module that can't be read or parsed adds nothing and doesn't
		// stop the others.
		Set<String> folders = new HashSet<>();
		if (pack == null) {
			return folders;
		}
		for (ResourceLocation file : object.files(pick)) {
			if (!PackRules.isVcitModule(file.getPath())) {
				continue;
			}
			try {
				byte[] bytes = read(pack, file);
				String prefix = bytes != null && Json.parse(new String(bytes, StandardCharsets.UTF_8))
					instanceof JsonObject json ? PackRules.vcitPrefix(json) : null;
				if (prefix != null) {
					for (String library : PackRules.VCIT_LIBRARIES) {
						folders.add(file.getNamespace() + ":" + library + prefix);
					}
				}
			} catch (IOException | RuntimeException ignored) {
			}
		}
		return folders;
	}

	/**
	 * The module with its {@code item} removed and an empty {@code items} list.
	 * Null when the module cannot be read or is not a JSON object.
	 */
	private static byte @Nullable [] disabledVcitModule(@Nullable PackResources pack, ResourceLocation file) {
		try {
			byte[] bytes = pack == null ? null : read(pack, file);
			if (bytes == null || !(Json.parse(new String(bytes, StandardCharsets.UTF_8))
				instanceof JsonObject json)) {
				return null;
			}
			// Every other key of the module is kept as it was.
			json.remove("item");
			json.add("items", new JsonArray());
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException exception) {
			return null;
		}
	}

	/**
	 * Replacement for another pack's file in a VCIT variant folder: a texture
	 * becomes the item's texture from the pick or vanilla (transparent when
	 * neither has it), a model or item definition points at the item's model.
	 * Null for any other file.
	 */
	private static byte @Nullable [] vcitCover(
		ConflictScanner.ConflictObject object, String path, @Nullable PackResources winner, @Nullable PackResources vanilla
	) {
		// For an object with namespace minecraft and name stick, this gives
		// "minecraft:item/stick". Model covers use it as their parent and item definitions use it
		// as their model.
		String item = object.namespace() + ":item/" + object.name();
		if (path.endsWith(".png")) {
			ResourceLocation texture = Ids.tryBuild(
				object.namespace(), "textures/item/" + object.name() + ".png");
			// The chosen pack is tried before vanilla, and a read error only skips that candidate.
			for (PackResources candidate : new PackResources[] {winner, vanilla}) {
				try {
					byte[] bytes = candidate != null && texture != null ? read(candidate, texture) : null;
					if (bytes != null) {
						return bytes;
					}
				} catch (IOException ignored) {
				}
			}
			return TRANSPARENT_PNG;
		}
		if (path.startsWith("models/") && path.endsWith(".json")) {
			return ("{\"parent\":\"" + item + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("items/") && path.endsWith(".json")) {
			return ("{\"model\":{\"type\":\"minecraft:model\",\"model\":\"" + item + "\"}}")
				.getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	/**
	 * Text that isn't valid JSON, or isn't an object, counts as not Fusion.
	 */
	private static boolean isFusionMetadata(byte[] bytes) {
		try {
			return Json.parse(new String(bytes, StandardCharsets.UTF_8)) instanceof JsonObject json && json.has("fusion");
		} catch (RuntimeException exception) {
			return false;
		}
	}

	private static boolean isCtmRule(String path) {
		return path.startsWith("optifine/ctm/") && path.endsWith(".properties");
	}

	// True when the files include a custom entity model (.jem or Fusion).
	public static boolean hasOwnModel(List<ResourceLocation> files) {
		// Uses the same prefix and suffix test as build's vanilla branch, so the two agree on what
		// counts as an entity model.
		return files.stream()
			.map(ResourceLocation::getPath)
			.anyMatch(path -> ((path.startsWith("emf/cem/") || path.startsWith("optifine/cem/")) && path.endsWith(".jem")) || PackRules.isFusionEntityModel(path));
	}

	/**
	 * Neutralises the model files of every source other than the pick and its
	 * helpers, and replaces their textures with vanilla's (or a transparent
	 * image for entity textures vanilla lacks).
	 */
	public static void hideOtherPacks(
		ConflictScanner.ConflictObject object,
		String pick,
		Set<String> helpers,
		@Nullable PackResources vanilla,
		Map<String, byte[]> owned
	) {
		// Helper files are added to the protected set, so a hidden source's copy of any path a
		// helper or the chosen source lists is also left alone.
		Set<ResourceLocation> picked = new HashSet<>(object.files(pick));
		for (String helper : helpers) {
			picked.addAll(object.files(helper));
		}
		for (String source : object.sources()) {
			if (source.equals(pick) || helpers.contains(source)) {
				continue;
			}
			for (ResourceLocation file : object.files(source)) {
				String pathInPack = packPath(file);
				if (picked.contains(file) || owned.containsKey(pathInPack)) {
					continue;
				}
				String path = file.getPath();
				boolean emfModel = path.startsWith("emf/cem/") || path.startsWith("optifine/cem/");
				// Other sources' .jem files are not touched here, only cem .properties files,
				// Fusion entity models and textures.
				if (emfModel && path.endsWith(".properties")) {
					owned.put(pathInPack, NEUTRAL_PROPERTIES);
				} else if (PackRules.isFusionEntityModel(path)) {
					owned.put(pathInPack, PackRules.DISABLED_FUSION_MODEL);
				} else if (path.endsWith(".png")) {
					byte[] original = null;
					try {
						original = vanilla == null ? null : read(vanilla, file);
					} catch (IOException ignored) {
					}
					// A texture is replaced by vanilla's copy at the same path when vanilla has
					// one. Otherwise it becomes transparent only under textures/entity/, and any
					// other texture is left as it is.
					if (original != null) {
						owned.put(pathInPack, original);
					} else if (path.startsWith("textures/entity/")) {
						owned.put(pathInPack, TRANSPARENT_PNG);
					}
				}
			}
		}
	}

	/**
	 * The model files and the .jem/.jpm parts they reference, keyed by pack path.
	 */
	public static Map<String, byte[]> modelsWithParts(PackResources pack, List<ResourceLocation> modelFiles) {
		// Only .jem and .jpm references are followed, so textures and other files are not
		// included, and unreadable files are skipped.
		Map<String, byte[]> files = new LinkedHashMap<>();
		Deque<ResourceLocation> queue = new ArrayDeque<>(modelFiles);
		Set<ResourceLocation> visited = new HashSet<>(queue);
		while (!queue.isEmpty()) {
			ResourceLocation id = queue.poll();
			byte[] bytes;
			try {
				bytes = read(pack, id);
			} catch (IOException exception) {
				continue;
			}
			if (bytes == null) {
				continue;
			}
			files.put(packPath(id), bytes);
			for (ResourceLocation reference : references(id, bytes)) {
				String path = reference.getPath();
				if ((path.endsWith(".jem") || path.endsWith(".jpm")) && visited.add(reference)) {
					queue.add(reference);
				}
			}
		}
		return files;
	}

	/**
	 * For example, minecraft:textures/block/stone.png becomes
	 * assets/minecraft/textures/block/stone.png.
	 */
	public static String packPath(ResourceLocation id) {
		return "assets/" + id.getNamespace() + "/" + id.getPath();
	}

	private static byte @Nullable[] read(PackResources pack, ResourceLocation id) throws IOException {
		// A null supplier means the pack lacks the file. The stream is closed even when reading
		// fails.
		IoSupplier<InputStream> supplier = Packs.resource(pack, id);
		if (supplier == null) {
			return null;
		}
		try (InputStream stream = supplier.get()) {
			return stream.readAllBytes();
		}
	}

	// Files that belong to a texture by naming convention rather than a JSON reference.
	static List<ResourceLocation> companions(ResourceLocation id) {
		String path = id.getPath();
		if (!path.endsWith(".png")) {
			return List.of();
		}
		// For example, textures/item/foo.png yields foo.png.mcmeta, foo.png.moremcmeta, foo_e.png,
		// foo_e.png.mcmeta, foo_enchant.png and foo.properties in the same folder. Names that fail
		// Ids.tryBuild are dropped.
		String base = path.substring(0, path.length() - ".png".length());
		List<ResourceLocation> list = new ArrayList<>();
		for (String candidate : new String[] {
			path + ".mcmeta",
			path + ".moremcmeta",
			base + "_e.png",
			base + "_e.png.mcmeta",
			base + "_enchant.png",
			base + ".properties"
		}) {
			ResourceLocation companion = Ids.tryBuild(id.getNamespace(), candidate);
			if (companion != null) {
				list.add(companion);
			}
		}
		return list;
	}

	// Files referenced by a .json, .jem or .jpm file, read from the string values
	// of the keys each format uses. Strings that are not valid ids are skipped.
	static List<ResourceLocation> references(ResourceLocation id, byte[] bytes) {
		String path = id.getPath();
		boolean isEmf = path.endsWith(".jem") || path.endsWith(".jpm");
		if (!path.endsWith(".json") && !isEmf) {
			return List.of();
		}
		JsonElement json;
		try {
			// Text that doesn't parse gives no references instead of failing the walk.
			json = Json.parse(new String(bytes, StandardCharsets.UTF_8));
		} catch (RuntimeException exception) {
			return List.of();
		}

		List<ResourceLocation> refs = new ArrayList<>();
		// The ctm_textures block is checked for every .json, .jem and .jpm file, before and in
		// addition to the format-specific rules below.
		if (json instanceof JsonObject object && object.get("ctm_textures") instanceof JsonObject ctm) {
			// Every texture listed in a CTM data block is referenced.
			collectStrings(ctm, (key, value) -> addIfValid(refs, textureFile(value)));
		}

		if (isEmf) {
			collectStrings(json, (key, value) -> {
				// The key test applies at any depth, because collectStrings passes down the
				// nearest object key.
				if (key.equals("texture") || key.equals("model") || key.equals("jpm")) {
					addIfValid(refs, resolveEmfPath(id, value));
				}
			});
		} else if (path.startsWith("models/") && json instanceof JsonObject model) {
			// A builtin/ parent gives no reference, since modelFile returns null for it.
			if (model.get("parent") instanceof JsonPrimitive parent) {
				addIfValid(refs, modelFile(parent.getAsString()));
			}
			if (model.get("textures") instanceof JsonObject textures) {
				for (Map.Entry<String, JsonElement> texture : textures.entrySet()) {
					String value = null;
					if (texture.getValue() instanceof JsonPrimitive primitive) {
						value = primitive.getAsString();
					} else if (texture.getValue() instanceof JsonObject object
						&& object.get("sprite") instanceof JsonPrimitive sprite) {
						value = sprite.getAsString();
					}
					addIfValid(refs, textureFile(value));
				}
			}
			// collectStrings returns at once when there is no overrides entry.
			collectStrings(model.get("overrides"), (key, value) -> {
				if (key.equals("model")) {
					addIfValid(refs, modelFile(value));
				}
			});
		} else if (path.startsWith("polytone/") && path.endsWith(".json")) {
			collectStrings(json, (key, value) -> {
				// Each colormap name adds both polytone/colormaps/<name>.png and .json in its
				// namespace.
				ResourceLocation colormap = key.equals("colormap") || key.equals("colormaps")
					? ResourceLocation.tryParse(value) : null;
				if (colormap != null) {
					addIfValid(refs, Ids.tryBuild(colormap.getNamespace(),
						"polytone/colormaps/" + colormap.getPath() + ".png"));
					addIfValid(refs, Ids.tryBuild(colormap.getNamespace(),
						"polytone/colormaps/" + colormap.getPath() + ".json"));
				}
			});
		} else if (path.startsWith("bettergrass/") && path.endsWith(".json")) {
			// "data" names another JSON file; other id-like strings with a slash are textures.
			collectStrings(json, (key, value) -> {
				ResourceLocation ref = ResourceLocation.tryParse(value);
				if (ref != null && key.equals("data")) {
					addIfValid(refs, Ids.tryBuild(ref.getNamespace(), ref.getPath() + ".json"));
				} else if (ref != null && value.contains("/")) {
					addIfValid(refs, textureFile(value));
				}
			});
		} else if (PackRules.isSky(path)) {
			collectStrings(json, (key, value) -> {
				// Sky strings ending in .png are parsed as full ids, with no folder or extension
				// added.
				if (value.endsWith(".png")) {
					addIfValid(refs, ResourceLocation.tryParse(value));
				}
			});
		} else if (PackRules.isFusionModifier(path)) {
			collectStrings(json, (key, value) -> {
				if (key.equals("model") || key.equals("default_model") || key.equals("models")
					|| key.equals("append_models") || key.equals("default_model_overrides")
					|| key.equals("append")) {
					addIfValid(refs, modelFile(value));
				}
			});
		} else if (path.startsWith("blockstates/") || path.startsWith("items/")) {
			collectStrings(json, (key, value) -> {
				if (key.equals("model") || key.equals("base")) {
					addIfValid(refs, modelFile(value));
				}
			});
		} else if (path.startsWith("particles/") && json instanceof JsonObject particle
			&& particle.get("textures") instanceof JsonArray textures) {
			// For example, "minecraft:flame" resolves to minecraft:textures/particle/flame.png.
			for (JsonElement texture : textures) {
				if (texture instanceof JsonPrimitive primitive) {
					ResourceLocation tex = ResourceLocation.tryParse(primitive.getAsString());
					if (tex != null) {
						addIfValid(refs, Ids.tryBuild(tex.getNamespace(),
							"textures/particle/" + tex.getPath() + ".png"));
					}
				}
			}
		} else if (path.startsWith("equipment/") && json instanceof JsonObject equipment
			&& equipment.get("layers") instanceof JsonObject layers) {
			// Each layer's textures live under textures/entity/equipment/<layer type>/.
			for (Map.Entry<String, JsonElement> layer : layers.entrySet()) {
				// For example, layer humanoid with texture "minecraft:diamond" gives
				// minecraft:textures/entity/equipment/humanoid/diamond.png.
				collectStrings(layer.getValue(), (key, value) -> {
					if (key.equals("texture")) {
						ResourceLocation tex = ResourceLocation.tryParse(value);
						if (tex != null) {
							addIfValid(refs, Ids.tryBuild(tex.getNamespace(),
								"textures/entity/equipment/" + layer.getKey() + "/"
									+ tex.getPath() + ".png"));
						}
					}
				});
			}
		}
		return refs;
	}

	private interface StringVisitor {
		void visit(String key, String value);
	}

	private static void collectStrings(@Nullable JsonElement element, StringVisitor visitor) {
		collectStrings(element, "", visitor);
	}

	/**
	 * Array elements inherit the key of the entry that holds the array, and the root key is "".
	 * Numbers, booleans and nulls are never visited.
	 */
	private static void collectStrings(@Nullable JsonElement element, String key, StringVisitor visitor) {
		if (element == null || element.isJsonNull()) {
			return;
		}
		if (element instanceof JsonObject object) {
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				collectStrings(entry.getValue(), entry.getKey(), visitor);
			}
		} else if (element instanceof JsonArray array) {
			for (JsonElement child : array) {
				collectStrings(child, key, visitor);
			}
		} else if (element instanceof JsonPrimitive primitive && primitive.isString()) {
			visitor.visit(key, primitive.getAsString());
		}
	}

	private static @Nullable ResourceLocation modelFile(@Nullable String model) {
		// Builtin models have no file, so they give no reference.
		if (model == null || model.startsWith("builtin/") || model.startsWith("minecraft:builtin/")) {
			return null;
		}
		ResourceLocation id = ResourceLocation.tryParse(model);
		return id == null ? null : Ids.tryBuild(id.getNamespace(), "models/" + id.getPath() + ".json");
	}

	private static @Nullable ResourceLocation textureFile(@Nullable String texture) {
		// A value starting with # names another texture slot of the same model instead of a file.
		if (texture == null || texture.startsWith("#")) {
			return null;
		}
		ResourceLocation id = ResourceLocation.tryParse(texture);
		if (id == null) {
			return null;
		}
		// For example, "block/stone" becomes minecraft:textures/block/stone.png, because
		// ResourceLocation.tryParse uses minecraft when no namespace is given.
		return Ids.tryBuild(id.getNamespace(), "textures/" + id.getPath() + ".png");
	}

	private static @Nullable ResourceLocation resolveEmfPath(ResourceLocation from, String value) {
		if (value.isBlank()) {
			return null;
		}
		// A value without a dot gets .png appended. A value with a colon is parsed as a full id,
		// one under a ROOT_FOLDERS prefix resolves from the namespace root, and any other value
		// resolves relative to the referencing file's folder. For example, "cow_tex" from
		// minecraft:emf/cem/cow.jem becomes minecraft:emf/cem/cow_tex.png.
		String path = value.contains(".") ? value : value + ".png";
		if (path.contains(":")) {
			return ResourceLocation.tryParse(path);
		}
		for (String root : ROOT_FOLDERS) {
			if (path.startsWith(root)) {
				return Ids.tryBuild(from.getNamespace(), path);
			}
		}
		String folder = from.getPath().substring(0, from.getPath().lastIndexOf('/') + 1);
		return Ids.tryBuild(from.getNamespace(), folder + path);
	}

	private static void addIfValid(List<ResourceLocation> list, @Nullable ResourceLocation id) {
		if (id != null) {
			list.add(id);
		}
	}
}

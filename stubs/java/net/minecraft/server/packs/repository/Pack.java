// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.world.flag.FeatureFlagSet;

/** A pack the repository knows: who it is, how to open it, its metadata and its place in the selection. */
public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads the description from {@code pack.mcmeta}; null when the pack has none or it cannot be read. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        try (PackResources pack = resources.openPrimary(location)) {
            IoSupplier<InputStream> mcmeta = pack.getRootResource("pack.mcmeta");
            if (mcmeta == null) return null;
            JsonObject root;
            try (InputStream in = mcmeta.get()) {
                root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonElement description = root.getAsJsonObject("pack").get("description");
            Component text = description == null ? Component.literal("")
                    : description.isJsonPrimitive() ? Component.literal(description.getAsString())
                    : description.isJsonObject() && description.getAsJsonObject().has("translate")
                    ? Component.translatable(description.getAsJsonObject().get("translate").getAsString())
                    : description.isJsonObject() && description.getAsJsonObject().has("text")
                    ? Component.literal(description.getAsJsonObject().get("text").getAsString())
                    : Component.literal(description.toString());
            return new Pack(location, resources,
                    new Metadata(text, PackCompatibility.COMPATIBLE, FeatureFlagSet.of(), List.of()), selectionConfig);
        } catch (Exception e) {
            return null;
        }
    }

    public PackLocationInfo location() {
        return location;
    }

    public String getId() {
        return location.id();
    }

    public Component getTitle() {
        return location.title();
    }

    public Component getDescription() {
        return metadata.description();
    }

    public PackSource getPackSource() {
        return location.source();
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public boolean isFixedPosition() {
        return selectionConfig.fixedPosition();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    /** Where a pack goes when it joins the selection: above or below the packs that may move. */
    public enum Position {
        TOP,
        BOTTOM;

        /** Adds the element next to the fixed packs at this end of the list (bottom first); returns its index. */
        public <T> int insert(List<T> list, T element, Function<T, PackSelectionConfig> config, boolean flipped) {
            Position end = flipped ? (this == TOP ? BOTTOM : TOP) : this;
            if (end == BOTTOM) {
                int i = 0;
                while (i < list.size() && fixedAt(config.apply(list.get(i)))) i++;
                list.add(i, element);
                return i;
            }
            int i = list.size();
            while (i > 0 && fixedAt(config.apply(list.get(i - 1)))) i--;
            list.add(i, element);
            return i;
        }

        private boolean fixedAt(PackSelectionConfig config) {
            return config.fixedPosition() && config.defaultPosition() == this;
        }
    }

    /** Opens a pack's files. */
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    /** What {@code pack.mcmeta} says. */
    public record Metadata(Component description, PackCompatibility compatibility, FeatureFlagSet requestedFeatures,
                           List<String> overlays) {
    }
}

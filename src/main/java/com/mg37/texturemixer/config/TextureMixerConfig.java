package com.mg37.texturemixer.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * The player's picks, saved as JSON in the game's config folder.
 */
public final class TextureMixerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    @Nullable
    private static TextureMixerConfig instance;

    /** Object key -> pack id whose look the object takes. */
    public Map<String, String> conflicts = new TreeMap<>();

    /** Object key -> pack id of the inventory look. */
    public Map<String, String> gui = new TreeMap<>();

    /** Object key -> pack id of the baby form. */
    public Map<String, String> babies = new TreeMap<>();

    public List<NameRule> names = new ArrayList<>();

    /** A chest whose custom name is {@code name} is drawn with pack {@code pack}'s textures of {@code object}. */
    public static final class NameRule {
        /** Object key, such as {@code blocks|minecraft:chest}. */
        public String object = "";
        public String name = "";
        public String pack = "";

        public NameRule() {
        }

        public NameRule(String object, String name, String pack) {
            this.object = object;
            this.name = name;
            this.pack = pack;
        }

        public NameRule copy() {
            return new NameRule(object, name, pack);
        }

        /** All three set and the name not blank. */
        public boolean valid() {
            return object != null && !object.isEmpty() && name != null && !name.isBlank()
                    && pack != null && !pack.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NameRule other && Objects.equals(object, other.object)
                    && Objects.equals(name, other.name) && Objects.equals(pack, other.pack);
        }

        @Override
        public int hashCode() {
            return Objects.hash(object, name, pack);
        }
    }

    /** The shared config, loaded on first use. */
    public static synchronized TextureMixerConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path file() {
        return Platform.gameDir().resolve("config").resolve("texturemixer.json");
    }

    private static TextureMixerConfig load() {
        Path file = file();
        if (!Files.exists(file)) {
            TextureMixer.LOGGER.info("No {} yet, using the defaults", file);
            return new TextureMixerConfig();
        }
        try {
            TextureMixerConfig config = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    TextureMixerConfig.class);
            return config != null ? config : new TextureMixerConfig();
        } catch (IOException | RuntimeException e) {
            TextureMixer.LOGGER.error("Could not read {}, using the defaults: {}", file, e.getMessage());
            return new TextureMixerConfig();
        }
    }

    /** Writes the config back to its file. */
    public void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TextureMixer.LOGGER.error("Could not save {}", file, e);
        }
    }
}

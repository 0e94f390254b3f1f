// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** The loaded language: the strings of every namespace's {@code lang/en_us.json}, top pack winning. */
public final class Language {
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = strings;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Reads {@code lang/en_us.json} of every namespace, bottom pack first so that top packs win. */
    public static void load(ResourceManager resources) {
        Map<String, String> strings = new HashMap<>();
        for (String namespace : resources.getNamespaces()) {
            ResourceLocation id = ResourceLocation.tryBuild(namespace, "lang/en_us.json");
            if (id == null) {
                continue;
            }
            for (Resource resource : resources.getResourceStack(id)) {
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            strings.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                } catch (IOException | RuntimeException ignored) {
                    // A broken language file is skipped, as the game does.
                }
            }
        }
        instance = new Language(Map.copyOf(strings));
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }
}

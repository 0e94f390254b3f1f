package com.mg37.texturemixer.gui;

import com.google.gson.JsonElement;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** Turns resource paths into readable, translated names for the picker. */
public final class Labels {

    private Labels() {}

    /** Splits {@code id} on underscores and slashes and capitalises each word; returns {@code id} unchanged if no word is left. */
    public static String prettify(String id) {
        var out = new StringBuilder();
        // Runs of separators give empty parts, which are skipped. Only the first letter of each
        // word changes, so "oak_log" becomes "Oak Log", and "__" keeps its original form.
        for (var part : id.split("[_/]")) {
            if (part.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.isEmpty() ? id : out.toString();
    }

    /** {@code text} folded for searching: lowercase, dotless {@code ı} turned into {@code i}, and accents removed. */
    public static String searchKey(String text) {
        // The ROOT locale keeps results the same in every locale. The dotless ı is swapped by hand
        // because NFD doesn't decompose it. "İzmir" lowercases to i plus a combining dot, which
        // the mark removal strips, giving "izmir".
        var lower = text.toLowerCase(Locale.ROOT).replace('ı', 'i');
        return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static @Nullable String entity(String namespace, String path) {
        var id = Ids.tryBuild(namespace, path);
        var type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        return type == null ? null : name(type.getDescriptionId(), type.getDescription());
    }

    /** The block's in-game name, or {@code null} if there's no such block. */
    public static @Nullable String block(String namespace, String path) {
        var id = Ids.tryBuild(namespace, path);
        var block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        return block == null ? null : name(block.getName());
    }

    /** The item's in-game name, or {@code null} if there's no such item. For music discs and smithing templates the song, trim pattern or
     * upgrade name is appended when it has a translation. */
    public static @Nullable String item(String namespace, String path) {
        var id = Ids.tryBuild(namespace, path);
        var item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) return null;
        // A hover name with no visible letters or digits makes the whole lookup null.
        var itemName = name(item.getDefaultInstance().getHoverName());
        if (itemName == null) return null;
        if (path.startsWith("music_disc_")) {
            // For example, "music_disc_cat" looks up jukebox_song.<namespace>.cat.
            var track = translated("jukebox_song." + namespace + "." + path.substring("music_disc_".length()));
            return track == null ? itemName : itemName + " · " + track;
        }
        if (path.endsWith("_smithing_template")) {
            // "coast_armor_trim_smithing_template" gives trim_pattern.<namespace>.coast. Any other
            // template, such as "netherite_upgrade", gives upgrade.<namespace>.netherite_upgrade.
            var pattern = path.substring(0, path.length() - "_smithing_template".length());
            var key = pattern.endsWith("_armor_trim")
                ? "trim_pattern." + namespace + "." + pattern.substring(0, pattern.length() - "_armor_trim".length())
                : "upgrade." + namespace + "." + pattern;
            var piece = translated(key);
            return piece == null ? itemName : itemName + " · " + piece;
        }
        return itemName;
    }

    /** A component's visible name; a translatable one prefers vanilla's text for its key. */
    public static @Nullable String name(Component component) {
        // For a translatable component, vanilla's own text for the key wins over what the loaded
        // language maps it to.
        return component.getContents() instanceof TranslatableContents translatable
            ? name(translatable.getKey(), component)
            : visible(component.getString());
    }

    /** Vanilla's text for {@code key} if it has one, else the component's own string. */
    private static @Nullable String name(String key, Component component) {
        var vanilla = vanillaText(key);
        return vanilla != null ? visible(vanilla) : visible(component.getString());
    }

    /** {@code key} from vanilla's language files, else from the loaded language, or {@code null} if neither has it. */
    public static @Nullable String translated(String key) {
        var vanilla = vanillaText(key);
        if (vanilla != null) return visible(vanilla);
        return Language.getInstance().has(key) ? visible(I18n.get(key)) : null;
    }

    /**
     * The cache is replaced wholesale, never changed in place.
     */
    private static Map<String, String> vanillaLanguage = Map.of();
    private static @Nullable String vanillaLanguageCode;

    /** The translation vanilla ships for {@code key} in the selected language, overlaid on the English one, or {@code null} if vanilla has none.
     * The table is reloaded whenever the selected language changes. */
    private static @Nullable String vanillaText(String key) {
        var code = Minecraft.getInstance().getLanguageManager().getSelected();
        // The code starts out null, so the first call loads the table. The code is stored before
        // loading, so a file that fails to load is not retried until the language changes.
        if (!code.equals(vanillaLanguageCode)) {
            vanillaLanguageCode = code;
            var language = new HashMap<String, String>();
            var vanilla = PackLookup.of("vanilla");
            // English is loaded first and the selected language overwrites it, so keys the
            // selected file lacks keep their English text.
            for (var file : code.equals("en_us") ? List.of("en_us") : List.of("en_us", code)) {
                var id = Ids.of("minecraft", "lang/" + file + ".json");
                // If the vanilla pack lacks the file, the first entry of the resource stack is
                // read instead.
                var bytes = vanilla.inPack(id) ? vanilla.read(id) : bottomOfStack(id);
                if (bytes == null) continue;
                // A file that isn't valid JSON, or isn't an object, adds nothing, and the other
                // file is still loaded.
                try {
                    Json.parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> {
                            // Nested objects and arrays are skipped; only plain strings and
                            // numbers are kept.
                            if (entry.getValue().isJsonPrimitive())
                                language.put(entry.getKey(), entry.getValue().getAsString());
                        });
                } catch (RuntimeException ignored) {}
            }
            vanillaLanguage = language;
        }
        return vanillaLanguage.get(key);
    }

    /**
     * Gives null when no resource exists or reading fails.
     */
    private static byte @Nullable [] bottomOfStack(ResourceLocation id) {
        var stack = Resources.stack(Minecraft.getInstance().getResourceManager(), id);
        if (stack.isEmpty()) return null;
        try (var in = stack.get(0).open()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** A sound path rendered as "subject · action". {@code dig/*} and {@code step/*} read as "material · dig/step"; {@code block/*} and
     * {@code mob/*} use the block or entity name as the subject. */
    static String sound(String namespace, String path) {
        // Examples: "dig/stone" reads as "Stone · Dig", "block/chest/open" as the chest's name ·
        // "Open", and "ambient/cave/cave" as one word because subject and action match.
        var parts = path.split("/");
        var action = parts[parts.length - 1];
        if (parts.length == 2 && (parts[0].equals("dig") || parts[0].equals("step")))
            return soundWord(action) + " · " + soundWord(parts[0]);
        // The block is tried as named and with a "_block" suffix, then as an item; the prettified
        // folder name is the fallback.
        if (parts.length >= 3 && parts[0].equals("block"))
            return firstNonNull(prettify(parts[1]), block(namespace, parts[1]), block(namespace, parts[1] + "_block"), item(namespace, parts[1])) + " · " + soundWord(action);
        if (parts.length >= 3 && parts[0].equals("mob"))
            return firstNonNull(prettify(parts[1]), entity(namespace, parts[1])) + " · " + soundWord(action);
        if (parts.length >= 2) {
            var subject = parts[parts.length - 2];
            return subject.equals(action) ? soundWord(action) : soundWord(subject) + " · " + soundWord(action);
        }

        return soundWord(action);
    }

    /** A word of a sound path in the player's language; a word with no translation of its own is prettified. */
    private static String soundWord(String word) {
        var key = "texturemixer.sound.word." + word;
        return Language.getInstance().has(key) ? I18n.get(key) : prettify(word);
    }

    /** The first of {@code candidates} that's present and nonblank, else {@code fallback}. */
    public static String firstNonNull(String fallback, @Nullable String... candidates) {
        // The first parameter is the fallback and is never checked itself.
        for (var c : candidates) if (c != null && !c.isBlank()) return c;
        return fallback;
    }

    /** {@code text} without formatting codes and without private-use, unassigned, format and control characters, trimmed; {@code null} if
     * no letter or digit is left. */
    static @Nullable String visible(@Nullable String text) {
        if (text == null) return null;
        var plain = text.replaceAll("§.", ""); // strip formatting codes
        var out = new StringBuilder();
        plain.codePoints()
            .filter(c -> Character.getType(c) != Character.PRIVATE_USE) // icon-font glyphs
            .filter(c -> Character.getType(c) != Character.UNASSIGNED)  // unassigned code points
            .filter(c -> Character.getType(c) != Character.FORMAT)      // zero-width marks rendered as nothing
            .filter(c -> Character.getType(c) != Character.CONTROL)
            .forEach(out::appendCodePoint);
        var result = out.toString().trim();
        // Text made only of icons, spaces or punctuation gives null, so firstNonNull moves on to
        // the next candidate.
        return result.codePoints().anyMatch(Character::isLetterOrDigit) ? result : null;
    }
}

/*
 * Sorts picker assets into translated sub-groups and builds their display labels. of() picks one
 * of four rule lists by category and tests the asset path against it in list order, returning a
 * group keyed texturemixer.group.folder.<id> with that rule's sort order. label() takes the last
 * path segment and, by path prefix, tries translation, registry and word lookups through
 * Labels.firstNonNull. The prettified segment is always the final fallback. word() supplies the
 * mod's own translation keys, returning null when the loaded language lacks one.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.util.Ids;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Sorts a picker asset into a sub-group inside its conflict {@link Category}, by path prefix or keyword. The first matching rule wins;
 * anything unmatched goes to {@code other}.
 */
final class FolderGroups {
    /**
     * Rule that routes an asset to a group. The id becomes the translation key suffix, order sorts
     * the groups, and test receives the asset name. Matching follows list position, not order: in
     * OTHER, "textures/environment/rain" hits weather (order 2) before sky (order 1) is tried.
     */
    private record Rule(String id, int order, Predicate<String> test) {}

    // GUI textures
    private static final List<Rule> GUI = List.of(
        new Rule("inventory", 0, n -> n.startsWith("container")),
        new Rule("hud", 1, n -> n.startsWith("hud") || n.startsWith("gamemode_switcher") || n.startsWith("spectator") || n.startsWith("boss_bar")),
        new Rule("effects", 2, n -> n.startsWith("mob_effect")),
        new Rule("widgets", 3, n -> n.startsWith("widget") || n.startsWith("icon")),
        new Rule("title", 4, n -> n.startsWith("title") || n.startsWith("panorama")),
        new Rule("menus", 5, n -> n.startsWith("advancements") || n.startsWith("recipe_book") || n.startsWith("statistics") || n.startsWith("toast") || n.startsWith("social_interactions")
            || n.startsWith("server_list") || n.startsWith("world_list") || n.startsWith("realm") || n.startsWith("transferable_list") || n.startsWith("pending_invite") || n.startsWith("notification")),
        new Rule("signs", 6, n -> n.startsWith("hanging_signs") || n.startsWith("sign")),
        new Rule("book", 7, n -> n.startsWith("book"))
    );
    // Sounds
    private static final List<Rule> SOUNDS = List.of(
        new Rule("block_sounds", 0, n -> n.startsWith("dig/") || n.startsWith("step/") || n.startsWith("block/")),
        new Rule("mob_sounds", 1, n -> n.startsWith("mob/") || n.startsWith("esf/")),
        new Rule("item_sounds", 2, n -> n.startsWith("item/")),
        new Rule("music", 3, n -> n.startsWith("music") || n.startsWith("records")),
        new Rule("ambient", 4, n -> n.startsWith("ambient") || n.startsWith("weather")),
        new Rule("damage", 5, n -> n.startsWith("damage")),
        new Rule("liquid", 6, n -> n.startsWith("liquid") || n.startsWith("fire")),
        new Rule("ui_sounds", 7, n -> n.startsWith("random") || n.startsWith("ui") || n.startsWith("note"))
    );
    // Particles
    private static final List<Rule> PARTICLES = List.of(
        new Rule("fire", 0, n -> n.contains("flame") || n.contains("lava") || n.contains("smoke") || n.contains("soul") || n.contains("ember") || n.contains("fire") || n.contains("spark")),
        new Rule("water", 1, n -> n.contains("bubble") || n.contains("splash") || n.contains("drip") || n.contains("rain") || n.contains("water") || n.contains("fishing") || n.contains("nautilus")),
        new Rule("magic", 2, n -> n.contains("enchant") || n.contains("effect") || n.contains("spell") || n.contains("glint") || n.contains("glow") || n.contains("witch") || n.contains("portal")
            || n.contains("totem") || n.contains("sculk") || n.contains("shriek") || n.contains("trial") || n.contains("vault") || n.contains("ominous") || n.contains("end_rod")),
        new Rule("combat", 3, n -> n.contains("crit") || n.contains("damage") || n.contains("sweep") || n.contains("angry") || n.contains("heart") || n.contains("happy") || n.contains("note"))
    );

    // Everything that isn't GUI/sounds/particles. Weather is listed before sky so rain and snow don't fall into the wider environment rule.
    private static final List<Rule> OTHER = List.of(
        new Rule("templates", 0, n -> n.startsWith("models/")),
        new Rule("weather", 2, n -> n.startsWith("textures/environment/rain") || n.startsWith("textures/environment/snow")),
        new Rule("sky", 1, n -> n.startsWith("textures/environment/") || n.startsWith("optifine/sky/")),
        new Rule("paintings", 3, n -> n.startsWith("textures/painting/")),
        new Rule("map", 4, n -> n.startsWith("textures/map/")),
        new Rule("screen_effects", 5, n -> n.startsWith("textures/misc/")),
        new Rule("optifine", 6, n -> n.startsWith("optifine")),
        new Rule("shaders", 7, n -> n.startsWith("shaders") || n.startsWith("post_effect")),
        new Rule("texts", 8, n -> n.startsWith("texts")),
        new Rule("punchy", 9, n -> n.startsWith("punchy/")),
        new Rule("polytone", 10, n -> n.startsWith("polytone/"))
    );

    private FolderGroups() {}

    /**
     * Returns the sub-group for one asset. Every category other than GUI, SOUNDS and PARTICLES
     * shares the OTHER list.
     */
    static PickerTab.Group of(Category category, String namespace, String name) {
        // A GUI texture from any namespace except minecraft goes to the mods group (order 50)
        // before any rule is tested.
        if (category == Category.GUI && !namespace.equals("minecraft")) return group("mods", 50);
        for (var rule : (switch (category) {
            case GUI -> GUI;
            case SOUNDS -> SOUNDS;
            case PARTICLES -> PARTICLES;
            default -> OTHER;
        })) {
            // Tests are plain prefix or substring checks on the full name. For example,
            // "container" also matches "containers/...", and a particle named "soul_fire_flame"
            // lands in fire because that rule comes first.
            if (rule.test().test(name)) return group(rule.id(), rule.order());
        }
        // Order 100 is higher than any other group order here.
        return group("other", 100);
    }

    /**
     * Builds a fresh Group on each call; the translation key is formed from the rule id.
     */
    private static PickerTab.Group group(String id, int order)
        {return new PickerTab.Group(order, Component.translatable("texturemixer.group.folder." + id));}

    /**
     * Labels.firstNonNull takes its fallback first, so the prettified segment passed first in each
     * call is used only when every later candidate is null or blank.
     */
    static String label(String namespace, String name) {
        // When the name has no slash, lastIndexOf gives -1, so the whole name is kept. For
        // example, "a/b/c" gives "c" and "c" stays "c".
        var path = name.substring(name.lastIndexOf('/') + 1);
        var word = word(path);

        // Tries the painting title key painting.<namespace>.<path>.title, then the mod word.
        if (name.startsWith("textures/painting/"))
            return Labels.firstNonNull(Labels.prettify(path), Labels.translated("painting." + namespace + "." + path + ".title"), word);
        if (name.startsWith("hanging_signs/")) return Labels.firstNonNull(Labels.prettify(path), Labels.block(namespace, path + "_hanging_sign"), word);
        if (name.startsWith("models/")) {
            // A leading "template_" is stripped, so "template_chest" looks up word, block and item
            // for "chest".
            String base = path.startsWith("template_") ? path.substring("template_".length()) : path;
            String text = Labels.firstNonNull(Labels.prettify(base), word(base), Labels.block(namespace, base), Labels.item(namespace, base));
            // The resolved text is inserted as the argument of the texturemixer.label.template
            // translation.
            return I18n.get("texturemixer.label.template", text);
        }
        // polytone, optifine and punchy use prefixed word keys, such as
        // texturemixer.word.optifine.<segment>. These are distinct from the plain word for the
        // same segment.
        if (name.startsWith("polytone/")) return Labels.firstNonNull(Labels.prettify(path), word("polytone." + path), word);
        if (name.startsWith("optifine/")) return Labels.firstNonNull(Labels.prettify(path), word("optifine." + path), word);
        if (name.startsWith("punchy/")) return Labels.firstNonNull(Labels.prettify(path), word("punchy." + path), Labels.item(namespace, path));
        if (name.startsWith("mob_effect/")) {
            // A null id skips the registry; otherwise a registered effect's description key is
            // translated.
            var id = Ids.tryBuild(namespace, path);
            var effect = id == null ? null : BuiltInRegistries.MOB_EFFECT.getOptional(id).map(e -> Labels.translated(e.getDescriptionId())).orElse(null);
            return Labels.firstNonNull(Labels.prettify(path), effect, word);
        }

        // General case: mod word, then block, item and entity names in that order.
        return Labels.firstNonNull(Labels.prettify(path), word, Labels.block(namespace, path), Labels.item(namespace, path), Labels.entity(namespace, path));
    }

    @Nullable
    static String word(String word) {
        var key = "texturemixer.word." + word;
        // Checking has() first makes a missing key yield null rather than I18n's text for it, so
        // callers can fall through to the next candidate.
        return Language.getInstance().has(key) ? I18n.get(key) : null;
    }
}

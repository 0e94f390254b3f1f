/*
 * Checks that TextureMixerConfig.get() gives an empty config when its JSON file cannot be parsed,
 * and that conflicts, babies and name rules written by save() come back from get() under a second
 * class loader. FMLPaths is pointed at the temporary game directory before each get(), so the
 * config path resolves there.
 */
package com.mg37.texturemixer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextureMixerConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void unreadableFileGivesDefaultsAndASavedConfigLoadsInAFreshRun() throws Exception {
        Path file = gameDir.resolve("config/texturemixer.json");
        Files.createDirectories(file.getParent());
        // Malformed JSON at the config path; get() must still return a config, with empty
        // conflicts and names.
        Files.writeString(file, "{ not json");
        FMLPaths.loadAbsolutePaths(gameDir);
        TextureMixerConfig config = TextureMixerConfig.get();
        assertTrue(config.conflicts.isEmpty() && config.names.isEmpty());

        config.conflicts.put("blocks|minecraft:stone", "file/b");
        config.babies.put("mobs|minecraft:cow", "file/a");
        config.names.add(new TextureMixerConfig.NameRule("blocks|minecraft:chest", "Loot", "file/b"));
        config.save();

        // A fresh run: the game loader holds its own copy of the mod's classes and their state.
        ClassLoader game = (ClassLoader) Class.forName("standin.Launcher").getMethod("gameLoader").invoke(null);
        // The game loader has its own FMLPaths static state, so it too must be pointed at gameDir
        // before its get() reads the saved file.
        game.loadClass(FMLPaths.class.getName()).getMethod("loadAbsolutePaths", Path.class).invoke(null, gameDir);
        Object fresh = game.loadClass(TextureMixerConfig.class.getName()).getMethod("get").invoke(null);
        // The two objects are instances of different classes, one per loader, so they are compared
        // by their Gson JSON, which covers every serialized field at once.
        assertEquals(new Gson().toJson(config), new Gson().toJson(fresh));
    }
}

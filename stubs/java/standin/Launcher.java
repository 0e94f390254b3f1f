// Stand-in launcher: plays NeoForge and the game for Texture Mixer (not the game).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Starts the game stand-in with the mod as NeoForge would: the game classes (the stand-in and the mod) come from
 * a child-first class loader that applies the mod's mixins with the real Mixin; then {@code standin.game.GameHost},
 * inside that loader, constructs the mod and takes commands.
 */
public final class Launcher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    /** A mod of a mods.toml: id, its {@code @Mod} class and the folder holding its files. */
    public record ModInfo(String modId, String entryClass, Path root) {
    }

    private static GameClassLoader gameLoader;
    private static List<ModInfo> mods;

    private Launcher() {
    }

    /** The start: one session, then the JVM ends as the game's does on its way out, with the mods' threads in it. */
    public static void main(String[] args) {
        run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        System.exit(0);
    }

    /** One whole session: start, then the commands of {@code in} until {@code quit} or their end. */
    public static void run(String[] args, BufferedReader in, PrintStream out) {
        ClassLoader loader = gameLoader();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Method session = Class.forName("standin.game.GameHost", true, loader)
                    .getMethod("session", String[].class, BufferedReader.class, PrintStream.class);
            session.invoke(null, args, in, out);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** The mods found on the class path. */
    public static synchronized List<ModInfo> mods() {
        if (mods == null) gameLoader();
        return mods;
    }

    /** The game class loader of this JVM, with Mixin set up and the mods' mixin configs added. */
    public static synchronized ClassLoader gameLoader() {
        if (gameLoader != null) return gameLoader;
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        MixinService.gameLoader = loader;
        List<String> mixinConfigs = new ArrayList<>();
        mods = readMods(mixinConfigs);
        MixinBootstrap.init();
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT,
                MixinEnvironment.Phase.DEFAULT)) {
            MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
        }
        mixinConfigs.forEach(Mixins::addConfiguration);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start Mixin", e);
        }
        gameLoader = loader;
        return loader;
    }

    /** Reads every mods.toml: the mods (with their @Mod class) and the mixin configs. */
    private static List<ModInfo> readMods(List<String> mixinConfigs) {
        List<ModInfo> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources(MODS_TOML))) {
                Path toml = Path.of(url.toURI());
                Path root = toml.getParent().getParent();
                Map<String, String> entryClasses = modClasses(root);
                String table = "";
                Map<String, String> mod = null;
                boolean inMultiline = false;
                for (String raw : Files.readAllLines(toml)) {
                    String line = raw.strip();
                    if (inMultiline) {
                        inMultiline = !line.contains("'''");
                        continue;
                    }
                    if (line.startsWith("[")) {
                        table = line;
                        if (line.equals("[[mods]]")) {
                            mod = new HashMap<>();
                            found.add(null);
                        }
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (eq < 0 || line.startsWith("#")) continue;
                    String key = line.substring(0, eq).strip();
                    String value = line.substring(eq + 1).strip();
                    if (value.startsWith("'''")) {
                        inMultiline = value.indexOf("'''", 3) < 0;
                        continue;
                    }
                    value = value.replaceAll("^[\"']|[\"']$", "");
                    if (table.equals("[[mixins]]") && key.equals("config")) mixinConfigs.add(value);
                    if (table.equals("[[mods]]") && mod != null) {
                        mod.put(key, value);
                        String id = mod.get("modId");
                        if (id != null) {
                            found.set(found.size() - 1, new ModInfo(id, entryClasses.get(id), root));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        found.removeIf(mod -> mod == null);
        return found;
    }

    /** Mod id -> name of the class annotated {@code @Mod(id)}, found as NeoForge does by scanning the classes. */
    private static Map<String, String> modClasses(Path root) throws IOException {
        Map<String, String> classes = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!MOD_ANNOTATION.equals(descriptor)) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if ("value".equals(name)) {
                                    classes.put((String) value, reader.getClassName().replace('/', '.'));
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return classes;
    }

    /**
     * Child-first for the game's classes (the stand-in of Minecraft and NeoForge, the mod, the game-side host),
     * each passed through the Mixin transformer; everything else (libraries, Mixin, this launcher) from the parent.
     */
    private static final class GameClassLoader extends ClassLoader {
        private static final String[] GAME_PACKAGES = {
            "net.minecraft.", "com.mojang.", "net.neoforged.", "com.mg37.", "standin.game."
        };

        static {
            registerAsParallelCapable();
        }

        GameClassLoader(ClassLoader parent) {
            super("game", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!isGameClass(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) throw new ClassNotFoundException(name);
                        bytes = in.readAllBytes();
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    bytes = MixinService.transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }

        private static boolean isGameClass(String name) {
            for (String prefix : GAME_PACKAGES) {
                if (name.startsWith(prefix)) return true;
            }
            return false;
        }
    }
}

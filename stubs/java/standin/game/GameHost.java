// Stand-in launcher: plays NeoForge and the game for Texture Mixer (not the game).
package standin.game;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

import standin.Launcher;

/**
 * The session inside the game class loader: what NeoForge and the game do for the mod at start (mods constructed,
 * registration events, pack repository, first reload, sound device), then the commands, one a line.
 */
public final class GameHost {
    private static final long WAIT_LIMIT_MILLIS = 120_000L;

    private final PrintStream out;
    private final Minecraft minecraft;
    private final List<String> keyMappings = new ArrayList<>();
    private final List<ModContainer> containers = new ArrayList<>();
    private int reloadListeners;
    private final Map<String, Integer> keys = glfwKeys();
    private long alDevice;
    private long alContext;
    private double mouseX = -1;
    private double mouseY = -1;

    private GameHost(Path gameDir, PrintStream out) {
        this.out = out;
        FMLPaths.loadAbsolutePaths(gameDir);
        openSound();

        IEventBus modBus = new EventBus();
        List<IModInfo> infos = new ArrayList<>(List.of(info("minecraft"), info("neoforge")));
        for (Launcher.ModInfo mod : Launcher.mods()) {
            IModInfo info = info(mod.modId());
            infos.add(info);
            containers.add(new ModContainer(info));
        }
        ModList.set(infos);

        PackRepository repository = new PackRepository(
                new ClientPackSource(gameDir.resolve("vanilla")),
                modResources(),
                new FolderRepositorySource(gameDir.resolve("resourcepacks"), PackType.CLIENT_RESOURCES, PackSource.DEFAULT));
        minecraft = new Minecraft(gameDir, repository, List.of());

        for (int i = 0; i < containers.size(); i++) {
            construct(Launcher.mods().get(i), modBus, containers.get(i));
        }
        modBus.post(new RegisterKeyMappingsEvent()).mappings().forEach(mapping -> keyMappings.add(mapping.getName()));
        var listeners = modBus.post(new RegisterClientReloadListenersEvent()).listeners();
        listeners.forEach(minecraft::registerReloadListener);
        reloadListeners = listeners.size();

        repository.reload();
        List<String> selection = new ArrayList<>(List.of(ClientPackSource.VANILLA_ID));
        repository.getAvailablePacks().stream().filter(p -> p.getPackSource() == PackSource.DEFAULT)
                .map(Pack::getId).forEach(selection::add);
        repository.setSelected(selection);
        reload();
    }

    /** Starts the game in {@code --gameDir} (default {@code run}) and runs the commands until quit or the end. */
    public static void session(String[] args, BufferedReader in, PrintStream out) throws IOException {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        gameDir = gameDir.toAbsolutePath().normalize();
        Files.createDirectories(gameDir.resolve("resourcepacks"));
        GameHost host = new GameHost(gameDir, out);
        out.println("started: game dir " + gameDir + "; mods "
                + ModList.get().getMods().stream().map(IModInfo::getModId).collect(Collectors.joining(", "))
                + "; keys " + String.join(", ", host.keyMappings) + "; reload listeners " + host.reloadListeners
                + "; sound " + (host.alContext != 0 ? "OpenAL device open" : "no device")
                + "; selected " + String.join(", ", host.minecraft.getResourcePackRepository().getSelectedIds()));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("quit")) break;
                try {
                    host.command(line);
                } catch (RuntimeException e) {
                    out.println("error: " + e);
                }
                out.flush();
            }
        } finally {
            Util.shutdownExecutors();
            host.closeSound();
            out.println("bye");
            out.flush();
        }
    }

    private void command(String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "packs" -> packs();
            case "select" -> {
                minecraft.getResourcePackRepository().setSelected(Arrays.asList(words).subList(1, words.length));
                reload();
                out.println("selected: " + String.join(", ", minecraft.getResourcePackRepository().getSelectedIds()));
            }
            case "reload" -> {
                reload();
                out.println("reloaded: " + String.join(", ", minecraft.getResourcePackRepository().getSelectedIds()));
            }
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                out.println("ticked " + n + "; screen " + screenName());
            }
            case "wait" -> out.println("waited " + waitIdle() + " ticks; screen " + screenName());
            case "key" -> key(words[1]);
            case "click" -> {
                double x = Double.parseDouble(words[1]);
                double y = Double.parseDouble(words[2]);
                Screen screen = requireScreen();
                moveMouse(x, y);
                boolean handled = screen.mouseClicked(x, y, 0);
                // The release goes to the clicked screen only if that screen is still open, so a
                // click that swaps screens sends no release at all. The game's mouse handler sends
                // the release to whatever screen is open at that moment.
                if (minecraft.screen == screen) screen.mouseReleased(x, y, 0);
                out.println("click " + fmt(x) + " " + fmt(y) + ": " + (handled ? "handled" : "not handled")
                        + "; screen " + screenName());
            }
            case "drag" -> {
                double x = Double.parseDouble(words[1]);
                double y = Double.parseDouble(words[2]);
                double dx = Double.parseDouble(words[3]);
                double dy = Double.parseDouble(words[4]);
                Screen screen = requireScreen();
                moveMouse(x, y);
                boolean pressed = screen.mouseClicked(x, y, 0);
                moveMouse(x + dx, y + dy);
                // The whole move arrives as one drag event with the full offset as its delta. The
                // game sends one drag event for each mouse move.
                boolean dragged = screen.mouseDragged(x + dx, y + dy, 0, dx, dy);
                screen.mouseReleased(x + dx, y + dy, 0);
                out.println("drag " + fmt(x) + " " + fmt(y) + " by " + fmt(dx) + " " + fmt(dy) + ": press "
                        + (pressed ? "handled" : "not handled") + ", drag " + (dragged ? "handled" : "not handled"));
            }
            case "scroll" -> {
                double x = Double.parseDouble(words[1]);
                double y = Double.parseDouble(words[2]);
                double amount = Double.parseDouble(words[3]);
                moveMouse(x, y);
                // The horizontal scroll amount is always 0 here, while the game passes both scroll
                // axes from GLFW.
                boolean handled = requireScreen().mouseScrolled(x, y, 0, amount);
                out.println("scroll " + fmt(x) + " " + fmt(y) + " " + fmt(amount) + ": "
                        + (handled ? "handled" : "not handled"));
            }
            case "type" -> {
                Screen screen = requireScreen();
                int handled = 0;
                for (char c : rest.toCharArray()) {
                    if (screen.charTyped(c, 0)) handled++;
                }
                out.println("typed " + rest.length() + " chars, " + handled + " handled");
            }
            case "screen" -> screen();
            case "resource" -> resource(rest);
            case "config" -> config(words[1]);
            case "chest" -> chest(rest);
            case "toasts" -> {
                List<Toast> toasts = minecraft.getToastManager().toasts();
                out.println("toasts: " + toasts.size());
                toasts.forEach(toast -> out.println("  " + toast));
            }
            default -> out.println("unknown command: " + words[0]
                    + " (packs, select, reload, tick, wait, key, click, drag, scroll, type, screen, resource, config, chest,"
                    + " toasts, quit)");
        }
    }

    // ---- start ----

    private static IModInfo info(String modId) {
        // The mod info carries only the mod id. NeoForge fills its mod infos from mods.toml, with
        // version, display name and dependencies.
        return () -> modId;
    }

    /** NeoForge's pack of the mods' own resources, just above vanilla. */
    private static RepositorySource modResources() {
        return output -> {
            if (Launcher.mods().isEmpty()) return;
            PackLocationInfo location = new PackLocationInfo("mod_resources", Component.literal("Mod Resources"),
                    PackSource.BUILT_IN, Optional.empty());
            // Only the first mod's root feeds this pack, so the resources of any further mod are
            // left out. NeoForge's mod_resources pack gathers the resources of every loaded mod.
            output.accept(new Pack(location, new PathPackResources.PathResourcesSupplier(Launcher.mods().get(0).root()),
                    new Pack.Metadata(Component.literal("The resources of the mods"), PackCompatibility.COMPATIBLE,
                            FeatureFlagSet.of(), List.of()),
                    new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
        };
    }

    private static void construct(Launcher.ModInfo mod, IEventBus modBus, ModContainer container) {
        // A mod with no @Mod class found is skipped without an error.
        if (mod.entryClass() == null) return;
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is tried.
            // NeoForge's Java mod loader also accepts constructors with fewer of these parameters,
            // or with Dist among them.
            Class.forName(mod.entryClass(), true, GameHost.class.getClassLoader())
                    .getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + mod.modId(), e);
        }
    }

    // ---- sound ----

    /** Opens the default OpenAL device and makes a context current, as the game's sound engine does. */
    private void openSound() {
        try {
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0L) return;
            ALCCapabilities capabilities = ALC.createCapabilities(device);
            long context = ALC10.alcCreateContext(device, (IntBuffer) null);
            if (context == 0L || !ALC10.alcMakeContextCurrent(context)) {
                if (context != 0L) ALC10.alcDestroyContext(context);
                ALC10.alcCloseDevice(device);
                return;
            }
            AL.createCapabilities(capabilities);
            alDevice = device;
            alContext = context;
        } catch (RuntimeException | LinkageError e) {
            alDevice = 0L;
            alContext = 0L;
        }
    }

    private void closeSound() {
        if (alContext == 0L) return;
        ALC10.alcMakeContextCurrent(0L);
        ALC10.alcDestroyContext(alContext);
        ALC10.alcCloseDevice(alDevice);
        alContext = 0L;
        alDevice = 0L;
    }

    // ---- game loop ----

    /** Reloads the resources and runs the game's tasks until the reload is done. */
    private void reload() {
        CompletableFuture<Void> reload = minecraft.reloadResourcePacks();
        long start = System.currentTimeMillis();
        // The command blocks here, running queued tasks, until the reload ends or two minutes
        // pass. The game instead keeps ticking and rendering behind a loading overlay while a
        // reload runs.
        while (!reload.isDone() && System.currentTimeMillis() - start < WAIT_LIMIT_MILLIS) {
            minecraft.runAllTasks();
            pause();
        }
        minecraft.runAllTasks();
        reload.join();
    }

    /** One client tick: queued tasks, tick events around the screen's tick, then a frame of the screen. */
    private void tick() {
        minecraft.runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (minecraft.screen != null) minecraft.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (minecraft.screen != null) render(minecraft.screen);
    }

    private GuiGraphics render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, (int) mouseX, (int) mouseY, minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        return graphics;
    }

    /**
     * Ticks until no background work runs and no task is queued; returns the number of ticks. The threads are looked
     * at before the tasks, so that a task a thread posts as it ends is seen, and idle must hold on two checks in a row,
     * so that work handed from one thread to another during a check is not missed.
     */
    private int waitIdle() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) Util.backgroundExecutor();
        long start = System.currentTimeMillis();
        int ticks = 0;
        int idleChecks = 0;
        while (true) {
            tick();
            ticks++;
            boolean idle = background.getActiveCount() == 0 && background.getQueue().isEmpty() && !gameThreadRunning()
                    && !minecraft.hasPendingTasks();
            idleChecks = idle ? idleChecks + 1 : 0;
            if (idleChecks == 2 || System.currentTimeMillis() - start > WAIT_LIMIT_MILLIS) return ticks;
            pause();
        }
    }

    /** Whether a thread that the game or the mod started (such as the mod's own pack writer) is still at work. */
    private static boolean gameThreadRunning() {
        ClassLoader game = GameHost.class.getClassLoader();
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread != Thread.currentThread()
                && thread.getContextClassLoader() == game && thread.getState() == Thread.State.RUNNABLE);
    }

    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    // ---- commands ----

    private void packs() {
        PackRepository repository = minecraft.getResourcePackRepository();
        out.println("packs (selected, bottom to top):");
        int n = 1;
        for (Pack pack : repository.getSelectedPacks()) out.println("  " + n++ + ". " + describe(pack));
        for (Pack pack : repository.getAvailablePacks()) {
            if (!repository.getSelectedPacks().contains(pack)) out.println("  -  " + describe(pack) + " (not selected)");
        }
    }

    private static String describe(Pack pack) {
        PackSource source = pack.getPackSource();
        String kind = source == PackSource.DEFAULT ? "user" : source == PackSource.SERVER ? "server"
                : source == PackSource.WORLD ? "world" : "built-in";
        return pack.getId() + " [" + kind + ", " + pack.getDefaultPosition().name().toLowerCase(Locale.ROOT)
                + (pack.isFixedPosition() ? ", fixed" : "") + (pack.isRequired() ? ", required" : "") + "] \""
                + pack.getTitle().getString() + "\"";
    }

    private void key(String name) {
        Integer code = keys.get(name.toUpperCase(Locale.ROOT));
        if (code == null) throw new IllegalArgumentException("unknown key " + name + " (GLFW names such as V, ESCAPE, ENTER)");
        Screen screen = minecraft.screen;
        if (screen != null) {
            // The screen gets scancode 0 and no modifier bits, and no key release follows. Shift,
            // control and similar keys therefore never count as held, whereas the game passes
            // GLFW's own scancode and modifiers.
            boolean handled = screen.keyPressed(code, 0, 0);
            out.println("key " + name + " -> " + screen.getClass().getSimpleName() + ": "
                    + (handled ? "handled" : "not handled") + "; screen " + screenName());
        } else {
            // With no screen open the mapping is only clicked, never set down, so its isDown stays
            // false. The game's keyboard handler both sets the mapping down and clicks it on a
            // press.
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(code));
            out.println("key " + name + " -> key mappings (consumed on the next tick)");
        }
    }

    private void screen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            out.println("screen: none");
            return;
        }
        GuiGraphics graphics = render(screen);
        out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\" "
                + screen.width + "x" + screen.height);
        out.println("widgets:");
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                out.println("  " + widget.getClass().getSimpleName() + " " + widget.getX() + "," + widget.getY() + " "
                        + widget.getWidth() + "x" + widget.getHeight() + " \"" + widget.getMessage().getString() + "\""
                        + (widget.isActive() ? "" : " inactive") + (widget.isFocused() ? " focused" : ""));
            } else {
                out.println("  " + child.getClass().getSimpleName());
            }
        }
        out.println("drawn:");
        graphics.drawn().forEach(line -> out.println("  " + line));
    }

    private void resource(String idText) {
        ResourceLocation id = ResourceLocation.tryParse(idText);
        if (id == null) throw new IllegalArgumentException("not a resource id: " + idText);
        List<Resource> stack = minecraft.getResourceManager().getResourceStack(id);
        if (stack.isEmpty()) {
            out.println("resource " + id + ": not found");
            return;
        }
        out.println("resource " + id + ": " + stack.get(stack.size() - 1).sourcePackId() + " (packs with it, bottom to top: "
                + stack.stream().map(Resource::sourcePackId).collect(Collectors.joining(", ")) + ")");
    }

    /** What the mod list's Config button does: the mod's config screen opens with the current screen as parent. */
    private void config(String modId) {
        ModContainer container = containers.stream().filter(c -> c.getModId().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no mod " + modId));
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalArgumentException(modId + " has no config screen"));
        minecraft.setScreen(factory.createScreen(container, minecraft.screen));
        out.println("config " + modId + "; screen " + screenName());
    }

    /** Places a chest, named or not, in the client level and prints the texture the chest renderer asks for. */
    private void chest(String name) {
        if (minecraft.level == null) {
            minecraft.level = new ClientLevel(new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, true),
                    Level.OVERWORLD, null, null);
        }
        BlockPos pos = new BlockPos(0, 64, 0);
        minecraft.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) minecraft.level.getBlockEntity(pos);
        if (!name.isEmpty()) chest.setCustomName(Component.literal(name));
        out.println("chest " + (name.isEmpty() ? "(no name)" : "\"" + name + "\"") + ": "
                + Sheets.chooseMaterial(chest, ChestType.SINGLE, false).texture());
    }

    private Screen requireScreen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen open");
        return minecraft.screen;
    }

    private void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    private String screenName() {
        return minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName();
    }

    private static String fmt(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    /** GLFW's key names (without {@code GLFW_KEY_}) and codes, read from the constants of LWJGL's GLFW class. */
    private static Map<String, Integer> glfwKeys() {
        Map<String, Integer> keys = new HashMap<>();
        try (InputStream in = GameHost.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in.readAllBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    if (name.startsWith("GLFW_KEY_") && value instanceof Integer code) keys.put(name.substring(9), code);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the GLFW key names", e);
        }
        return keys;
    }
}

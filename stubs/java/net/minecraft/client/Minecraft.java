// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * The client. It is an executor: tasks given to it run on the game thread between commands of the launcher.
 * No world is loaded ({@code level} and {@code player} stay null); the screen is {@value #GUI_WIDTH}x{@value #GUI_HEIGHT}
 * (gui-scaled).
 */
public class Minecraft implements Executor {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();

    private final Path gameDir;
    private final PackRepository resourcePackRepository;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final ToastManager toastManager = new ToastManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final LanguageManager languageManager = new LanguageManager();
    /**
     * This stub holds a fixed profile named Player, with a UUID derived from that name, where the
     * game holds the profile of the signed-in user.
     */
    private final GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
    private CloseableResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());

    public Minecraft(Path gameDir, PackRepository resourcePackRepository, List<PreparableReloadListener> reloadListeners) {
        this.gameDir = gameDir;
        this.resourcePackRepository = resourcePackRepository;
        this.reloadListeners.addAll(reloadListeners);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues the task for the game thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, also those they queue. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }

    /** Adds a listener that runs on every resource reload, after the ones added before it. */
    public void registerReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Asks the pack sources again, stacks the selected packs and runs the reload listeners. */
    public CompletableFuture<Void> reloadResourcePacks() {
        resourcePackRepository.reload();
        resourceManager.close();
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resourcePackRepository.openAllSelected());
        Language.load(resourceManager);
        List<CompletableFuture<Void>> running = new ArrayList<>();
        for (PreparableReloadListener listener : reloadListeners) {
            running.add(listener.reload(resourceManager, Util.backgroundExecutor(), this));
        }
        return CompletableFuture.allOf(running.toArray(CompletableFuture[]::new));
    }

    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public Path getResourcePackDirectory() {
        return gameDir.resolve("resourcepacks");
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    /** No loading overlay is ever shown. */
    public Overlay getOverlay() {
        return null;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public DeltaTracker getDeltaTracker() {
        // This stub always returns the fixed DeltaTracker.ONE, where the game returns its own
        // timer, which advances each frame.
        return DeltaTracker.ONE;
    }

    public IntegratedServer getSingleplayerServer() {
        // This stub always returns null, where the game returns the integrated server while a
        // singleplayer world is open.
        return null;
    }
}

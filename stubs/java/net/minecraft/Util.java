// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Clock and worker threads. */
public final class Util {
    private static final AtomicInteger WORKERS = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), daemon("Worker-Main-"));

    private Util() {
    }

    /** Milliseconds of a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    /** Ends the worker threads, as the game does on its way out. */
    public static void shutdownExecutors() {
        BACKGROUND.shutdownNow();
    }

    private static ThreadFactory daemon(String prefix) {
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + WORKERS.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}

// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.ticks;

/** Tick access that drops every scheduled tick. */
public final class BlackholeTickAccess {
    private static final LevelTickAccess<Object> EMPTY = new LevelTickAccess<>() {
    };

    private BlackholeTickAccess() {
    }

    @SuppressWarnings("unchecked")
    public static <T> LevelTickAccess<T> emptyLevelList() {
        return (LevelTickAccess<T>) EMPTY;
    }
}

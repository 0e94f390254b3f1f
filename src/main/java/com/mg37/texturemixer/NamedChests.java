package com.mg37.texturemixer;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.GuiSplitBuilder;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Swaps a named chest's texture for the variant assigned by a name rule, through the
 *  generated copies of the chosen pack's chest textures. */
public final class NamedChests {

    /** Server-thread names can't be read inline from the render thread; poll with a short cache. */
    private record Entry(@Nullable String name, long time) {}

    /**
     * Concurrent because the server thread writes answers while the render thread reads them.
     */
    private static final Map<BlockPos, Entry> SERVER_NAMES = new ConcurrentHashMap<>();
    private static final long REFRESH_MS = 2000L;

    @Nullable
    private static Level seenLevel;

    private NamedChests() {
    }

    /**
     * The swapped chest texture for a named chest, or {@code null} for "leave it". Cheap gates
     * come first (rules exist, block matches), the name lookup only when a rule targets the block.
     */
    @Nullable
    public static ResourceLocation texture(ResourceLocation vanilla, BlockPos pos, @Nullable BlockState state) {
        List<TextureMixerConfig.NameRule> rules = TextureMixerConfig.get().names;
        // No rules means no block or name lookups at all.
        if (rules.isEmpty()) return null;
        if (state == null) {
            Level lvl = Minecraft.getInstance().level;
            if (lvl == null) return null;
            state = lvl.getBlockState(pos);
        }
        // Key format matches the rules' object, e.g. "blocks|minecraft:chest".
        String object = "blocks|" + BuiltInRegistries.BLOCK.getKey(state.getBlock());
        TextureMixerConfig.NameRule rule = null;
        @Nullable String name = null;
        for (TextureMixerConfig.NameRule r : rules) {
            if (!object.equals(r.object)) continue; // wrong block type
            // The name is looked up at most once, and only after some rule targets this block.
            if (name == null) {
                name = nameAt(pos);
                if (name == null) return null; // unnamed (or name not yet readable): leave vanilla
            }
            // Match ignores case and surrounding spaces; the first matching rule wins.
            if (r.name.trim().equalsIgnoreCase(name.trim())) { rule = r; break; }
        }
        if (rule == null) return null;
        // Last path segment, e.g. "entity/chest/normal" gives "normal"; a path without a slash is
        // used whole.
        String stem = vanilla.getPath().substring(vanilla.getPath().lastIndexOf('/') + 1);
        ScanManager.ScanSnapshot scan = ScanManager.result();
        ConflictScanner.ConflictObject row = scan == null ? null : scan.conflicts().get(object);
        ResourceLocation vanillaTex = Ids.of("minecraft", "textures/entity/chest/" + stem + ".png");
        if (row == null || !row.files(rule.pack).contains(vanillaTex)) return null; // pack has no such texture
        return Ids.of("minecraft", "entity/chest/" + copyName(rule.pack, stem));
    }

    /** Generated copy resource name. */
    public static String copyName(String packId, String stem) {
        // E.g. stem "normal" gives "tm_" + the pack's tag + "_normal".
        return "tm_" + GuiSplitBuilder.packTag(packId) + "_" + stem;
    }

    /**
     * The chest's custom name: read from the client block entity, otherwise asked of the
     * integrated server and answered from the cache ({@code null} until the first answer lands).
     */
    @Nullable
    private static String nameAt(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        if (mc.level != seenLevel) {
            seenLevel = mc.level; // other dimension/world: its names differ
            SERVER_NAMES.clear();
        }
        if (mc.level.getBlockEntity(pos) instanceof Nameable n && n.hasCustomName() && n.getCustomName() != null)
            return n.getCustomName().getString(); // the client block entity already holds the name
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null) return null; // remote server: no way to ask for the name

        long now = System.currentTimeMillis();
        Entry e = SERVER_NAMES.get(pos);
        // Each position asks the server at most once per REFRESH_MS.
        if (e == null || now - e.time() > REFRESH_MS) {
            // Immutable copy, since the key is stored in the map and used on the server thread.
            BlockPos key = pos.immutable();
            ResourceKey<Level> dim = mc.level.dimension();
            SERVER_NAMES.put(key, new Entry(e == null ? null : e.name(), now)); // claim the refresh slot
            server.execute(() -> {
                ServerLevel sl = server.getLevel(dim);
                BlockEntity be = sl == null ? null : sl.getBlockEntity(key);
                String answer = be instanceof Nameable bn && bn.hasCustomName() && bn.getCustomName() != null
                        ? bn.getCustomName().getString() : null;
                SERVER_NAMES.put(key, new Entry(answer, System.currentTimeMillis()));
            });
        }
        // Returns the previous answer; a fresh one shows on a later call, and the first call for a
        // position returns null.
        return e == null ? null : e.name();
    }
}

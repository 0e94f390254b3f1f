// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.metadata.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.util.InclusiveRange;

/** The {@code pack} section of {@code pack.mcmeta}. */
public record PackMetadataSection(Component description, int packFormat,
                                  Optional<InclusiveRange<Integer>> supportedFormats) {
    /** Writes {@code description}, {@code pack_format} and, when set, {@code supported_formats}. */
    public static final Codec<PackMetadataSection> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, PackMetadataSection input) {
            Map<T, T> map = new LinkedHashMap<>();
            map.put(ops.createString("description"), ops.createString(input.description().getString()));
            map.put(ops.createString("pack_format"), ops.createInt(input.packFormat()));
            input.supportedFormats().ifPresent(range -> map.put(ops.createString("supported_formats"),
                    ops.createList(Stream.of(ops.createInt(range.minInclusive()), ops.createInt(range.maxInclusive())))));
            return DataResult.success(ops.createMap(map));
        }
    };
}

/*
 * Hooks PackRepository at three points. The constructor hook adds a GeneratedPackSource, but only
 * to repositories whose sources include a ClientPackSource. The hooks after rebuildSelected and
 * addPack pass the selection through moveToTop, which keeps the generated pack, the preview pack
 * and the packs that ConflictScanner reports as mod-generated at the end of the list.
 */
package com.mg37.texturemixer.mixin;

import com.google.common.collect.ImmutableList;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.pack.GeneratedPackSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two jobs. First, add the generated pack source to repositories that have the client pack source.
 *
 * <p>Second, keep the generated and preview packs above the regular packs in the selection.
 */
@Mixin(PackRepository.class)
public abstract class PackRepositoryMixin {

    @Shadow @Final @Mutable private Set<RepositorySource> sources;
    /**
     * The addPack hook replaces this list wholesale with the reordered copy.
     */
    @Shadow private List<Pack> selected;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void texturemixer$addGeneratedPack(RepositorySource[] repositorySources, CallbackInfo ci) {
        boolean client = false;
        for (RepositorySource source : sources) {
            if (source instanceof ClientPackSource) {client = true; break;}
        }
        if (client) {
            // LinkedHashSet keeps the existing source order and appends the generated source last.
            Set<RepositorySource> copy = new LinkedHashSet<>(sources);
            copy.add(new GeneratedPackSource());
            sources = copy;
        }
    }

    /**
     * cancellable is required for setReturnValue; the reordered list is returned as an immutable
     * copy.
     */
    @Inject(method = "rebuildSelected", at = @At("RETURN"), cancellable = true)
    private void texturemixer$keepOnTop(Collection<String> ids, CallbackInfoReturnable<List<Pack>> cir) {
        List<Pack> reordered = texturemixer$moveToTop(cir.getReturnValue());
        if (reordered != null) cir.setReturnValue(ImmutableList.copyOf(reordered));
    }

    @Inject(method = "addPack", at = @At("RETURN"))
    private void texturemixer$keepOnTopAfterAdd(String id, CallbackInfoReturnable<Boolean> cir) {
        // addPack updates the selected field rather than returning the list, so the field itself
        // is reordered, leaving it a mutable ArrayList.
        List<Pack> reordered = texturemixer$moveToTop(selected);
        if (reordered != null) selected = reordered;
    }

    /** Returns the reordered list, or null when the order is already right. */
    @Unique
    private static List<Pack> texturemixer$moveToTop(List<Pack> packs) {
        // Example: [vanilla, texturemixer:preview, A, texturemixer:generated] becomes [vanilla, A,
        // texturemixer:generated, texturemixer:preview], and regular packs keep their relative
        // order.
        List<Pack> copy = new ArrayList<>(packs.size());
        List<Pack> moreMcmeta = new ArrayList<>(1);
        Pack generated = null;
        Pack preview = null;
        for (Pack pack : packs) {
            if ("texturemixer:generated".equals(pack.getId())) {
                generated = pack;
            } else if ("texturemixer:preview".equals(pack.getId())) {
                preview = pack;
            } else if (ConflictScanner.isGeneratedByMod(pack.getId())) {
                moreMcmeta.add(pack);
            } else {
                copy.add(pack);
            }
        }
        // Order matters: generated above the regular packs, preview above generated,
        // and the mod-generated packs on top of both.
        if (generated != null) copy.add(generated);
        if (preview != null) copy.add(preview);
        copy.addAll(moreMcmeta);
        // List equality is element by element, so an already ordered selection yields null and the
        // caller leaves it as it is.
        return copy.equals(packs) ? null : copy;
    }
}

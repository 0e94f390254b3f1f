/*
 * Hooks the client-only mod into NeoForge from its constructor. It passes the ids of the loaded
 * mods to the shared client init, then registers the open key mapping, a resource reload hook for
 * the scanner, a per-tick callback and a config screen factory. The key and reload registrations
 * go on the mod bus, and the tick listener goes on the game event bus.
 */
package com.mg37.texturemixer.neoforge;

import com.mg37.texturemixer.TextureMixerClient;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.texturemixer.scan.ScanManager;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

@Mod(value = "texturemixer", dist = Dist.CLIENT)
public class TextureMixerNeoForge {
    public TextureMixerNeoForge(IEventBus modBus, ModContainer container) {
        // Collects the id of every loaded mod, in mod list order, into an unmodifiable list for
        // the shared init.
        TextureMixerClient.init(ModList.get().getMods().stream().map(IModInfo::getModId).toList());

        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(TextureMixerClient.openKey));
        // The cast makes the method reference the single method of the reload listener interface,
        // so the scanner is called on every client resource reload.
        modBus.addListener((RegisterClientReloadListenersEvent event) -> event.registerReloadListener((ResourceManagerReloadListener) ScanManager::onResourcesReloaded));

        // Runs the client logic once per client tick.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> TextureMixerClient.onEndTick(Minecraft.getInstance()));

        // Lets the mod list's config button open the mixer screen, passing the current screen as
        // its parent.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (modContainer, parent) -> new TextureMixerScreen(parent));
    }
}

// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus: mods register their key mappings. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    public List<KeyMapping> mappings() {
        return mappings;
    }
}

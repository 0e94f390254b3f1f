// Stand-in launcher: plays NeoForge and the game for Texture Mixer (not the game).
package standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Names the launcher's Mixin service to Mixin. */
public class MixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "TextureMixerStandIn";
    }

    @Override
    public String getServiceClassName() {
        return MixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}

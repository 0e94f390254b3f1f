// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

/** Where a pack comes from: its title decoration and whether it is selected when first found. */
public interface PackSource {
    PackSource DEFAULT = create(UnaryOperator.identity(), true);
    PackSource BUILT_IN = create(UnaryOperator.identity(), true);
    PackSource WORLD = create(UnaryOperator.identity(), true);
    PackSource SERVER = create(UnaryOperator.identity(), true);

    Component decorate(Component name);

    boolean shouldAddAutomatically();

    static PackSource create(UnaryOperator<Component> decorator, boolean addAutomatically) {
        return new PackSource() {
            @Override
            public Component decorate(Component name) {
                return decorator.apply(name);
            }

            @Override
            public boolean shouldAddAutomatically() {
                return addAutomatically;
            }
        };
    }
}

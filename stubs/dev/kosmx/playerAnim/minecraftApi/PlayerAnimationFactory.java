// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Makes a per-player animation layer; registered once, run for each player when first seen. */
@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    @Nullable
    IAnimation invoke(AbstractClientPlayer player);

    /** The registered factories, each with the id its layer is found under and the layer's priority. */
    final class FactoryHolder {
        /** One registration. */
        public record Entry(@Nullable ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

        private final List<Entry> factories = new ArrayList<>();

        public synchronized void registerFactory(@Nullable ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
        }

        public synchronized List<Entry> factories() {
            return List.copyOf(factories);
        }
    }
}

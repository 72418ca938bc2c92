// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Each client player's animations: an AnimationStack made, on first access, from the registered
 * factories (each layer at its priority, and findable by its id). tickAll advances them; the host
 * calls it once per client tick.
 */
public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerState> STATES = new WeakHashMap<>();

    private static synchronized PlayerState state(AbstractClientPlayer player) {
        return STATES.computeIfAbsent(player, p -> {
            PlayerState s = new PlayerState();
            for (PlayerAnimationFactory.FactoryHolder.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories()) {
                IAnimation layer = e.factory().invoke(p);
                if (layer == null) continue;
                s.stack.addAnimLayer(e.priority(), layer);
                if (e.id() != null) s.data.set(e.id(), layer);
            }
            return s;
        });
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return state(player).data;
    }

    public static AnimationApplier getAnimationApplier(AbstractClientPlayer player) {
        return state(player).applier;
    }

    /** Advances every known player's animations by one tick. */
    public static void tickAll() {
        List<PlayerState> states;
        synchronized (PlayerAnimationAccess.class) {
            states = List.copyOf(STATES.values());
        }
        for (PlayerState s : states) s.stack.tick();
    }

    /** The layers of one player by id. */
    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> byId = new HashMap<>();

        @Nullable
        public IAnimation get(ResourceLocation id) {
            return byId.get(id);
        }

        public void set(ResourceLocation id, @Nullable IAnimation animation) {
            if (animation == null) byId.remove(id);
            else byId.put(id, animation);
        }
    }

    private static final class PlayerState {
        final AnimationStack stack = new AnimationStack();
        final PlayerAssociatedAnimationData data = new PlayerAssociatedAnimationData();
        final AnimationApplier applier = new AnimationApplier(stack);
    }
}

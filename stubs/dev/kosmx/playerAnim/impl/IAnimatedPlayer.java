// Stand-in for playerAnimator's dev.kosmx.playerAnim.impl.IAnimatedPlayer, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.player.AbstractClientPlayer;

/**
 * What a client player offers to the model code (the library adds it to AbstractClientPlayer).
 * The defaults read the store in PlayerAnimationAccess, so a player class only needs to
 * declare "implements IAnimatedPlayer".
 */
public interface IAnimatedPlayer {
    default AnimationApplier playerAnimator_getAnimation() {
        return PlayerAnimationAccess.getAnimationApplier((AbstractClientPlayer) this);
    }
}

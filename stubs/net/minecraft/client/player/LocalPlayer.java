// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, written from this mod's calls; not the real class.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

/**
 * The player this client controls; its movement input is read from the option keys.
 * playerAnimator's IAnimatedPlayer (mixed into client players by the library) is declared here,
 * not on AbstractClientPlayer: the mod tests `abstractClientPlayer instanceof IAnimatedPlayer`,
 * which javac 17 rejects when the static type already implements it.
 */
public class LocalPlayer extends AbstractClientPlayer implements IAnimatedPlayer {
    protected final Minecraft f_108619_;  // minecraft
    public Input f_108618_;  // input

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.f_108619_ = minecraft;
        this.f_108618_ = new KeyboardInput(minecraft.options);
    }

    /** A sound only this player hears, at its position (through the client's sound manager). */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_108619_.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch,
                f_19853_random(), m_20185_(), m_20186_(), m_20189_()));
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        playNotifySound(sound, source, volume, pitch);
    }

    private net.minecraft.util.RandomSource f_19853_random() { return m_217043_(); }
}

// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager, written from this mod's calls; not the real class.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Plays nothing audible, but keeps the bookkeeping the mod relies on: a played sound is active
 * until it is stopped (or, if tickable, reports itself stopped; a non-looping plain sound ends on
 * the next tick). Every sound ever played is listed in played().
 */
public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (!active.contains(sound)) active.add(sound);
    }

    public void m_120367_(SoundInstance sound) { play(sound); }

    public void stop(SoundInstance sound) { active.remove(sound); }

    public void m_120399_(SoundInstance sound) { stop(sound); }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public boolean m_120403_(SoundInstance sound) { return isActive(sound); }

    /** One client tick: tickable sounds tick and drop out once stopped; plain one-shot sounds end. */
    public void tick() {
        for (SoundInstance s : List.copyOf(active)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) active.remove(s);
            } else if (!s.m_7775_()) {
                active.remove(s);
            }
        }
    }

    public List<SoundInstance> played() { return Collections.unmodifiableList(played); }
}

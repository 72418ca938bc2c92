// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager, written from this mod's calls; not the real class.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;

/** Background music: none plays here, so stopping it only records that it was asked. */
public class MusicManager {
    private final Minecraft minecraft;
    private int stopRequests;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void stopPlaying() { stopRequests++; }

    public void m_120186_() { stopPlaying(); }

    public int stopRequests() { return stopRequests; }
}

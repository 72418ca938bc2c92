// Stand-in for Minecraft's PlayerAdvancements, written from this mod's calls; not the real class.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

/** One player's advancement progress: the criteria granted per advancement. */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements() {}

    /** The progress of the advancement (started empty if new). */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants one criterion; true if it was not granted before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        boolean granted = p.m_8196_(criterion);
        if (granted && !wasDone && p.m_8193_()) {
            System.out.println("[advancement] " + advancement.m_138327_() + " done");
        }
        return granted;
    }
}

// Stand-in for Minecraft's AdvancementProgress, written from this mod's calls; not the real class.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

/** A player's progress on one advancement: which criteria are done; done when every requirement row has one. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public AdvancementProgress(Advancement advancement) { m_8198_(advancement.m_138325_(), advancement.m_138329_()); }

    /** update(criteria, requirements) */
    public void m_8198_(Map<String, Criterion> all, String[][] reqs) {
        criteria.keySet().retainAll(all.keySet());
        for (String k : all.keySet()) criteria.putIfAbsent(k, false);
        this.requirements = reqs;
    }

    /** isDone */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] row : requirements) {
            boolean any = false;
            for (String c : row) {
                if (Boolean.TRUE.equals(criteria.get(c))) {
                    any = true;
                    break;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    /** grantProgress: true when it was not yet done */
    public boolean m_8196_(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion)) return false;
        criteria.put(criterion, true);
        return true;
    }
}

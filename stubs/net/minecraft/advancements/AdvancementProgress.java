// Stand-in for Minecraft's AdvancementProgress, written from this mod's calls; not the real class.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A player's progress on one advancement: which criteria are done; done when every requirement row has one. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public AdvancementProgress() {}

    /** Progress over these criteria, every one required. */
    public AdvancementProgress(java.util.Collection<String> criteriaNames) {
        List<String[]> each = new ArrayList<>();
        for (String k : criteriaNames) {
            criteria.put(k, false);
            each.add(new String[] {k});
        }
        this.requirements = each.toArray(new String[0][]);
    }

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

    public boolean isDone() { return m_8193_(); }

    /** hasProgress */
    public boolean m_8206_() { return criteria.containsValue(true); }

    /** grantProgress: true when it was not yet done */
    public boolean m_8196_(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion)) return false;
        criteria.put(criterion, true);
        return true;
    }

    public boolean grantProgress(String criterion) { return m_8196_(criterion); }

    /** revokeProgress */
    public boolean m_8209_(String criterion) {
        if (!Boolean.TRUE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, false);
        return true;
    }

    /** getRemainingCriteria */
    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> { if (!v) out.add(k); });
        return out;
    }

    /** getCompletedCriteria */
    public Iterable<String> m_8220_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v) out.add(k); });
        return out;
    }
}

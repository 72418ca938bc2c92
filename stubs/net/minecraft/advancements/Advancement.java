// Stand-in for Minecraft's Advancement, written from this mod's calls; not the real class.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** An advancement: id, parent id, criteria and requirements (an AND of ORs of criterion names). */
public class Advancement {
    private final ResourceLocation id;
    private final ResourceLocation parentId;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, ResourceLocation parentId, Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parentId = parentId;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    private static String[][] eachRequired(Map<String, Criterion> criteria) {
        List<String[]> each = new ArrayList<>();
        for (String k : criteria.keySet()) each.add(new String[] {k});
        return each.toArray(new String[0][]);
    }

    /** Reads data/<ns>/advancements/<path>.json; without "requirements" every criterion is required. */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
                criteria.put(e.getKey(), Criterion.m_11417_(e.getValue().getAsJsonObject()));
            }
        }
        String[][] req;
        // Requirement rows are taken as written, unlike Minecraft, which throws on empty criteria,
        // on a required name that is not a criterion, and on a criterion no row names; display and
        // rewards are also ignored here.
        if (json.has("requirements")) {
            JsonArray outer = json.getAsJsonArray("requirements");
            req = new String[outer.size()][];
            for (int i = 0; i < req.length; i++) {
                JsonArray inner = outer.get(i).getAsJsonArray();
                req[i] = new String[inner.size()];
                for (int j = 0; j < req[i].length; j++) req[i][j] = inner.get(j).getAsString();
            }
        } else {
            req = eachRequired(criteria);
        }
        return new Advancement(id, parent, criteria, req);
    }

    /** getId */
    public ResourceLocation m_138327_() { return id; }

    /** getCriteria */
    public Map<String, Criterion> m_138325_() { return criteria; }

    /** getRequirements */
    public String[][] m_138329_() { return requirements; }

    @Override public String toString() { return "Advancement{id=" + id + "}"; }
}

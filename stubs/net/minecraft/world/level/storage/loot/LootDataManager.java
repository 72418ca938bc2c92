// Stand-in for Minecraft's LootDataManager, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

/** The server's loot tables by id, read (lazily, once) from data/<ns>/loot_tables/**.json on the classpath. */
public class LootDataManager {
    private Map<ResourceLocation, LootTable> tables;

    public LootDataManager() {
    }

    public synchronized void reload() {
        Map<ResourceLocation, LootTable> map = new HashMap<>();
        for (Map.Entry<ResourceLocation, URL> e : RecipeManager.DataFiles.find("loot_tables", ".json").entrySet()) {
            try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(r);
                LootTable table = LootTable.fromJson(json.getAsJsonObject());
                table.manager = this;
                map.put(e.getKey(), table);
            } catch (Exception ex) {
                System.err.println("[loot] Couldn't parse loot table " + e.getKey() + ": " + ex);
            }
        }
        tables = map;
    }

    private synchronized Map<ResourceLocation, LootTable> tables() {
        if (tables == null) reload();
        return tables;
    }

    /** getLootTable: the table with the id, or the empty table. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables().getOrDefault(id, LootTable.EMPTY);
    }

    /** Adds or replaces a table (tests). */
    public synchronized void put(ResourceLocation id, LootTable table) {
        tables();
        table.manager = this;
        tables.put(id, table);
    }
}

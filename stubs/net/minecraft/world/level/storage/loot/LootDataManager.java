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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The server's loot tables by id, read (lazily, once) from data/<ns>/loot_tables/**.json on the
 * classpath, next to the vanilla crop tables.
 */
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
        // The game's own data pack: the tables of the vanilla crops the mod's farms grow.
        crop(map, Blocks.f_50092_, Items.f_42405_, Items.f_42404_);
        crop(map, Blocks.f_50249_, Items.CARROT, Items.CARROT);
        crop(map, Blocks.f_50250_, Items.POTATO, Items.POTATO);
        tables = map;
    }

    /**
     * A crop's table as the game writes it: ripe (age 7) it gives its produce and 1 + binomial(3,
     * 0.5714286) seeds, else one seed (carrots and potatoes are their own seed).
     */
    private void crop(Map<ResourceLocation, LootTable> map, Block block, Item produce, Item seeds) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        String ripe = "{\"condition\":\"minecraft:block_state_property\",\"block\":\"" + id
                + "\",\"properties\":{\"age\":\"7\"}}";
        String seed = "\"" + ForgeRegistries.ITEMS.getKey(seeds) + "\"";
        LootTable table = LootTable.fromJson(JsonParser.parseString("{\"pools\":["
                + "{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:alternatives\",\"children\":["
                + "{\"type\":\"minecraft:item\",\"name\":\"" + ForgeRegistries.ITEMS.getKey(produce) + "\",\"conditions\":[" + ripe + "]},"
                + "{\"type\":\"minecraft:item\",\"name\":" + seed + "}]}]},"
                + "{\"rolls\":1,\"conditions\":[" + ripe + "],\"entries\":[{\"type\":\"minecraft:item\",\"name\":" + seed
                + ",\"functions\":[{\"function\":\"minecraft:apply_bonus\",\"formula\":\"minecraft:binomial_with_bonus_count\","
                + "\"parameters\":{\"extra\":3,\"probability\":0.5714286}}]}]}]}").getAsJsonObject());
        table.manager = this;
        map.put(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()), table);
    }

    private synchronized Map<ResourceLocation, LootTable> tables() {
        if (tables == null) reload();
        return tables;
    }

    /** getLootTable: the table with the id, or the empty table. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables().getOrDefault(id, LootTable.EMPTY);
    }
}

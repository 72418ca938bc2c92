// Stand-in for Minecraft's LootTable, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Pools of weighted entries, read from a loot table JSON. Supported: pool "rolls"/"bonus_rolls"
 * (number or {min,max} / uniform / binomial), entries "minecraft:item", "minecraft:empty",
 * "minecraft:loot_table" (nested), "minecraft:tag" (item tag) with weight/quality, conditions
 * (random_chance, random_chance_with_looting, inverted, any_of/all_of, block_state_property; other
 * types pass) and functions: set_count, apply_bonus's binomial formula and every function registered
 * by type id (the mod's plan_fragment and dungeon_chest) through its serializer; unknown vanilla
 * functions are left out.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());

    private final List<Pool> pools;
    private final List<LootItemFunction> functions;
    /** Set by LootDataManager so nested "loot_table" entries can be resolved. */
    LootDataManager manager;

    LootTable(List<Pool> pools, List<LootItemFunction> functions) {
        this.pools = pools;
        this.functions = functions;
    }

    /** getRandomItems: rolls every pool and hands each resulting stack (split to stack size) to the consumer. */
    public void m_287228_(LootParams params, Consumer<ItemStack> output) {
        RandomSource random = params.getLevel() != null ? params.getLevel().f_46441_ : RandomSource.m_216327_();
        roll(new LootContext(params, random), output, 0);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        m_287228_(params, out::add);
        return out;
    }

    /** Rolls with a seed (0 = the level's random). */
    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = seed == 0L ? (params.getLevel() != null ? params.getLevel().f_46441_ : RandomSource.m_216327_())
                : RandomSource.m_216335_(seed);
        roll(new LootContext(params, random), out::add, 0);
        return out;
    }

    /** fill: puts the rolled stacks into random empty slots of the container. */
    public void fill(Container container, LootParams params, long seed) {
        List<ItemStack> items = getRandomItems(params, seed);
        RandomSource random = seed == 0L ? RandomSource.m_216327_() : RandomSource.m_216335_(seed ^ 0x5DEECE66DL);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) empty.add(i);
        }
        for (int i = empty.size() - 1; i > 0; i--) {
            Collections.swap(empty, i, random.m_188503_(i + 1));
        }
        // Each rolled stack takes one whole empty slot here, and stacks past the last empty slot
        // are simply not placed; the game also splits stacks over spare empty slots and warns when
        // a container is over-filled.
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            container.m_6836_(empty.remove(empty.size() - 1), stack);
        }
    }

    private void roll(LootContext ctx, Consumer<ItemStack> output, int depth) {
        if (depth > 16) return;
        Consumer<ItemStack> withFunctions = stack -> {
            ItemStack s = stack;
            for (LootItemFunction f : functions) s = f.apply(s, ctx);
            emitSplit(s, output);
        };
        for (Pool pool : pools) pool.roll(ctx, withFunctions, this, depth);
    }

    private static void emitSplit(ItemStack stack, Consumer<ItemStack> output) {
        if (stack == null || stack.m_41619_()) return;
        int max = Math.max(1, stack.getMaxStackSize());
        if (stack.m_41613_() <= max) {
            output.accept(stack);
            return;
        }
        int left = stack.m_41613_();
        while (left > 0) {
            int n = Math.min(max, left);
            output.accept(stack.m_255036_(n));
            left -= n;
        }
    }

    // ================= parsing =================

    /** Reads a loot table JSON. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement e : json.getAsJsonArray("pools")) pools.add(Pool.fromJson(e.getAsJsonObject()));
        }
        return new LootTable(pools, functions(json));
    }

    /** The "conditions" array of an object (empty when absent). */
    public static LootItemCondition[] conditions(JsonObject json) {
        if (!json.has("conditions")) return new LootItemCondition[0];
        List<LootItemCondition> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("conditions")) list.add(condition(e.getAsJsonObject()));
        return list.toArray(new LootItemCondition[0]);
    }

    static LootItemCondition condition(JsonObject json) {
        String type = new ResourceLocation(json.get("condition").getAsString()).toString();
        switch (type) {
            case "minecraft:random_chance": {
                float chance = json.get("chance").getAsFloat();
                return ctx -> ctx.m_230907_().m_188501_() < chance;
            }
            case "minecraft:random_chance_with_looting": {
                // The chance here ignores the looting level and the JSON's looting_multiplier; in
                // the game each looting level adds that multiplier to the chance.
                float chance = json.get("chance").getAsFloat();
                return ctx -> ctx.m_230907_().m_188501_() < chance;
            }
            case "minecraft:inverted": {
                LootItemCondition inner = condition(json.getAsJsonObject("term"));
                return ctx -> !inner.test(ctx);
            }
            case "minecraft:any_of":
            case "minecraft:alternative": {
                LootItemCondition[] terms = terms(json);
                return ctx -> {
                    for (LootItemCondition t : terms) if (t.test(ctx)) return true;
                    return false;
                };
            }
            case "minecraft:all_of": {
                LootItemCondition[] terms = terms(json);
                return ctx -> {
                    for (LootItemCondition t : terms) if (!t.test(ctx)) return false;
                    return true;
                };
            }
            case "minecraft:killed_by_player":
                return ctx -> ctx.hasParam(LootContextParams.f_81455_);
            case "minecraft:block_state_property": {
                // The broken block is the named one and each named property has the given value.
                ResourceLocation block = new ResourceLocation(json.get("block").getAsString());
                JsonObject props = json.has("properties") ? json.getAsJsonObject("properties") : new JsonObject();
                return ctx -> {
                    BlockState state = ctx.m_78953_(LootContextParams.BLOCK_STATE);
                    if (state == null || !block.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()))) return false;
                    for (String name : props.keySet()) {
                        if (!state.getProperties().stream().anyMatch(p -> p.getName().equals(name)
                                && valueName(p, state).equals(props.get(name).getAsString()))) return false;
                    }
                    return true;
                };
            }
            // Any other condition type, such as match_tool or survives_explosion, passes every
            // roll in this stub; the game reads each registered condition type and refuses to read
            // a table with an unknown one.
            default:
                return ctx -> true;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, BlockState state) {
        return p.getName(state.getValue(p));
    }

    private static LootItemCondition[] terms(JsonObject json) {
        List<LootItemCondition> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("terms")) list.add(condition(e.getAsJsonObject()));
        return list.toArray(new LootItemCondition[0]);
    }

    static List<LootItemFunction> functions(JsonObject json) {
        List<LootItemFunction> list = new ArrayList<>();
        if (!json.has("functions")) return list;
        for (JsonElement e : json.getAsJsonArray("functions")) {
            LootItemFunction f = function(e.getAsJsonObject());
            if (f != null) list.add(f);
        }
        return list;
    }

    private static final JsonDeserializationContext CONTEXT = new JsonDeserializationContext() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            if (typeOfT == LootItemCondition.class) return (T) condition(json.getAsJsonObject());
            throw new JsonParseException("Cannot deserialize " + typeOfT + " here");
        }
    };

    /** One function: set_count is built in; other ids go to the registered LootItemFunctionType. */
    static LootItemFunction function(JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("function").getAsString());
        LootItemCondition[] conds = conditions(json);
        if (id.toString().equals("minecraft:set_count")) {
            NumberProvider count = NumberProvider.fromJson(json.get("count"));
            boolean add = json.has("add") && json.get("add").getAsBoolean();
            return new SimpleFunction(conds, (stack, ctx) -> {
                int n = count.getInt(ctx);
                stack.m_41764_(add ? stack.m_41613_() + n : n);
                return stack;
            });
        }
        if (id.toString().equals("minecraft:apply_bonus") && json.get("formula").getAsString().endsWith("binomial_with_bonus_count")) {
            // Fortune is not modelled (level 0): the count grows by binomial(extra, probability).
            JsonObject p = json.getAsJsonObject("parameters");
            JsonObject binomial = new JsonObject();
            binomial.addProperty("type", "minecraft:binomial");
            binomial.add("n", p.get("extra"));
            binomial.add("p", p.get("probability"));
            NumberProvider bonus = NumberProvider.fromJson(binomial);
            return new SimpleFunction(conds, (stack, ctx) -> {
                stack.m_41764_(stack.m_41613_() + bonus.getInt(ctx));
                return stack;
            });
        }
        LootItemFunctionType type = functionType(id);
        if (type == null) {
            if (!id.m_135827_().equals("minecraft")) {
                throw new JsonSyntaxException("Unknown loot function type '" + id + "'");
            }
            return null; // vanilla function the stand-in does not model: leave the stack as it is
        }
        return type.getSerializer().deserialize(json, CONTEXT);
    }

    /** The LootItemFunctionType registered under the id (Registries.f_257015_), or null. */
    static LootItemFunctionType functionType(ResourceLocation id) {
        ForgeRegistry<LootItemFunctionType> registry = ForgeRegistry.forKey(Registries.f_257015_);
        return registry.containsKey(id) ? registry.getValue(id) : null;
    }

    /** A function from set_count-style code with conditions. */
    static final class SimpleFunction implements LootItemFunction {
        private final LootItemCondition[] conditions;
        private final java.util.function.BiFunction<ItemStack, LootContext, ItemStack> body;

        SimpleFunction(LootItemCondition[] conditions, java.util.function.BiFunction<ItemStack, LootContext, ItemStack> body) {
            this.conditions = conditions;
            this.body = body;
        }

        @Override
        public ItemStack apply(ItemStack stack, LootContext ctx) {
            for (LootItemCondition c : conditions) if (!c.test(ctx)) return stack;
            return body.apply(stack, ctx);
        }

        @Override
        public LootItemFunctionType m_7162_() {
            // getType gives null in this stub; in the game each function reports its registered
            // type, such as set_count's.
            return null;
        }
    }

    /** A number in loot JSON: constant, {min,max} / uniform, binomial {n,p}, constant {value}. */
    interface NumberProvider {
        float get(LootContext ctx);

        default int getInt(LootContext ctx) {
            return Math.round(get(ctx));
        }

        static NumberProvider fromJson(JsonElement e) {
            // A missing number counts as 1 here, so a pool with no rolls rolls once; the game
            // treats rolls as required and fails to read such a table.
            if (e == null) return ctx -> 1.0F;
            if (e.isJsonPrimitive()) {
                float v = e.getAsFloat();
                return ctx -> v;
            }
            JsonObject o = e.getAsJsonObject();
            String type = o.has("type") ? new ResourceLocation(o.get("type").getAsString()).toString() : "minecraft:uniform";
            switch (type) {
                case "minecraft:constant": {
                    float v = o.get("value").getAsFloat();
                    return ctx -> v;
                }
                case "minecraft:binomial": {
                    NumberProvider n = fromJson(o.get("n"));
                    NumberProvider p = fromJson(o.get("p"));
                    return new NumberProvider() {
                        @Override public float get(LootContext ctx) { return getInt(ctx); }
                        @Override public int getInt(LootContext ctx) {
                            int trials = n.getInt(ctx);
                            float chance = p.get(ctx);
                            int hits = 0;
                            for (int i = 0; i < trials; i++) if (ctx.m_230907_().m_188501_() < chance) hits++;
                            return hits;
                        }
                    };
                }
                default: {
                    NumberProvider min = fromJson(o.get("min"));
                    NumberProvider max = fromJson(o.get("max"));
                    return new NumberProvider() {
                        @Override public float get(LootContext ctx) {
                            float a = min.get(ctx);
                            float b = max.get(ctx);
                            return a >= b ? a : a + ctx.m_230907_().m_188501_() * (b - a);
                        }
                        @Override public int getInt(LootContext ctx) {
                            int a = min.getInt(ctx);
                            int b = max.getInt(ctx);
                            return a >= b ? a : a + ctx.m_230907_().m_188503_(b - a + 1);
                        }
                    };
                }
            }
        }
    }

    /** One pool: rolls, conditions, entries, functions. */
    static final class Pool {
        final NumberProvider rolls;
        final NumberProvider bonusRolls;
        final LootItemCondition[] conditions;
        final List<Entry> entries;
        final List<LootItemFunction> functions;

        Pool(NumberProvider rolls, NumberProvider bonusRolls, LootItemCondition[] conditions, List<Entry> entries, List<LootItemFunction> functions) {
            this.rolls = rolls;
            this.bonusRolls = bonusRolls;
            this.conditions = conditions;
            this.entries = entries;
            this.functions = functions;
        }

        static Pool fromJson(JsonObject o) {
            List<Entry> entries = new ArrayList<>();
            if (o.has("entries")) for (JsonElement e : o.getAsJsonArray("entries")) entries.add(Entry.fromJson(e.getAsJsonObject()));
            NumberProvider bonus = o.has("bonus_rolls") ? NumberProvider.fromJson(o.get("bonus_rolls")) : ctx -> 0.0F;
            return new Pool(NumberProvider.fromJson(o.get("rolls")), bonus, conditions(o), entries, functions(o));
        }

        void roll(LootContext ctx, Consumer<ItemStack> output, LootTable table, int depth) {
            for (LootItemCondition c : conditions) if (!c.test(ctx)) return;
            Consumer<ItemStack> withFunctions = stack -> {
                ItemStack s = stack;
                for (LootItemFunction f : functions) s = f.apply(s, ctx);
                output.accept(s);
            };
            int n = rolls.getInt(ctx) + (int) Math.floor(bonusRolls.get(ctx) * ctx.getLuck());
            for (int i = 0; i < n; i++) rollOnce(ctx, withFunctions, table, depth);
        }

        private void rollOnce(LootContext ctx, Consumer<ItemStack> output, LootTable table, int depth) {
            List<Entry> usable = new ArrayList<>();
            int total = 0;
            for (Entry e : entries) {
                if (e.usable(ctx)) {
                    usable.add(e);
                    total += e.weight(ctx.getLuck());
                }
            }
            if (usable.isEmpty() || total <= 0) return;
            int pick = ctx.m_230907_().m_188503_(total);
            for (Entry e : usable) {
                pick -= e.weight(ctx.getLuck());
                if (pick < 0) {
                    e.produce(ctx, output, table, depth);
                    return;
                }
            }
        }
    }

    /** One entry: an item, nothing, a nested table or every item of a tag. */
    static final class Entry {
        final String type;
        final String name;
        final int weight;
        final int quality;
        final boolean expand;
        final LootItemCondition[] conditions;
        final List<LootItemFunction> functions;
        final List<Entry> children;

        Entry(String type, String name, int weight, int quality, boolean expand, LootItemCondition[] conditions,
              List<LootItemFunction> functions, List<Entry> children) {
            this.type = type;
            this.name = name;
            this.weight = weight;
            this.quality = quality;
            this.expand = expand;
            this.conditions = conditions;
            this.functions = functions;
            this.children = children;
        }

        static Entry fromJson(JsonObject o) {
            String type = new ResourceLocation(o.get("type").getAsString()).toString();
            String name = o.has("name") ? o.get("name").getAsString() : null;
            int weight = o.has("weight") ? o.get("weight").getAsInt() : 1;
            int quality = o.has("quality") ? o.get("quality").getAsInt() : 0;
            boolean expand = o.has("expand") && o.get("expand").getAsBoolean();
            List<Entry> children = new ArrayList<>();
            if (o.has("children")) for (JsonElement e : o.getAsJsonArray("children")) children.add(fromJson(e.getAsJsonObject()));
            if (type.equals("minecraft:item") && name != null) ItemIds.item(name);
            return new Entry(type, name, weight, quality, expand, conditions(o), functions(o), children);
        }

        boolean usable(LootContext ctx) {
            for (LootItemCondition c : conditions) if (!c.test(ctx)) return false;
            return true;
        }

        int weight(float luck) {
            return Math.max((int) Math.floor(weight + quality * luck), 0);
        }

        void produce(LootContext ctx, Consumer<ItemStack> output, LootTable table, int depth) {
            Consumer<ItemStack> withFunctions = stack -> {
                ItemStack s = stack;
                for (LootItemFunction f : functions) s = f.apply(s, ctx);
                output.accept(s);
            };
            switch (type) {
                case "minecraft:item": {
                    Item item = ItemIds.item(name);
                    withFunctions.accept(new ItemStack(item));
                    break;
                }
                case "minecraft:loot_table": {
                    LootTable nested = table.manager != null ? table.manager.m_278676_(new ResourceLocation(name)) : EMPTY;
                    nested.roll(ctx, withFunctions, depth + 1);
                    break;
                }
                case "minecraft:tag": {
                    List<ItemStack> items = List.of(net.minecraft.world.item.crafting.Ingredient.ofTag(new ResourceLocation(name)).m_43908_());
                    if (items.isEmpty()) break;
                    // An expanded tag here is one weighted entry that then picks a tag item
                    // uniformly; in the game it becomes one pool entry per tag item, each with
                    // this entry's weight, so the odds differ when other entries share the pool.
                    if (expand) {
                        withFunctions.accept(items.get(ctx.m_230907_().m_188503_(items.size())).m_41777_());
                    } else {
                        for (ItemStack s : items) withFunctions.accept(s.m_41777_());
                    }
                    break;
                }
                case "minecraft:alternatives":
                // group and sequence both give every usable child here; in the game a sequence
                // stops at the first child whose conditions fail, while a group gives every child
                // whose conditions pass.
                case "minecraft:group":
                case "minecraft:sequence":
                    for (Entry child : children) {
                        if (child.usable(ctx)) {
                            child.produce(ctx, withFunctions, table, depth);
                            if (type.equals("minecraft:alternatives")) break;
                        }
                    }
                    break;
                default:
                    break; // minecraft:empty and unknown kinds give nothing
            }
        }
    }

    /** Item lookup by id (unknown ids fail when the table is read, as in the game). */
    static final class ItemIds {
        static Item item(String text) {
            net.minecraft.world.item.Items.bootstrap();
            ResourceLocation id = new ResourceLocation(text);
            if (!ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + text + "'");
            return ForgeRegistries.ITEMS.getValue(id);
        }
    }
}

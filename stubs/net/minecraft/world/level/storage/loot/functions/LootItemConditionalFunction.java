// Stand-in for Minecraft's LootItemConditionalFunction, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A loot function that runs only when all its conditions hold. */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final LootItemCondition[] predicates;

    protected LootItemConditionalFunction(LootItemCondition[] predicates) {
        this.predicates = predicates == null ? new LootItemCondition[0] : predicates;
    }

    /** run: the function's own change to the stack. */
    protected abstract ItemStack m_7372_(ItemStack stack, LootContext context);

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition c : predicates) {
            if (!c.test(context)) return stack;
        }
        return m_7372_(stack, context);
    }

    public abstract static class Serializer<T extends LootItemConditionalFunction>
            implements net.minecraft.world.level.storage.loot.Serializer<T> {

        /** serialize: writes the conditions (the mod's serializers add their own fields after). */
        @Override
        public void m_6170_(JsonObject json, T function, JsonSerializationContext context) {
            if (function.predicates.length > 0) {
                JsonArray array = new JsonArray();
                for (LootItemCondition c : function.predicates) {
                    JsonElement e = context.serialize(c);
                    if (e != null) array.add(e);
                }
                json.add("conditions", array);
            }
        }

        /** deserialize: reads the "conditions" and hands them to {@link #m_6821_}. */
        @Override
        public final T deserialize(JsonObject json, JsonDeserializationContext context) {
            LootItemCondition[] conditions = LootTable.conditions(json);
            return m_6821_(json, context, conditions);
        }

        /** deserialize with the conditions already read. */
        public abstract T m_6821_(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions);
    }
}

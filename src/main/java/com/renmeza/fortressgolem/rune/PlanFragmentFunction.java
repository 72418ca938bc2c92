/*
 * Loot function that discards the rolled stack and returns a plan fragment chosen from a
 * configured list, favouring parts the looting player still lacks. The Serializer reads that list
 * from loot table JSON and writes it back. Picking at run time then consults and updates the
 * player's CustodianProgress, so each drop is recorded as owned at the moment it is generated.
 */
package com.renmeza.fortressgolem.rune;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModLoot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * {@code fortressgolem:plan_fragment}: replaces the stack with a random fragment from {@code fragments},
 * preferring parts the looting player does not yet have, and records the picked part for that player.
 */
public class PlanFragmentFunction extends LootItemConditionalFunction {

    /**
     * One entry of the configured pool; part counts from 1.
     */
    public record Fragment(PlanType plan, int part) {
    }

    private final List<Fragment> fragments;

    PlanFragmentFunction(LootItemCondition[] conditions, List<Fragment> fragments) {
        super(conditions);
        this.fragments = fragments;
    }

    @Override
    public LootItemFunctionType m_7162_() {
        return ModLoot.PLAN_FRAGMENT.get();
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        if (fragments.isEmpty()) {
            return ItemStack.f_41583_;
        }
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        List<Fragment> pool = new ArrayList<>(fragments);
        CustodianProgress progress = null;
        if (entity instanceof ServerPlayer player) {
            progress = CustodianProgress.get(player.f_8924_);
            // This copy is needed because progress is reassigned, and the lambda below may only
            // capture an effectively final local.
            CustodianProgress p = progress;
            List<Fragment> missing = pool.stream().filter(f -> !p.hasPlanPart(player.m_20148_(), f.plan(), f.part())).toList();
            if (!missing.isEmpty()) {
                pool = new ArrayList<>(missing);
            }
        }
        Fragment pick = pool.get(context.m_230907_().m_188503_(pool.size()));
        // The second pattern match rebinds player, because the earlier binding ended with the if
        // block above.
        if (progress != null && entity instanceof ServerPlayer player) {
            progress.addPlanPart(player.m_20148_(), pick.plan(), pick.part());
        }
        return PlanFragmentItem.create(pick.plan(), pick.part());
    }

    public static class Serializer extends LootItemConditionalFunction.Serializer<PlanFragmentFunction> {
        @Override
        public void m_6170_(JsonObject json, PlanFragmentFunction function, JsonSerializationContext context) {
            super.m_6170_(json, function, context);
            JsonArray array = new JsonArray();
            for (Fragment f : function.fragments) {
                JsonObject o = new JsonObject();
                o.addProperty("plan", f.plan().id);
                o.addProperty("part", f.part());
                array.add(o);
            }
            json.add("fragments", array);
        }

        @Override
        public PlanFragmentFunction m_6821_(JsonObject json, JsonDeserializationContext context,
                                           LootItemCondition[] conditions) {
            List<Fragment> list = new ArrayList<>();
            // Entries naming an unknown plan, or a part outside 1..parts, are dropped without
            // error. For example, sword part 3 is skipped because SWORD has two parts. A list that
            // ends up empty makes the function yield the empty stack.
            for (JsonElement e : GsonHelper.m_13933_(json, "fragments")) {
                JsonObject o = e.getAsJsonObject();
                PlanType plan = PlanType.byId(GsonHelper.m_13906_(o, "plan"));
                int part = GsonHelper.m_13927_(o, "part");
                if (plan != null && part >= 1 && part <= plan.parts) {
                    list.add(new Fragment(plan, part));
                }
            }
            return new PlanFragmentFunction(conditions, list);
        }
    }

}

/*
 * Registers the mod's two custom loot item function types in one deferred register under
 * "fortressgolem". Each type wraps a serializer nested in the function class it belongs to.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.dungeon.DungeonChestFunction;
import com.renmeza.fortressgolem.rune.PlanFragmentFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loot function del mod, registrate con un DeferredRegister.
 * L'id del tipo è la chiave JSON, es. "fortressgolem:plan_fragment".
 */
public final class ModLoot {
    public static final DeferredRegister<LootItemFunctionType> FUNCTIONS =
            DeferredRegister.create(Registries.f_257015_, "fortressgolem");

    /**
     * The supplier creates one PlanFragmentFunction.Serializer when the register fires, and that
     * serializer reads and writes every plan_fragment entry.
     */
    public static final RegistryObject<LootItemFunctionType> PLAN_FRAGMENT =
            FUNCTIONS.register("plan_fragment", () -> new LootItemFunctionType(new PlanFragmentFunction.Serializer()));

    /**
     * Same pattern, with DungeonChestFunction's own nested Serializer.
     */
    public static final RegistryObject<LootItemFunctionType> DUNGEON_CHEST =
            FUNCTIONS.register("dungeon_chest", () -> new LootItemFunctionType(new DungeonChestFunction.Serializer()));

    private ModLoot() {}
}

/*
 * Recipe condition that holds only when the config value FORGE_NEEDED is false; it is a stateless
 * singleton, so its serializer writes nothing and always reads back INSTANCE.
 */
package com.renmeza.fortressgolem.runeforge;

import com.google.gson.JsonObject;
import com.renmeza.fortressgolem.config.GolemConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Condición de receta: la receta de mesa sólo está disponible si la
 * configuración no exige la forja ({@code FORGE_NEEDED}).
 */
public final class TableGearCondition implements ICondition {

    public static final ResourceLocation ID = new ResourceLocation("fortressgolem", "table_gear");
    public static final TableGearCondition INSTANCE = new TableGearCondition();

    private TableGearCondition() {
    }

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(ICondition.IContext context) {
        try {
            // Reading a config that is not loaded yet throws IllegalStateException here; the catch
            // treats that as not met, so the gated recipe is left out instead of failing the load.
            return !GolemConfig.FORGE_NEEDED.get();
        } catch (IllegalStateException notLoadedYet) {
            return false; // config aún no cargada: la condición no se cumple
        }
    }

    public static final IConditionSerializer<TableGearCondition> SERIALIZER = new IConditionSerializer<>() {
        @Override
        public void write(JsonObject json, TableGearCondition value) {
        }

        @Override
        public TableGearCondition read(JsonObject json) {
            return INSTANCE;
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    };
}

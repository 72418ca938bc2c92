/*
 * Registers the two structure types the mod adds, each bound to its structure's codec, in the
 * fortressgolem namespace.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.dungeon.RunicDungeonStructure;
import com.renmeza.fortressgolem.world.ShadowCastleStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModStructures {

    private ModStructures() {
    }

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "fortressgolem");

    /**
     * The outer lambda is the registry supplier; the inner lambda is the structure type itself,
     * which only hands back the codec used to read and write this structure.
     */
    public static final RegistryObject<StructureType<ShadowCastleStructure>> SHADOW_CASTLE =
            ModStructures.STRUCTURE_TYPES.register("shadow_castle", () -> () -> ShadowCastleStructure.CODEC);

    public static final RegistryObject<StructureType<RunicDungeonStructure>> RUNIC_DUNGEON =
            ModStructures.STRUCTURE_TYPES.register("runic_dungeon", () -> () -> RunicDungeonStructure.CODEC);

}

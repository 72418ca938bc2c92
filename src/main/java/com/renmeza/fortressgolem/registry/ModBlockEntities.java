/*
 * Registers nine block entity types through a Forge deferred register under the fortressgolem
 * namespace, each pairing a block entity constructor with the single ModBlocks block that hosts
 * it. A DeferredRegister creates its entries only after it has been attached to the mod event bus,
 * and each RegistryObject field can be read with get() only after that registration has run. Every
 * field follows the same builder pattern, so a new block entity needs its own field here and a
 * matching block in ModBlocks.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.abyss.DevourerAltarBlockEntity;
import com.renmeza.fortressgolem.abyss.LunarPedestalBlockEntity;
import com.renmeza.fortressgolem.block.CustodianCoreBlockEntity;
import com.renmeza.fortressgolem.block.MemoryAltarBlockEntity;
import com.renmeza.fortressgolem.block.ShadowSealBlockEntity;
import com.renmeza.fortressgolem.block.WingStandBlockEntity;
import com.renmeza.fortressgolem.dungeon.DungeonBossSpawnerBlockEntity;
import com.renmeza.fortressgolem.runeforge.RuneForgeAltarBlockEntity;
import com.renmeza.fortressgolem.runeforge.RunePillarBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    /**
     * Every type below is added to this register, and its namespace string prefixes all of their
     * ids.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fortressgolem");

    /**
     * The builder runs inside the supplier, so ModBlocks.MEMORY_ALTAR.get() is called only while
     * the type is being registered, after the blocks exist; calling it when the class loads would
     * fail because the block would not be registered yet.
     */
    public static final RegistryObject<BlockEntityType<MemoryAltarBlockEntity>> MEMORY_ALTAR =
            BLOCK_ENTITIES.register("memory_altar", () -> BlockEntityType.Builder
                    .m_155273_(MemoryAltarBlockEntity::new, new Block[]{ModBlocks.MEMORY_ALTAR.get()})
                    .m_58966_(null));

    /**
     * The constructor reference must match the signature the builder expects, and the block array
     * lists the only blocks this type is valid for.
     */
    public static final RegistryObject<BlockEntityType<ShadowSealBlockEntity>> SHADOW_SEAL =
            BLOCK_ENTITIES.register("shadow_seal", () -> BlockEntityType.Builder
                    .m_155273_(ShadowSealBlockEntity::new, new Block[]{ModBlocks.SHADOW_SEAL.get()})
                    .m_58966_(null));

    /**
     * Each type lists exactly one block, so its block entity belongs only to that block and not to
     * any other block that shares the class.
     */
    public static final RegistryObject<BlockEntityType<CustodianCoreBlockEntity>> CUSTODIAN_CORE =
            BLOCK_ENTITIES.register("custodian_core", () -> BlockEntityType.Builder
                    .m_155273_(CustodianCoreBlockEntity::new, new Block[]{ModBlocks.CUSTODIAN_CORE.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<RuneForgeAltarBlockEntity>> RUNE_FORGE_ALTAR =
            BLOCK_ENTITIES.register("rune_forge_altar", () -> BlockEntityType.Builder
                    .m_155273_(RuneForgeAltarBlockEntity::new, new Block[]{ModBlocks.RUNE_FORGE_ALTAR.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<RunePillarBlockEntity>> RUNE_PILLAR =
            BLOCK_ENTITIES.register("rune_pillar", () -> BlockEntityType.Builder
                    .m_155273_(RunePillarBlockEntity::new, new Block[]{ModBlocks.RUNE_PILLAR.get()})
                    .m_58966_(null));

    /**
     * Ids must be unique within this register; reusing one would clash at registration time.
     */
    public static final RegistryObject<BlockEntityType<DungeonBossSpawnerBlockEntity>> DUNGEON_BOSS_SPAWNER =
            BLOCK_ENTITIES.register("dungeon_boss_spawner", () -> BlockEntityType.Builder
                    .m_155273_(DungeonBossSpawnerBlockEntity::new, new Block[]{ModBlocks.DUNGEON_BOSS_SPAWNER.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<LunarPedestalBlockEntity>> LUNAR_PEDESTAL =
            BLOCK_ENTITIES.register("lunar_pedestal", () -> BlockEntityType.Builder
                    .m_155273_(LunarPedestalBlockEntity::new, new Block[]{ModBlocks.LUNAR_PEDESTAL.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<DevourerAltarBlockEntity>> DEVOURER_ALTAR =
            BLOCK_ENTITIES.register("devourer_altar", () -> BlockEntityType.Builder
                    .m_155273_(DevourerAltarBlockEntity::new, new Block[]{ModBlocks.DEVOURER_ALTAR.get()})
                    .m_58966_(null));

    /**
     * Each builder is finished with m_58966_ given null, the same for all nine types.
     */
    public static final RegistryObject<BlockEntityType<WingStandBlockEntity>> WING_STAND =
            BLOCK_ENTITIES.register("wing_stand", () -> BlockEntityType.Builder
                    .m_155273_(WingStandBlockEntity::new, new Block[]{ModBlocks.WING_STAND.get()})
                    .m_58966_(null));

    /**
     * Private constructor, so the class cannot be instantiated from outside and serves only as a
     * holder for the static registry fields.
     */
    private ModBlockEntities() {
    }
}

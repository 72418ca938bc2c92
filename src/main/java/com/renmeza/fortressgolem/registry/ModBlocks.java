/*
 * Declares every block of the fortressgolem mod as a lazily built entry in one Forge
 * DeferredRegister. Each static field hands the register a supplier, and the block is constructed
 * only when the register fires during block registration; the RegistryObject field then resolves
 * to it. Three private helpers, runic(), aureate() and moon(), each return a new property builder,
 * so a family of blocks shares a base colour, sound and durability while each entry chains its own
 * overrides. Light is given as a lambda over the block state, so RUNIC_VAULT_GATE yields 0 when
 * OPEN is true and 7 when it is false, with no further code here.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.abyss.AbyssPortalBlock;
import com.renmeza.fortressgolem.abyss.ChiseledMoonstoneBlock;
import com.renmeza.fortressgolem.abyss.DevourerAltarBlock;
import com.renmeza.fortressgolem.abyss.LunarPedestalBlock;
import com.renmeza.fortressgolem.block.ArchitectSealBlock;
import com.renmeza.fortressgolem.block.CustodianCoreBlock;
import com.renmeza.fortressgolem.block.CustodianGateBlock;
import com.renmeza.fortressgolem.block.ExitDoorBlock;
import com.renmeza.fortressgolem.block.GolemStorageBlock;
import com.renmeza.fortressgolem.block.MemoryAltarBlock;
import com.renmeza.fortressgolem.block.RefugeTableBlock;
import com.renmeza.fortressgolem.block.RunicBrazierBlock;
import com.renmeza.fortressgolem.block.RunicTabletBlock;
import com.renmeza.fortressgolem.block.ShadowSealBlock;
import com.renmeza.fortressgolem.block.WingStandBlock;
import com.renmeza.fortressgolem.dungeon.DungeonBossSpawnerBlock;
import com.renmeza.fortressgolem.dungeon.RunicVaultGateBlock;
import com.renmeza.fortressgolem.runeforge.RuneForgeAltarBlock;
import com.renmeza.fortressgolem.runeforge.RunePillarBlock;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry state; the private constructor at the end keeps it from being
 * instantiated.
 */
public final class ModBlocks {
    /**
     * Every name passed to register below becomes an id in the fortressgolem namespace, so names
     * must be unique within this register and should not change, since saved worlds refer to
     * blocks by that id.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "fortressgolem");

    /**
     * Built from a fresh builder rather than a helper, with a constant light level of 9 and
     * PushReaction.BLOCK so pistons cannot move it; its 4.0F/1200.0F pair is the same one
     * RUNIC_TABLET uses.
     */
    public static final RegistryObject<Block> EXIT_DOOR = BLOCKS.register("exit_door",
            () -> new ExitDoorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0F, 1200.0F)
                    .m_60955_()
                    .m_60953_(state -> 9)
                    .m_60918_(SoundType.f_56743_)
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * Chains m_60999_ just as runic() does, which no other non-runic block here does, and gives a
     * constant light of 6.
     */
    public static final RegistryObject<Block> GOLEM_STORAGE = BLOCKS.register("golem_storage",
            () -> new GolemStorageBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(3.5F, 1200.0F)
                    .m_60999_()
                    .m_60953_(state -> 6)
                    .m_60918_(SoundType.f_154678_)));

    /**
     * Sets no PushReaction, so unlike the exit door it keeps the builder's default piston
     * behaviour; its light is a constant 5.
     */
    public static final RegistryObject<Block> REFUGE_TABLE = BLOCKS.register("refuge_table",
            () -> new RefugeTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(2.5F, 6.0F)
                    .m_60953_(state -> 5)
                    .m_60918_(SoundType.f_154678_)
                    .m_60955_()));

    // ---- Runic architectural palette ----
    public static final RegistryObject<Block> RUNIC_STONE = BLOCKS.register("runic_stone",
            () -> new Block(runic().m_60913_(2.0F, 6.0F)));

    /**
     * Differs from RUNIC_STONE only in the first value of its pair, 1.8F against 2.0F, and takes
     * everything else from runic().
     */
    public static final RegistryObject<Block> CRACKED_RUNIC_STONE = BLOCKS.register("cracked_runic_stone",
            () -> new Block(runic().m_60913_(1.8F, 6.0F)));

    /**
     * RotatedPillarBlock lets the pillar be placed along any axis; its light of 10 and 3.0F/9.0F
     * pair are chained onto a fresh runic() builder.
     */
    public static final RegistryObject<Block> ENERGY_PILLAR = BLOCKS.register("energy_pillar",
            () -> new RotatedPillarBlock(runic().m_60913_(3.0F, 9.0F).m_60953_(state -> 10)));

    /**
     * Light 15 is the top of the 0 to 15 range used throughout this registry, the same as
     * AUREATE_LAMP and CUSTODIAN_CORE.
     */
    public static final RegistryObject<Block> RUNIC_BRAZIER = BLOCKS.register("runic_brazier",
            () -> new RunicBrazierBlock(runic().m_60913_(2.0F, 6.0F).m_60953_(state -> 15)
                    .m_60955_()));

    /**
     * Its 1200.0F second value matches the exit door and the rune forge blocks rather than the
     * 6.0F of the plain runic stones.
     */
    public static final RegistryObject<Block> RUNIC_TABLET = BLOCKS.register("runic_tablet",
            () -> new RunicTabletBlock(runic().m_60913_(4.0F, 1200.0F).m_60953_(state -> 4)
                    .m_60955_()));

    /**
     * The custodian bricks, tiles and slab all take runic() with the same 2.0F/6.0F pair as
     * RUNIC_STONE, not the aureate() base that the other custodian blocks use.
     */
    public static final RegistryObject<Block> CUSTODIAN_BRICKS = BLOCKS.register("custodian_bricks",
            () -> new Block(runic().m_60913_(2.0F, 6.0F)));

    public static final RegistryObject<Block> CUSTODIAN_TILES = BLOCKS.register("custodian_tiles",
            () -> new Block(runic().m_60913_(2.0F, 6.0F)));

    /**
     * SlabBlock adds the half-block placement states on top of the same properties as
     * CUSTODIAN_BRICKS.
     */
    public static final RegistryObject<Block> CUSTODIAN_BRICK_SLAB = BLOCKS.register("custodian_brick_slab",
            () -> new SlabBlock(runic().m_60913_(2.0F, 6.0F)));

    /**
     * Repeats the -1.0F/3_600_000.0F pair and m_222994_ from moon() and aureate() but sets neither
     * a PushReaction nor a spawn predicate, so those stay at the builder defaults.
     */
    public static final RegistryObject<Block> ARCHITECT_SEAL = BLOCKS.register("architect_seal",
            () -> new ArchitectSealBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60953_(state -> 10)
                    .m_60918_(SoundType.f_154678_)));

    /**
     * Identical to ARCHITECT_SEAL except for its map colour and a light of 6 instead of 10.
     */
    public static final RegistryObject<Block> SHADOW_SEAL = BLOCKS.register("shadow_seal",
            () -> new ShadowSealBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60953_(state -> 6)
                    .m_60918_(SoundType.f_154678_)));

    /**
     * Shares the map colour and sound of ARCHITECT_SEAL but has a finite 3.0F/1200.0F pair,
     * constant light 8 and m_60955_.
     */
    public static final RegistryObject<Block> MEMORY_ALTAR = BLOCKS.register("memory_altar",
            () -> new MemoryAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(3.0F, 1200.0F)
                    .m_60953_(state -> 8)
                    .m_60955_()
                    .m_60918_(SoundType.f_154678_)));

    // ---- Aureate set ----
    public static final RegistryObject<Block> AUREATE_BRICKS = BLOCKS.register("aureate_bricks",
            () -> new Block(aureate().m_60953_(state -> 3)));

    /**
     * Each aureate() call returns a new builder, so setting light 12 here does not change
     * AUREATE_BRICKS or any other aureate block.
     */
    public static final RegistryObject<Block> AUREATE_PILLAR = BLOCKS.register("aureate_pillar",
            () -> new RotatedPillarBlock(aureate().m_60953_(state -> 12)));

    public static final RegistryObject<Block> AUREATE_TILE = BLOCKS.register("aureate_tile",
            () -> new Block(aureate().m_60953_(state -> 4)));

    /**
     * The sound chained here replaces the one set inside aureate(), because a later setter on the
     * same builder overwrites the earlier value.
     */
    public static final RegistryObject<Block> AUREATE_LAMP = BLOCKS.register("aureate_lamp",
            () -> new Block(aureate().m_60953_(state -> 15).m_60918_(SoundType.f_56744_)));

    // ---- Custodian-themed ----
    public static final RegistryObject<Block> CUSTODIAN_GATE = BLOCKS.register("custodian_gate",
            () -> new CustodianGateBlock(aureate().m_60953_(state -> 8).m_60955_()));

    /**
     * Same aureate() base as the gate but at full light 15 and without m_60955_.
     */
    public static final RegistryObject<Block> CUSTODIAN_CORE = BLOCKS.register("custodian_core",
            () -> new CustodianCoreBlock(aureate().m_60953_(state -> 15)));

    // ---- Golemite ore ----
    public static final RegistryObject<Block> DEEPSLATE_GOLEMITE_ORE = BLOCKS.register("deepslate_golemite_ore",
            () -> new DropExperienceBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152474_)
                            .m_60913_(6.0F, 9.0F),
                    UniformInt.m_146622_(5, 9)
            ));

    /**
     * Copies every property of the referenced vanilla block and then replaces only the map colour,
     * so its durability and sound follow that block.
     */
    public static final RegistryObject<Block> GOLEMITE_BLOCK = BLOCKS.register("golemite_block",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50721_)
                    .m_284180_(MapColor.f_283772_)));

    // ---- Rune Forge ----
    public static final RegistryObject<Block> RUNE_FORGE_ALTAR = BLOCKS.register("rune_forge_altar",
            () -> new RuneForgeAltarBlock(runic().m_60913_(5.0F, 1200.0F).m_60953_(state -> 9)
                    .m_60955_()));

    /**
     * Shares runic() and the 1200.0F second value with the forge altar but has a lower first value
     * of 3.0F and light 5.
     */
    public static final RegistryObject<Block> WING_STAND = BLOCKS.register("wing_stand",
            () -> new WingStandBlock(runic().m_60913_(3.0F, 1200.0F).m_60953_(state -> 5)
                    .m_60955_()));

    /**
     * Sits between the altar and the wing stand, with a 4.0F first value and light 6.
     */
    public static final RegistryObject<Block> RUNE_PILLAR = BLOCKS.register("rune_pillar",
            () -> new RunePillarBlock(runic().m_60913_(4.0F, 1200.0F).m_60953_(state -> 6)
                    .m_60955_()));

    // ---- Runic Vault ----
    public static final RegistryObject<Block> DUNGEON_BOSS_SPAWNER = BLOCKS.register("dungeon_boss_spawner",
            () -> new DungeonBossSpawnerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60910_()
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * Locked exit of the Runic Vault. Indestructible, immovable and drops nothing; glows only while closed.
     */
    public static final RegistryObject<Block> RUNIC_VAULT_GATE = BLOCKS.register("runic_vault_gate",
            () -> new RunicVaultGateBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(RunicVaultGateBlock.OPEN) ? 0 : 7)
                    .m_60918_(SoundType.f_56743_)
                    .m_278166_(PushReaction.BLOCK)
                    .m_60971_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)));

    // ---- Lunar set: unbreakable, immovable blocks that drop nothing ----
    public static final RegistryObject<Block> MOONSTONE = BLOCKS.register("moonstone",
            () -> new Block(moon().m_60953_(state -> 3)));

    /**
     * Has exactly the same properties as MOONSTONE, light 3 included; only its id differs.
     */
    public static final RegistryObject<Block> MOONSTONE_BRICKS = BLOCKS.register("moonstone_bricks",
            () -> new Block(moon().m_60953_(state -> 3)));

    /** Glows brighter while lit. */
    public static final RegistryObject<Block> CHISELED_MOONSTONE = BLOCKS.register("chiseled_moonstone",
            () -> new ChiseledMoonstoneBlock(moon().m_60953_(state -> state.m_61143_(ChiseledMoonstoneBlock.LIT) ? 13 : 4)));

    /**
     * Unlike CHISELED_MOONSTONE above, which gives 13 when LIT is true and 4 otherwise, the
     * pedestal's light is fixed at 8.
     */
    public static final RegistryObject<Block> LUNAR_PEDESTAL = BLOCKS.register("lunar_pedestal",
            () -> new LunarPedestalBlock(moon().m_60953_(state -> 8).m_60955_()));

    /** Glows only while active. */
    public static final RegistryObject<Block> ABYSS_PORTAL = BLOCKS.register("abyss_portal",
            () -> new AbyssPortalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60910_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(AbyssPortalBlock.ACTIVE) ? 11 : 0)
                    .m_60918_(SoundType.f_56744_)
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * Copies a vanilla block's properties and recolours it; unlike ABYSS_PORTAL above, which gives
     * 11 while ACTIVE and 0 otherwise, it emits no light of its own.
     */
    public static final RegistryObject<Block> ABYSS_STONE = BLOCKS.register("abyss_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50730_).m_284180_(MapColor.f_283889_)));

    /**
     * Same copied base and colour as ABYSS_STONE, with a constant light of 10 added.
     */
    public static final RegistryObject<Block> ABYSS_RUNE_STONE = BLOCKS.register("abyss_rune_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50730_).m_284180_(MapColor.f_283889_)
                    .m_60953_(state -> 10)));

    /**
     * Matches the seals' -1.0F/3_600_000.0F pair and m_222994_ and, unlike them, also sets
     * PushReaction.BLOCK.
     */
    public static final RegistryObject<Block> DEVOURER_ALTAR = BLOCKS.register("devourer_altar",
            () -> new DevourerAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_60953_(state -> 9)
                    .m_60955_()
                    .m_60918_(SoundType.f_154678_)
                    .m_278166_(PushReaction.BLOCK)));

    // Unbreakable, immovable, drops nothing; no mob may spawn on it.
    private static BlockBehaviour.Properties moon() {
        // The four-argument predicate ignores its inputs and always returns false; every moon()
        // block then chains its own light on top.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283942_)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_278166_(PushReaction.BLOCK)
                .m_60922_((state, level, pos, type) -> false)
                .m_60918_(SoundType.f_154654_);
    }

    // Unbreakable, immovable, drops nothing; no mob may spawn on it.
    private static BlockBehaviour.Properties aureate() {
        // Same structure as moon(), differing only in map colour and sound.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283757_)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_278166_(PushReaction.BLOCK)
                .m_60922_((state, level, pos, type) -> false)
                .m_60918_(SoundType.f_56743_);
    }

    /**
     * Sets no durability pair, so every caller chains its own values; without that chained call a
     * block keeps the builder's default.
     */
    private static BlockBehaviour.Properties runic() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60999_()
                .m_60918_(SoundType.f_154678_);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private ModBlocks() {
    }
}

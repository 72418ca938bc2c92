/*
 * Declares every item of the mod as a deferred entry on one Forge item register, and each entry is
 * a supplier that builds the item only when the register fires during item registration. The
 * entries are plain items, block items that wrap ModBlocks entries, spawn eggs bound to
 * ModEntities entries, tools and armour built on GolemiteMaterials, and a generated essence and
 * rune pair for each RuneType. Two private helpers cover the repeated shapes: golemite() hands out
 * a new properties object on each call, and block() wraps a block entry in a BlockItem. Static
 * fields initialise top to bottom, so ITEMS has to stay first. Other code reaches the built items
 * through the public RegistryObject handles once registration has run.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.abyss.LunarStarItem;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.item.AbilityTomeItem;
import com.renmeza.fortressgolem.item.AnimatedDoorItem;
import com.renmeza.fortressgolem.item.ArchitectPlansItem;
import com.renmeza.fortressgolem.item.CustodianMapItem;
import com.renmeza.fortressgolem.item.DamagedCoreItem;
import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.item.FortressCoreItem;
import com.renmeza.fortressgolem.item.GolemGuideItem;
import com.renmeza.fortressgolem.item.GolemReliquaryItem;
import com.renmeza.fortressgolem.item.LightningTomeItem;
import com.renmeza.fortressgolem.item.LoreItem;
import com.renmeza.fortressgolem.item.MementoItem;
import com.renmeza.fortressgolem.item.ShadowMapItem;
import com.renmeza.fortressgolem.item.StarHammerItem;
import com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem;
import com.renmeza.fortressgolem.item.golemite.GolemiteArmorItem;
import com.renmeza.fortressgolem.item.golemite.GolemiteHoeItem;
import com.renmeza.fortressgolem.item.golemite.GolemiteMaterials;
import com.renmeza.fortressgolem.item.golemite.GolemiteShieldItem;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.RuneItem;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All item registrations. */
public final class ModItems {

    /**
     * Every field below adds its entry to this register while the class initialises. The suppliers
     * run only after the register is attached to the mod event bus and the item registry event
     * fires. Because static fields initialise in textual order, this declaration must come before
     * every register call, including the calls inside block() and the static block, or those calls
     * would see null.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fortressgolem");

    // ---- the core -------------------------------------------------------
    public static final RegistryObject<Item> FORTRESS_CORE = ITEMS.register("fortress_core",
            () -> new FortressCoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * Each chain starts from its own new Item.Properties, so the m_41487_ call, the rarity and the
     * m_41486_() call made here never leak into neighbouring items.
     */
    public static final RegistryObject<Item> DAMAGED_CORE = ITEMS.register("damaged_core",
            () -> new DamagedCoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE).m_41486_()));
    /**
     * The reliquary keeps the fortress core's m_41487_(1) and EPIC rarity and adds the m_41486_()
     * call that the core does not have.
     */
    public static final RegistryObject<Item> GOLEM_RELIQUARY = ITEMS.register("golem_reliquary",
            () -> new GolemReliquaryItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    // ---- golem spawn eggs -------------------------------------------------
    public static final RegistryObject<Item> FORTRESS_GOLEM_SPAWN_EGG = ITEMS.register("fortress_golem_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FORTRESS_GOLEM, 0x6b6b6b, 0x4a2a7a,
                    new Item.Properties()));
    /**
     * Spawn eggs receive the entity RegistryObject itself rather than its get() result, so
     * ForgeSpawnEggItem resolves the entity type lazily. The two ints are the egg's base and spot
     * colours as RGB values.
     */
    public static final RegistryObject<Item> MOSS_GOLEM_SPAWN_EGG = ITEMS.register("moss_golem_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MOSS_GOLEM, 0x707868, 0x52863a,
                    new Item.Properties()));
    /**
     * No rarity is set on any spawn egg, so every egg keeps the default COMMON rarity of a fresh
     * Item.Properties.
     */
    public static final RegistryObject<Item> SMITH_GOLEM_SPAWN_EGG = ITEMS.register("smith_golem_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SMITH_GOLEM, 0x58565a, 0xff9628,
                    new Item.Properties()));

    // ---- the door ---------------------------------------------------------
    public static final RegistryObject<Item> EXIT_DOOR = ITEMS.register("exit_door",
            () -> new AnimatedDoorItem(ModBlocks.EXIT_DOOR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));

    // ---- block items ------------------------------------------------------
    public static final RegistryObject<Item> GOLEM_STORAGE = ITEMS.register("golem_storage",
            () -> new BlockItem(ModBlocks.GOLEM_STORAGE.get(), new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * ModBlocks entries are read with get() inside the supplier, never at field initialisation.
     * Forge fills the block registry before the item registry, so the block exists by the time
     * this runs. Calling get() eagerly would fail because the block registry has not fired yet.
     */
    public static final RegistryObject<Item> REFUGE_TABLE = ITEMS.register("refuge_table",
            () -> new BlockItem(ModBlocks.REFUGE_TABLE.get(), new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * The guide sits with the block items but wraps no block, because it is built from properties
     * alone.
     */
    public static final RegistryObject<Item> GOLEM_GUIDE = ITEMS.register("golem_guide",
            () -> new GolemGuideItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    // ---- runic blocks -----------------------------------------------------
    public static final RegistryObject<Item> LIGHTNING_TOME = ITEMS.register("lightning_tome",
            () -> new LightningTomeItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /**
     * block() registers the same BlockItem shape as the hand-written entries above. It captures
     * the block's RegistryObject, so get() is still deferred until registration time.
     */
    public static final RegistryObject<Item> RUNIC_STONE          = block("runic_stone", ModBlocks.RUNIC_STONE, Rarity.COMMON);
    public static final RegistryObject<Item> CRACKED_RUNIC_STONE = block("cracked_runic_stone", ModBlocks.CRACKED_RUNIC_STONE, Rarity.COMMON);
    public static final RegistryObject<Item> ENERGY_PILLAR        = block("energy_pillar", ModBlocks.ENERGY_PILLAR, Rarity.UNCOMMON);
    public static final RegistryObject<Item> RUNIC_BRAZIER        = block("runic_brazier", ModBlocks.RUNIC_BRAZIER, Rarity.UNCOMMON);
    /**
     * Rarity is the only thing that varies among these block entries, and it reaches the item
     * through the helper's m_41497_ call.
     */
    public static final RegistryObject<Item> RUNIC_TABLET         = block("runic_tablet", ModBlocks.RUNIC_TABLET, Rarity.RARE);

    // ---- custodian blocks -------------------------------------------------
    public static final RegistryObject<Item> CUSTODIAN_BRICKS     = block("custodian_bricks", ModBlocks.CUSTODIAN_BRICKS, Rarity.COMMON);
    public static final RegistryObject<Item> CUSTODIAN_TILES      = block("custodian_tiles", ModBlocks.CUSTODIAN_TILES, Rarity.COMMON);
    public static final RegistryObject<Item> CUSTODIAN_BRICK_SLAB = block("custodian_brick_slab", ModBlocks.CUSTODIAN_BRICK_SLAB, Rarity.COMMON);
    public static final RegistryObject<Item> ARCHITECT_SEAL       = block("architect_seal", ModBlocks.ARCHITECT_SEAL, Rarity.EPIC);
    /**
     * Registry names must be unique across the whole register. DeferredRegister rejects a second
     * entry with an existing name, and it does so while this class is initialising.
     */
    public static final RegistryObject<Item> MEMORY_ALTAR         = block("memory_altar", ModBlocks.MEMORY_ALTAR, Rarity.EPIC);

    /**
     * The registry name also determines the item's translation key and its default model location,
     * so renaming it needs matching asset changes.
     */
    public static final RegistryObject<Item> ARCHITECT_PLANS = ITEMS.register("architect_plans",
            () -> new ArchitectPlansItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Every tome uses the one AbilityTomeItem class, and only the GolemAbility constant passed in
     * differs. Another tome is another line like this one with a different constant.
     */
    public static final RegistryObject<Item> GUARDIAN_PILLAR_TOME = ITEMS.register("guardian_pillar_tome",
            () -> new AbilityTomeItem(GolemAbility.PILLAR, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ROAR_TOME = ITEMS.register("roar_tome",
            () -> new AbilityTomeItem(GolemAbility.ROAR, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ECHO_TOME = ITEMS.register("echo_tome",
            () -> new AbilityTomeItem(GolemAbility.ECHO, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /**
     * The first argument repeats the registry name literal, and nothing here links the two, so a
     * rename has to change both strings.
     */
    public static final RegistryObject<Item> MEMORY_SHARD = ITEMS.register("memory_shard",
            () -> new MementoItem("memory_shard",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SHADOW_MAP = ITEMS.register("shadow_map",
            () -> new ShadowMapItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> CUSTODIAN_MAP = ITEMS.register("custodian_map",
            () -> new CustodianMapItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * This is the only MementoItem built with the three-argument form. Its extra string has the
     * shape of a translation key.
     */
    public static final RegistryObject<Item> CUSTODIAN_KEY = ITEMS.register("custodian_key",
            () -> new MementoItem("custodian_key", "tooltip.fortressgolem.custodian_key.use",
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CUSTODIAN_HEART = ITEMS.register("custodian_heart",
            () -> new MementoItem("custodian_heart",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * This follows the same tome pattern as the pillar, roar and echo tomes, with the AWAKEN
     * ability.
     */
    public static final RegistryObject<Item> AWAKEN_TOME = ITEMS.register("awaken_tome",
            () -> new AbilityTomeItem(
                    GolemAbility.AWAKEN,
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /**
     * This egg is grouped with the custodian items rather than with the golem eggs. Position does
     * not matter to lookups, which use the registry name.
     */
    public static final RegistryObject<Item> FIRST_CUSTODIAN_SPAWN_EGG = ITEMS.register("first_custodian_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FIRST_CUSTODIAN, 0x3a2e22, 0xffc850, new Item.Properties()));

    // ---- aureate ------------------------------------------------------------
    public static final RegistryObject<Item> AUREATE_CHAMPION_SPAWN_EGG = ITEMS.register("aureate_champion_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.AUREATE_CHAMPION, 0xc9962e, 0x5ce1e6, new Item.Properties()));
    /**
     * Every aureate block item is EPIC, which is set through the block() helper.
     */
    public static final RegistryObject<Item> AUREATE_BRICKS = block("aureate_bricks", ModBlocks.AUREATE_BRICKS, Rarity.EPIC);
    public static final RegistryObject<Item> AUREATE_PILLAR = block("aureate_pillar", ModBlocks.AUREATE_PILLAR, Rarity.EPIC);
    public static final RegistryObject<Item> AUREATE_TILE   = block("aureate_tile",   ModBlocks.AUREATE_TILE,   Rarity.EPIC);
    public static final RegistryObject<Item> AUREATE_LAMP   = block("aureate_lamp",   ModBlocks.AUREATE_LAMP,   Rarity.EPIC);
    /**
     * The custodian gate is registered under the aureate heading. Its field, registry name and
     * ModBlocks entry all use the custodian name.
     */
    public static final RegistryObject<Item> CUSTODIAN_GATE = block("custodian_gate", ModBlocks.CUSTODIAN_GATE, Rarity.EPIC);

    // ---- shadow -------------------------------------------------------------
    public static final RegistryObject<Item> CUSTODIAN_CORE = block("custodian_core", ModBlocks.CUSTODIAN_CORE, Rarity.EPIC);
    /**
     * This uses the same block() path as above, so the seal's block is resolved only when items
     * register.
     */
    public static final RegistryObject<Item> SHADOW_SEAL    = block("shadow_seal", ModBlocks.SHADOW_SEAL, Rarity.EPIC);
    /**
     * The field is named SHADOW_SPAWN_EGG, but the registry name is shadow_of_the_core_spawn_egg.
     * Assets and any lookup by id use the registry name.
     */
    public static final RegistryObject<Item> SHADOW_SPAWN_EGG = ITEMS.register("shadow_of_the_core_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SHADOW_OF_THE_CORE, 0x120e1c, 0x8a4fd8, new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_GOLEM_SPAWN_EGG = ITEMS.register("shadow_golem_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SHADOW_GOLEM, 0x16101e, 0xb46cff, new Item.Properties()));
    public static final RegistryObject<Item> FALLEN_ARCHITECT_SPAWN_EGG = ITEMS.register("fallen_architect_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FALLEN_ARCHITECT, 0x28223f, 0x5ae6f0, new Item.Properties()));
    /**
     * The minion egg reuses the fallen architect's spot colour and differs only in its base
     * colour.
     */
    public static final RegistryObject<Item> RUNIC_MINION_SPAWN_EGG = ITEMS.register("runic_minion_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.RUNIC_MINION, 0x464c68, 0x5ae6f0, new Item.Properties()));

    // ---- golemite -----------------------------------------------------------
    public static final RegistryObject<Item> RAW_GOLEMITE    = ITEMS.register("raw_golemite",
            () -> new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    /**
     * The ingot is a plain Item with no behaviour of its own. It is EPIC where the raw form is
     * RARE, and both call m_41486_().
     */
    public static final RegistryObject<Item> GOLEMITE_INGOT  = ITEMS.register("golemite_ingot",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The ore's block item, unlike the golemite block below, does not call m_41486_().
     */
    public static final RegistryObject<Item> DEEPSLATE_GOLEMITE_ORE = ITEMS.register("deepslate_golemite_ore",
            () -> new BlockItem(ModBlocks.DEEPSLATE_GOLEMITE_ORE.get(), new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> GOLEMITE_BLOCK  = ITEMS.register("golemite_block",
            () -> new BlockItem(ModBlocks.GOLEMITE_BLOCK.get(), new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Attack speed is the player's base 4.0 plus the modifier, so -2.4f gives 1.6. Damage is this
     * 3, plus the tier's own bonus from GolemiteMaterials.TIER, plus the player's base 1.
     */
    public static final RegistryObject<Item> GOLEMITE_SWORD   = ITEMS.register("golemite_sword",
            () -> new SwordItem(GolemiteMaterials.TIER, 3, -2.4f, golemite()));
    /**
     * For the pickaxe, the speed modifier -2.8f gives 4.0 − 2.8 = 1.2 attacks per second, and the
     * damage is 1 above the tier bonus.
     */
    public static final RegistryObject<Item> GOLEMITE_PICKAXE = ITEMS.register("golemite_pickaxe",
            () -> new PickaxeItem(GolemiteMaterials.TIER, 1, -2.8f, golemite()));
    /**
     * AxeItem takes its damage as a float. The speed modifier -3.0f gives 1.0 attack per second.
     */
    public static final RegistryObject<Item> GOLEMITE_AXE     = ITEMS.register("golemite_axe",
            () -> new AxeItem(GolemiteMaterials.TIER, 5f, -3.0f, golemite()));
    /**
     * The shovel has the same 1.0 attack speed as the axe and 1.5 damage above the tier bonus.
     */
    public static final RegistryObject<Item> GOLEMITE_SHOVEL  = ITEMS.register("golemite_shovel",
            () -> new ShovelItem(GolemiteMaterials.TIER, 1.5f, -3.0f, golemite()));
    /**
     * The hoe gets no tier, damage or speed arguments here, only the shared golemite properties.
     */
    public static final RegistryObject<Item> GOLEMITE_HOE     = ITEMS.register("golemite_hoe",
            () -> new GolemiteHoeItem(golemite()));
    /**
     * golemite() returns a new Properties on each call, so the m_41503_(900) chained here applies
     * only to the shield.
     */
    public static final RegistryObject<Item> GOLEMITE_SHIELD  = ITEMS.register("golemite_shield",
            () -> new GolemiteShieldItem(golemite().m_41503_(900)));
    /**
     * All four armour pieces share GolemiteMaterials.ARMOR and differ only in the ArmorItem.Type
     * slot passed in.
     */
    public static final RegistryObject<Item> GOLEMITE_HELMET  = ITEMS.register("golemite_helmet",
            () -> new GolemiteArmorItem(GolemiteMaterials.ARMOR, ArmorItem.Type.HELMET, golemite()));
    public static final RegistryObject<Item> GOLEMITE_CHESTPLATE = ITEMS.register("golemite_chestplate",
            () -> new GolemiteArmorItem(GolemiteMaterials.ARMOR, ArmorItem.Type.CHESTPLATE, golemite()));
    public static final RegistryObject<Item> GOLEMITE_LEGGINGS = ITEMS.register("golemite_leggings",
            () -> new GolemiteArmorItem(GolemiteMaterials.ARMOR, ArmorItem.Type.LEGGINGS, golemite()));
    public static final RegistryObject<Item> GOLEMITE_BOOTS   = ITEMS.register("golemite_boots",
            () -> new GolemiteArmorItem(GolemiteMaterials.ARMOR, ArmorItem.Type.BOOTS, golemite()));
    /**
     * m_41487_(1) and m_41503_(2400) are chained onto a fresh golemite() result, so the other
     * golemite gear is unaffected.
     */
    public static final RegistryObject<Item> RUNIC_GAUNTLETS  = ITEMS.register("runic_gauntlets",
            () -> new RunicGauntletsItem(golemite().m_41487_(1).m_41503_(2400)));

    // ---- runes -------------------------------------------------------------
    public static final RegistryObject<Item> BLANK_RUNE = ITEMS.register("blank_rune",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    /** One essence and one rune per rune type; the void type is epic, the rest rare. */
    public static final Map<RuneType, RegistryObject<Item>> ESSENCES = new EnumMap<>(RuneType.class);
    /**
     * Both maps are EnumMaps, so they iterate in RuneType declaration order. They are public and
     * mutable, and the static block below fills them exactly once, during class initialisation.
     * Each value is a handle that resolves only after item registration.
     */
    public static final Map<RuneType, RegistryObject<Item>> RUNES    = new EnumMap<>(RuneType.class);
    static {
        // This block runs after ITEMS and every field above it, and before PLAN_FRAGMENT below.
        // Each pass registers two entries, so a type whose id is x yields essence_x and rune_x.
        for (RuneType type : RuneType.values()) {
            // The rarity is recomputed on each iteration and captured by both suppliers below, so
            // the essence and the rune of a type always share a rarity.
            Rarity rarity = type == RuneType.VOID ? Rarity.EPIC : Rarity.RARE;
            // type and rarity are new variables on each iteration and are effectively final. That
            // lets each lambda keep its own values rather than the loop's last ones. Essences pass
            // true as the second RuneItem argument.
            ESSENCES.put(type, ITEMS.register("essence_" + type.id,
                    () -> new RuneItem(type, true, new Item.Properties().m_41497_(rarity))));
            // Runes pass false and add the m_41487_(16) call that essences lack. Adding a RuneType
            // adds both items here automatically. Two types that share an id would produce a
            // duplicate registry name and fail at class load.
            RUNES.put(type, ITEMS.register("rune_" + type.id,
                    () -> new RuneItem(type, false, new Item.Properties().m_41487_(16).m_41497_(rarity))));
        }
    }

    /**
     * The fragment has the same m_41487_(16) limit as the runes but, unlike the finished plan
     * below, no m_41486_() call.
     */
    public static final RegistryObject<Item> PLAN_FRAGMENT = ITEMS.register("plan_fragment",
            () -> new PlanFragmentItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> RUNE_PLAN = ITEMS.register("rune_plan",
            () -> new RunePlanItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The forge altar is the only EPIC block among the rune blocks, and the pillar below is RARE.
     */
    public static final RegistryObject<Item> RUNE_FORGE_ALTAR =
            block("rune_forge_altar", ModBlocks.RUNE_FORGE_ALTAR, Rarity.EPIC);
    public static final RegistryObject<Item> RUNE_PILLAR =
            block("rune_pillar", ModBlocks.RUNE_PILLAR, Rarity.RARE);

    /**
     * The wing stand is a plain block item through the helper, so its block is resolved at
     * registration.
     */
    public static final RegistryObject<Item> WING_STAND =
            block("wing_stand", ModBlocks.WING_STAND, Rarity.EPIC);

    /**
     * These moonstone and abyss entries use block() like every helper-based entry, differing only
     * in name, block and rarity.
     */
    public static final RegistryObject<Item> MOONSTONE         = block("moonstone", ModBlocks.MOONSTONE, Rarity.RARE);
    public static final RegistryObject<Item> MOONSTONE_BRICKS  = block("moonstone_bricks", ModBlocks.MOONSTONE_BRICKS, Rarity.RARE);
    public static final RegistryObject<Item> CHISELED_MOONSTONE = block("chiseled_moonstone", ModBlocks.CHISELED_MOONSTONE, Rarity.RARE);
    public static final RegistryObject<Item> LUNAR_PEDESTAL    = block("lunar_pedestal", ModBlocks.LUNAR_PEDESTAL, Rarity.EPIC);
    public static final RegistryObject<Item> ABYSS_STONE       = block("abyss_stone", ModBlocks.ABYSS_STONE, Rarity.UNCOMMON);
    public static final RegistryObject<Item> ABYSS_RUNE_STONE  = block("abyss_rune_stone", ModBlocks.ABYSS_RUNE_STONE, Rarity.UNCOMMON);
    /**
     * The vault gate is EPIC, while the abyss stones above it are UNCOMMON.
     */
    public static final RegistryObject<Item> RUNIC_VAULT_GATE  = block("runic_vault_gate", ModBlocks.RUNIC_VAULT_GATE, Rarity.EPIC);

    /**
     * The lunar star combines m_41487_(1), EPIC rarity and m_41486_(), the same chain as the rune
     * plan.
     */
    public static final RegistryObject<Item> LUNAR_STAR = ITEMS.register("lunar_star",
            () -> new LunarStarItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * This uses the two-argument MementoItem form, whose name literal again mirrors the registry
     * name.
     */
    public static final RegistryObject<Item> DEVOURER_CORE = ITEMS.register("devourer_core",
            () -> new MementoItem("devourer_core",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The essence is configured the same as the devourer core, with m_41487_(16), EPIC and
     * m_41486_(), and differs only in its names.
     */
    public static final RegistryObject<Item> DEVOURER_ESSENCE = ITEMS.register("devourer_essence",
            () -> new MementoItem("devourer_essence",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * This reuses AbilityTomeItem with GolemAbility.LUNAR and the same m_41487_(16) limit as the
     * other tomes.
     */
    public static final RegistryObject<Item> LUNAR_JUDGEMENT_TOME = ITEMS.register("lunar_judgement_tome",
            () -> new AbilityTomeItem(
                    GolemAbility.LUNAR,
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    /**
     * Like the gauntlets, the hammer chains m_41487_(1) and its own m_41503_(3200) onto a fresh
     * golemite() result.
     */
    public static final RegistryObject<Item> STAR_HAMMER = ITEMS.register("star_hammer",
            () -> new StarHammerItem(
                    golemite().m_41487_(1).m_41503_(3200)));
    /**
     * LoreItem takes a name literal in the same way MementoItem does, so both strings need to
     * change together on a rename.
     */
    public static final RegistryObject<Item> ECLIPSE_FEATHER = ITEMS.register("eclipse_feather",
            () -> new LoreItem("eclipse_feather",
                    new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * This is the only egg registered among the lunar and eclipse items, and it follows the same
     * lazy entity lookup as the rest.
     */
    public static final RegistryObject<Item> ECLIPSE_PHANTOM_SPAWN_EGG = ITEMS.register("eclipse_phantom_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ECLIPSE_PHANTOM, 0x1a0e30, 0xffde96, new Item.Properties()));
    /**
     * The wings take the same GolemiteMaterials.ARMOR as the armour set but no ArmorItem.Type
     * slot.
     */
    public static final RegistryObject<Item> ECLIPSE_WINGS = ITEMS.register("eclipse_wings",
            () -> new EclipseWingsItem(GolemiteMaterials.ARMOR, golemite()));

    /**
     * From here on every entry is a spawn egg. Each egg passes its ModEntities entry, two RGB
     * colours and default properties.
     */
    public static final RegistryObject<Item> VOID_LARVA_SPAWN_EGG = ITEMS.register("void_larva_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.VOID_LARVA, 0x1a0e2a, 0x8a3ae0, new Item.Properties()));
    public static final RegistryObject<Item> GLUTTONOUS_LARVA_SPAWN_EGG = ITEMS.register("gluttonous_larva_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.GLUTTONOUS_LARVA, 0x2a0e3a, 0xffd24a, new Item.Properties()));
    public static final RegistryObject<Item> VOID_WATCHER_SPAWN_EGG = ITEMS.register("void_watcher_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.VOID_WATCHER, 0x10081e, 0xd2e0f6, new Item.Properties()));
    public static final RegistryObject<Item> VOID_BRUTE_SPAWN_EGG = ITEMS.register("void_brute_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.VOID_BRUTE, 0x16101e, 0x6a2ab0, new Item.Properties()));
    public static final RegistryObject<Item> FALLEN_WATCHER_SPAWN_EGG = ITEMS.register("fallen_watcher_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FALLEN_WATCHER, 0x3a5a2a, 0x60e8f0, new Item.Properties()));
    public static final RegistryObject<Item> SEPULCHRE_GUARDIAN_SPAWN_EGG = ITEMS.register("sepulchre_guardian_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SEPULCHRE_GUARDIAN, 0xc4b28c, 0x8a3ae0, new Item.Properties()));
    public static final RegistryObject<Item> CASTLE_LORD_SPAWN_EGG = ITEMS.register("castle_lord_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.CASTLE_LORD, 0x283a78, 0xe6b646, new Item.Properties()));
    public static final RegistryObject<Item> FROST_PRIESTESS_SPAWN_EGG = ITEMS.register("frost_priestess_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FROST_PRIESTESS, 0x96d2f0, 0xe6faff, new Item.Properties()));
    public static final RegistryObject<Item> ECHO_HERALD_SPAWN_EGG = ITEMS.register("echo_herald_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ECHO_HERALD, 0x201e26, 0x3cdce6, new Item.Properties()));
    /**
     * This is the last registration. New entries can go anywhere after ITEMS as long as their
     * registry names stay unique.
     */
    public static final RegistryObject<Item> VOID_DEVOURER_SPAWN_EGG = ITEMS.register("void_devourer_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.VOID_DEVOURER, 0x05020a, 0xb46cff, new Item.Properties()));

// --- helpers ------------------------------------------------------------

    /** Epic, fire-resistant properties shared by golemite gear. */
    private static Item.Properties golemite() {
        // A new Properties on each call lets callers chain m_41503_ or m_41487_ without touching
        // other golemite items. A shared instance would carry the shield's 900 into every item
        // built after it.
        return new Item.Properties().m_41497_(Rarity.EPIC).m_41486_();
    }

    /** Registers a normal block item at the given rarity. */
    private static RegistryObject<Item> block(String name, RegistryObject<Block> block, Rarity rarity) {
        // The block's RegistryObject is captured and resolved with get() only inside the supplier,
        // so this helper can run during class initialisation before any block exists. It returns
        // the register's handle, which the calling field stores.
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties().m_41497_(rarity)));
    }

    /**
     * The class holds only static registrations, and this private constructor keeps it from being
     * instantiated.
     */
    private ModItems() {
    }
}

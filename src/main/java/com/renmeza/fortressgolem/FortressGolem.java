/*
 * Serves as the mod's entry point: the loader constructs it once, and the constructor wires
 * everything up before any game content exists. It attaches each deferred register to the mod
 * event bus and registers a recipe condition serializer directly. It adds listeners on two buses:
 * the mod bus for loading-time events such as attributes, creative tabs, config loading and
 * spawns, and the global Forge bus for commands and game-mode changes. It then sets up networking,
 * registers the common and client config specs, and, on the physical client only, the config
 * screen. addCreative later fills several vanilla creative tabs with the mod's items.
 */
package com.renmeza.fortressgolem;

import com.mojang.logging.LogUtils;
import com.renmeza.fortressgolem.abyss.AbyssSpawns;
import com.renmeza.fortressgolem.client.ClientModEvents;
import com.renmeza.fortressgolem.command.CommandAccess;
import com.renmeza.fortressgolem.command.GolemCommands;
import com.renmeza.fortressgolem.command.ProgressCommands;
import com.renmeza.fortressgolem.command.RefugeCommands;
import com.renmeza.fortressgolem.command.V13Commands;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.item.golemite.GolemiteMaterials;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModEnchantments;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModLoot;
import com.renmeza.fortressgolem.registry.ModRecipes;
import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.registry.ModStructures;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.runeforge.TableGearCondition;

import java.util.Objects;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * The annotation value must equal MODID so Forge matches this class to the mod and constructs it
 * during loading.
 */
@Mod(FortressGolem.MODID)
public class FortressGolem
{
    /**
     * Mod id used by the annotation above; the two config file names below repeat the same text as
     * their prefix.
     */
    public static final String MODID = "fortressgolem";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once at mod construction, before registry events fire, which is why every register and
     * listener is attached here rather than later.
     */
    public FortressGolem()
    {
        // Mod-specific bus that carries registry, lifecycle and creative-tab events for this mod;
        // a DeferredRegister not attached to it never has its entries created.
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModEnchantments.ENCHANTMENTS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModLoot.FUNCTIONS.register(modBus);
        // Registered through CraftingHelper directly rather than through a bus, so recipe JSON
        // conditions handled by TableGearCondition are known when recipes are parsed.
        CraftingHelper.register(TableGearCondition.SERIALIZER);
        ModStructures.STRUCTURE_TYPES.register(modBus);
        // Reading the static field makes the JVM initialize GolemiteMaterials now; a null TIER
        // stops mod construction with a NullPointerException instead of failing later.
        Objects.requireNonNull(GolemiteMaterials.TIER);

        // Listeners on modBus receive mod-loading events: entity attributes, creative tab
        // contents, config loading and abyss spawn setup.
        modBus.addListener(ModEntities::registerAttributes);
        modBus.addListener(this::addCreative);
        modBus.addListener(GolemConfig::onLoad);
        // These listeners go on the global Forge bus because command registration and game-mode
        // changes are game-time events rather than mod-loading events.
        MinecraftForge.EVENT_BUS.addListener(GolemCommands::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(RefugeCommands::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(ProgressCommands::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(CommandAccess::onGameModeChange);
        MinecraftForge.EVENT_BUS.addListener(V13Commands::onRegisterCommands);
        modBus.addListener(AbyssSpawns::register);
        // Networking is set up directly during construction, without a bus listener.
        ModNetwork.register();
        // COMMON and CLIENT specs are kept in separate files with explicit names instead of the
        // default derived from the mod id.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, GolemConfig.SPEC,
                "fortressgolem-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC,
                "fortressgolem-client.toml");

        // The nested supplier means ClientModEvents is only touched when running on the physical
        // client, so a dedicated server never loads it through this call.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> ClientModEvents::registerConfigScreen);
    }

    /**
     * Called once per creative tab being built; each block compares the event's tab key by
     * identity and, on a match, appends items in the listed order, which becomes their order in
     * that tab. Keys that match none of the checks receive nothing from this method.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event)
    {
        // Spawn eggs for all of the mod's creatures go into this tab.
        if(event.getTabKey() == CreativeModeTabs.f_256731_)
        {
            event.accept(ModItems.ECLIPSE_PHANTOM_SPAWN_EGG);
            event.accept(ModItems.FORTRESS_GOLEM_SPAWN_EGG);
            event.accept(ModItems.MOSS_GOLEM_SPAWN_EGG);
            event.accept(ModItems.SMITH_GOLEM_SPAWN_EGG);
            event.accept(ModItems.FALLEN_ARCHITECT_SPAWN_EGG);
            event.accept(ModItems.RUNIC_MINION_SPAWN_EGG);
            event.accept(ModItems.SHADOW_SPAWN_EGG);
            event.accept(ModItems.SHADOW_GOLEM_SPAWN_EGG);
            event.accept(ModItems.FIRST_CUSTODIAN_SPAWN_EGG);
            event.accept(ModItems.AUREATE_CHAMPION_SPAWN_EGG);
            event.accept(ModItems.VOID_LARVA_SPAWN_EGG);
            event.accept(ModItems.GLUTTONOUS_LARVA_SPAWN_EGG);
            event.accept(ModItems.VOID_WATCHER_SPAWN_EGG);
            event.accept(ModItems.VOID_BRUTE_SPAWN_EGG);
            event.accept(ModItems.FALLEN_WATCHER_SPAWN_EGG);
            event.accept(ModItems.SEPULCHRE_GUARDIAN_SPAWN_EGG);
            event.accept(ModItems.CASTLE_LORD_SPAWN_EGG);
            event.accept(ModItems.FROST_PRIESTESS_SPAWN_EGG);
            event.accept(ModItems.ECHO_HERALD_SPAWN_EGG);
            event.accept(ModItems.VOID_DEVOURER_SPAWN_EGG);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256869_)
        {
            event.accept(ModItems.FORTRESS_CORE);
            event.accept(ModItems.DAMAGED_CORE);
            event.accept(ModItems.GOLEM_RELIQUARY);
            event.accept(ModItems.GOLEM_GUIDE);
            event.accept(ModItems.LIGHTNING_TOME);
            event.accept(ModItems.ARCHITECT_PLANS);
            event.accept(ModItems.SHADOW_MAP);
            event.accept(ModItems.CUSTODIAN_MAP);
            event.accept(ModItems.CUSTODIAN_KEY);
            event.accept(ModItems.CUSTODIAN_HEART);
            event.accept(ModItems.AWAKEN_TOME);
            event.accept(ModItems.MEMORY_SHARD);
            event.accept(ModItems.ECHO_TOME);
            event.accept(ModItems.SHADOW_SEAL);
            event.accept(ModItems.GUARDIAN_PILLAR_TOME);
            event.accept(ModItems.ROAR_TOME);
            event.accept(ModItems.ARCHITECT_SEAL);
            event.accept(ModItems.BLANK_RUNE);

            // Every registered essence and rune is added, in whatever order the two maps iterate.
            ModItems.ESSENCES.values().forEach(event::accept);
            ModItems.RUNES.values().forEach(event::accept);
            // Each plan type contributes its fragments in part order and then the full plan; a
            // type with parts = 3 adds fragments 1, 2, 3 followed by the plan, while parts = 1
            // fails the loop condition at once and adds only the plan.
            for(var planType : PlanType.values())
            {
                // Multi-part plans also list each of their fragments
                for(int part = 1; planType.parts > 1 && part <= planType.parts; part++)
                    event.m_246342_(PlanFragmentItem.create(planType, part));
                // Built stacks go through m_246342_ instead of accept, as with the fragments
                // above.
                event.m_246342_(RunePlanItem.create(planType));
            }

            event.accept(ModItems.LUNAR_STAR);
            event.accept(ModItems.DEVOURER_CORE);
            event.accept(ModItems.DEVOURER_ESSENCE);
            event.accept(ModItems.LUNAR_JUDGEMENT_TOME);

            // GOLEMITE_AXE is listed here and again in the tab handled below, so it shows in both.
            event.accept(ModItems.GOLEMITE_SHOVEL);
            event.accept(ModItems.GOLEMITE_PICKAXE);
            event.accept(ModItems.GOLEMITE_AXE);
            event.accept(ModItems.GOLEMITE_HOE);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256797_)
        {
            event.accept(ModItems.GOLEMITE_SWORD);
            event.accept(ModItems.GOLEMITE_AXE);
            event.accept(ModItems.GOLEMITE_SHIELD);
            event.accept(ModItems.RUNIC_GAUNTLETS);
            event.accept(ModItems.STAR_HAMMER);
            event.accept(ModItems.GOLEMITE_HELMET);
            event.accept(ModItems.GOLEMITE_CHESTPLATE);
            event.accept(ModItems.ECLIPSE_WINGS);
            event.accept(ModItems.GOLEMITE_LEGGINGS);
            event.accept(ModItems.GOLEMITE_BOOTS);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256968_)
        {
            event.accept(ModItems.RAW_GOLEMITE);
            event.accept(ModItems.GOLEMITE_INGOT);
            event.accept(ModItems.ECLIPSE_FEATHER);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256776_)
        {
            event.accept(ModItems.DEEPSLATE_GOLEMITE_ORE);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256791_)
        {
            event.accept(ModItems.EXIT_DOOR);
            event.accept(ModItems.GOLEM_STORAGE);
            event.accept(ModItems.REFUGE_TABLE);
            event.accept(ModItems.MEMORY_ALTAR);
            event.accept(ModItems.RUNIC_BRAZIER);
            event.accept(ModItems.RUNIC_TABLET);
            event.accept(ModItems.RUNE_FORGE_ALTAR);
            event.accept(ModItems.RUNE_PILLAR);
            event.accept(ModItems.LUNAR_PEDESTAL);
            event.accept(ModItems.WING_STAND);
        }

        if(event.getTabKey() == CreativeModeTabs.f_256788_)
        {
            event.accept(ModItems.RUNIC_STONE);
            event.accept(ModItems.CRACKED_RUNIC_STONE);
            event.accept(ModItems.ENERGY_PILLAR);
            event.accept(ModItems.CUSTODIAN_BRICKS);
            event.accept(ModItems.CUSTODIAN_TILES);
            event.accept(ModItems.CUSTODIAN_BRICK_SLAB);
            event.accept(ModItems.AUREATE_BRICKS);
            event.accept(ModItems.AUREATE_PILLAR);
            event.accept(ModItems.AUREATE_TILE);
            event.accept(ModItems.AUREATE_LAMP);
            event.accept(ModItems.CUSTODIAN_GATE);
            event.accept(ModItems.CUSTODIAN_CORE);
            event.accept(ModItems.GOLEMITE_BLOCK);
            event.accept(ModItems.MOONSTONE);
            event.accept(ModItems.MOONSTONE_BRICKS);
            event.accept(ModItems.CHISELED_MOONSTONE);
            event.accept(ModItems.ABYSS_STONE);
            event.accept(ModItems.ABYSS_RUNE_STONE);
            event.accept(ModItems.RUNIC_VAULT_GATE);
        }
    }
}

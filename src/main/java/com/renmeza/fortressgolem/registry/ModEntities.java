/*
 * Declares every entity type of the mod in one deferred register under the "fortressgolem"
 * namespace, and supplies their attributes. Each field holds a RegistryObject whose supplier
 * lambda runs only when the register performs its registration, not when the class loads, and that
 * happens only once ENTITIES is hooked to the mod event bus. After registration,
 * registerAttributes reads the same RegistryObjects through get() and pairs each type that needs
 * attributes with the attribute builder from its entity class. Several fields share one entity
 * class and differ only in id and builder arguments, so the EntityType, not the Java class, tells
 * those entities apart.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.abyss.VoidDebrisEntity;
import com.renmeza.fortressgolem.entity.EclipsePhantomEntity;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemLightningEntity;
import com.renmeza.fortressgolem.entity.GuardianPillarEntity;
import com.renmeza.fortressgolem.entity.MossGolemEntity;
import com.renmeza.fortressgolem.entity.ShadowEchoEntity;
import com.renmeza.fortressgolem.entity.SmithGolemEntity;
import com.renmeza.fortressgolem.entity.boss.AureateChampionEntity;
import com.renmeza.fortressgolem.entity.boss.EnergyPillarEntity;
import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.entity.boss.RuneBoltEntity;
import com.renmeza.fortressgolem.entity.boss.RunicMinionEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowGolemEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.entity.devourer.CorruptedEchoEntity;
import com.renmeza.fortressgolem.entity.devourer.GluttonousLarvaEntity;
import com.renmeza.fortressgolem.entity.devourer.LunarPillarEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidBruteEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidLarvaEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidPartEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidWatcherEntity;
import com.renmeza.fortressgolem.entity.dungeon.CastleLordEntity;
import com.renmeza.fortressgolem.entity.dungeon.EchoHeraldEntity;
import com.renmeza.fortressgolem.entity.dungeon.FallenWatcherEntity;
import com.renmeza.fortressgolem.entity.dungeon.FrostPriestessEntity;
import com.renmeza.fortressgolem.entity.dungeon.SepulchreGuardianEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Final with a private constructor, so it holds only static registry fields and the one static
 * attribute method.
 */
public final class ModEntities {
    /**
     * Every field below registers through this single register. Its namespace argument is repeated
     * by hand in each entry's ResourceLocation, so changing the namespace means editing every
     * entry.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fortressgolem");

    /**
     * In every entry the id passed to register and the path of the ResourceLocation handed to
     * m_20712_ are the same. Here the string becomes "fortressgolem:fortress_golem", because
     * ResourceLocation.toString joins namespace and path with a colon, so renaming an entry means
     * changing both places. This type, SHADOW_GOLEM and ECHO_CUSTODIAN all pass 2.4F and 4.6F to
     * m_20699_. This one is MISC and the other two are MONSTER.
     */
    public static final RegistryObject<EntityType<FortressGolemEntity>> FORTRESS_GOLEM =
            ENTITIES.register("fortress_golem", () -> EntityType.Builder.m_20704_(FortressGolemEntity::new, MobCategory.MISC)
                    .m_20699_(2.4F, 4.6F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "fortress_golem").toString()));

    /**
     * This is the only entry in the CREATURE category; the rest are MISC or MONSTER. The category
     * decides which vanilla spawn group and mob cap the type counts toward.
     */
    public static final RegistryObject<EntityType<MossGolemEntity>> MOSS_GOLEM =
            ENTITIES.register("moss_golem", () -> EntityType.Builder.m_20704_(MossGolemEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 1.2F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("fortressgolem", "moss_golem").toString()));

    /**
     * Registered as MISC, yet registerAttributes still gives it attributes, as it does
     * FORTRESS_GOLEM and SHADOW_ECHO. The category plays no part in whether a type gets a put line
     * there.
     */
    public static final RegistryObject<EntityType<SmithGolemEntity>> SMITH_GOLEM =
            ENTITIES.register("smith_golem", () -> EntityType.Builder.m_20704_(SmithGolemEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.6F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("fortressgolem", "smith_golem").toString()));

    /**
     * The explicit type argument on m_20704_ fixes the builder's generic type to
     * GolemLightningEntity, so the supplier yields an EntityType matching the field. Entries
     * without it, such as the three above, let Java infer the type from the constructor reference.
     * This entry alone passes Integer.MAX_VALUE to m_20717_, where others pass 1 or 2, and its
     * 16.0F second argument to m_20699_ is the largest in the file.
     */
    public static final RegistryObject<EntityType<GolemLightningEntity>> GOLEM_LIGHTNING =
            ENTITIES.register("golem_lightning", () -> EntityType.Builder.<GolemLightningEntity>m_20704_(GolemLightningEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 16.0F)
                    .m_20702_(16)
                    .m_20717_(Integer.MAX_VALUE)
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "golem_lightning").toString()));

    /**
     * FALLEN_ARCHITECT and ECHO_ARCHITECT pass the same 0.9F and 2.8F to m_20699_, so editing one
     * leaves the two out of step.
     */
    public static final RegistryObject<EntityType<FallenArchitectEntity>> FALLEN_ARCHITECT =
            ENTITIES.register("fallen_architect", () -> EntityType.Builder.m_20704_(FallenArchitectEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 2.8F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "fallen_architect").toString()));

    /**
     * ENERGY_PILLAR, GUARDIAN_PILLAR, RUNE_BOLT, TELEGRAPH, LUNAR_PILLAR, VOID_DEBRIS and
     * GOLEM_LIGHTNING have no line in registerAttributes. Forge expects default attributes only
     * for living entity types, so if one of these classes extends a living entity, a put line must
     * be added there.
     */
    public static final RegistryObject<EntityType<EnergyPillarEntity>> ENERGY_PILLAR =
            ENTITIES.register("energy_pillar", () -> EntityType.Builder.<EnergyPillarEntity>m_20704_(EnergyPillarEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 3.0F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "energy_pillar").toString()));

    /**
     * Shares the 0.7F and 1.2F m_20699_ arguments with MOSS_GOLEM but is MONSTER, so it counts
     * toward the hostile cap and not the creature cap.
     */
    public static final RegistryObject<EntityType<RunicMinionEntity>> RUNIC_MINION =
            ENTITIES.register("runic_minion", () -> EntityType.Builder.m_20704_(RunicMinionEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 1.2F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("fortressgolem", "runic_minion").toString()));

    /**
     * Calls both m_20719_ and m_20716_ with no arguments. In this file m_20716_ appears only on
     * MISC entries, while m_20719_ also appears on MONSTER entries such as the bosses below.
     */
    public static final RegistryObject<EntityType<GuardianPillarEntity>> GUARDIAN_PILLAR =
            ENTITIES.register("guardian_pillar", () -> EntityType.Builder.<GuardianPillarEntity>m_20704_(GuardianPillarEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 2.0F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "guardian_pillar").toString()));

    /**
     * Its 0.6F and 1.95F m_20699_ arguments are repeated exactly by ECHO_SHADOW.
     */
    public static final RegistryObject<EntityType<ShadowOfTheCoreEntity>> SHADOW_OF_THE_CORE =
            ENTITIES.register("shadow_of_the_core", () -> EntityType.Builder.<ShadowOfTheCoreEntity>m_20704_(ShadowOfTheCoreEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "shadow_of_the_core").toString()));

    public static final RegistryObject<EntityType<AureateChampionEntity>> AUREATE_CHAMPION =
            ENTITIES.register("aureate_champion", () -> EntityType.Builder.<AureateChampionEntity>m_20704_(AureateChampionEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 2.4F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "aureate_champion").toString()));

    /**
     * Passes 2 to m_20717_, as VOID_DEBRIS does, while TELEGRAPH, VOID_DEVOURER and the three void
     * parts pass 1.
     */
    public static final RegistryObject<EntityType<RuneBoltEntity>> RUNE_BOLT =
            ENTITIES.register("rune_bolt", () -> EntityType.Builder.<RuneBoltEntity>m_20704_(RuneBoltEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "rune_bolt").toString()));

    /**
     * MISC like the pillars, yet unlike them it has a put line in registerAttributes, calling
     * ShadowEchoEntity.createAttributes.
     */
    public static final RegistryObject<EntityType<ShadowEchoEntity>> SHADOW_ECHO =
            ENTITIES.register("shadow_echo", () -> EntityType.Builder.<ShadowEchoEntity>m_20704_(ShadowEchoEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 3.9F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "shadow_echo").toString()));

    /**
     * Its 3.0F and 5.8F m_20699_ arguments are not reused by ECHO_CUSTODIAN, which takes the 2.4F
     * and 4.6F pair of FORTRESS_GOLEM instead.
     */
    public static final RegistryObject<EntityType<FirstCustodianEntity>> FIRST_CUSTODIAN =
            ENTITIES.register("first_custodian", () -> EntityType.Builder.<FirstCustodianEntity>m_20704_(FirstCustodianEntity::new, MobCategory.MONSTER)
                    .m_20699_(3.0F, 5.8F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "first_custodian").toString()));

    public static final RegistryObject<EntityType<ShadowGolemEntity>> SHADOW_GOLEM =
            ENTITIES.register("shadow_golem", () -> EntityType.Builder.<ShadowGolemEntity>m_20704_(ShadowGolemEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.4F, 4.6F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "shadow_golem").toString()));

    /**
     * Its 0.2F and 0.2F m_20699_ arguments are the smallest in the file. Like RUNE_BOLT it chains
     * m_20717_, m_20719_ and m_20716_.
     */
    public static final RegistryObject<EntityType<TelegraphEntity>> TELEGRAPH =
            ENTITIES.register("telegraph", () -> EntityType.Builder.<TelegraphEntity>m_20704_(TelegraphEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "telegraph").toString()));

    /**
     * Passes 16 to m_20702_, like GOLEM_LIGHTNING, the three void parts and LUNAR_PILLAR; every
     * other entry passes 8 or 10. Its first m_20699_ argument of 4.0F matches VOID_MAW's.
     */
    public static final RegistryObject<EntityType<VoidDevourerEntity>> VOID_DEVOURER =
            ENTITIES.register("void_devourer", () -> EntityType.Builder.<VoidDevourerEntity>m_20704_(VoidDevourerEntity::new, MobCategory.MONSTER)
                    .m_20699_(4.0F, 6.0F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "void_devourer").toString()));

    // Parti con hitbox (ogni hitbox è un'entità separata: hand, maw, core)
    public static final RegistryObject<EntityType<VoidPartEntity>> VOID_HAND =
            ENTITIES.register("void_hand", () -> EntityType.Builder.<VoidPartEntity>m_20704_(VoidPartEntity::new, MobCategory.MISC)
                    .m_20699_(3.0F, 2.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "void_hand").toString()));
    /**
     * Uses the same VoidPartEntity constructor as VOID_HAND and VOID_CORE. Only the EntityType and
     * the m_20699_ arguments separate the three: 4.0F and 3.5F here, 3.0F and 2.5F for the hand,
     * 2.2F and 2.2F for the core.
     */
    public static final RegistryObject<EntityType<VoidPartEntity>> VOID_MAW =
            ENTITIES.register("void_maw", () -> EntityType.Builder.<VoidPartEntity>m_20704_(VoidPartEntity::new, MobCategory.MISC)
                    .m_20699_(4.0F, 3.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "void_maw").toString()));
    /**
     * All three part types take their attributes from VoidPartEntity.createAttributes, so a stat
     * change there affects hand, maw and core together.
     */
    public static final RegistryObject<EntityType<VoidPartEntity>> VOID_CORE =
            ENTITIES.register("void_core", () -> EntityType.Builder.<VoidPartEntity>m_20704_(VoidPartEntity::new, MobCategory.MISC)
                    .m_20699_(2.2F, 2.2F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "void_core").toString()));

    /**
     * Here, as with GLUTTONOUS_LARVA and ECLIPSE_PHANTOM, the first m_20699_ argument is larger
     * than the second, the reverse of most entries.
     */
    public static final RegistryObject<EntityType<VoidLarvaEntity>> VOID_LARVA =
            ENTITIES.register("void_larva", () -> EntityType.Builder.<VoidLarvaEntity>m_20704_(VoidLarvaEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 0.5F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "void_larva").toString()));

    public static final RegistryObject<EntityType<GluttonousLarvaEntity>> GLUTTONOUS_LARVA =
            ENTITIES.register("gluttonous_larva", () -> EntityType.Builder.<GluttonousLarvaEntity>m_20704_(GluttonousLarvaEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0F, 0.7F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "gluttonous_larva").toString()));

    public static final RegistryObject<EntityType<EclipsePhantomEntity>> ECLIPSE_PHANTOM =
            ENTITIES.register("eclipse_phantom", () -> EntityType.Builder.<EclipsePhantomEntity>m_20704_(EclipsePhantomEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 0.5F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("fortressgolem", "eclipse_phantom").toString()));

    public static final RegistryObject<EntityType<VoidWatcherEntity>> VOID_WATCHER =
            ENTITIES.register("void_watcher", () -> EntityType.Builder.<VoidWatcherEntity>m_20704_(VoidWatcherEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "void_watcher").toString()));

    public static final RegistryObject<EntityType<VoidBruteEntity>> VOID_BRUTE =
            ENTITIES.register("void_brute", () -> EntityType.Builder.<VoidBruteEntity>m_20704_(VoidBruteEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.6F, 2.6F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "void_brute").toString()));

    /**
     * FALLEN_WATCHER, SEPULCHRE_GUARDIAN, CASTLE_LORD and FROST_PRIESTESS use the same builder
     * chain without m_20719_. CASTLE_LORD and FROST_PRIESTESS even share 0.8F and 2.6F.
     */
    public static final RegistryObject<EntityType<FallenWatcherEntity>> FALLEN_WATCHER =
            ENTITIES.register("fallen_watcher", () -> EntityType.Builder.<FallenWatcherEntity>m_20704_(FallenWatcherEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.5F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "fallen_watcher").toString()));

    public static final RegistryObject<EntityType<SepulchreGuardianEntity>> SEPULCHRE_GUARDIAN =
            ENTITIES.register("sepulchre_guardian", () -> EntityType.Builder.<SepulchreGuardianEntity>m_20704_(SepulchreGuardianEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 2.6F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "sepulchre_guardian").toString()));

    public static final RegistryObject<EntityType<CastleLordEntity>> CASTLE_LORD =
            ENTITIES.register("castle_lord", () -> EntityType.Builder.<CastleLordEntity>m_20704_(CastleLordEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 2.6F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "castle_lord").toString()));

    public static final RegistryObject<EntityType<FrostPriestessEntity>> FROST_PRIESTESS =
            ENTITIES.register("frost_priestess", () -> EntityType.Builder.<FrostPriestessEntity>m_20704_(FrostPriestessEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 2.6F)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("fortressgolem", "frost_priestess").toString()));

    /**
     * The only entry from the dungeon package that chains m_20719_.
     */
    public static final RegistryObject<EntityType<EchoHeraldEntity>> ECHO_HERALD =
            ENTITIES.register("echo_herald", () -> EntityType.Builder.<EchoHeraldEntity>m_20704_(EchoHeraldEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 3.0F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "echo_herald").toString()));

    // Eco Corrotti: architetto / ombra / custode
    public static final RegistryObject<EntityType<CorruptedEchoEntity>> ECHO_ARCHITECT =
            ENTITIES.register("corrupted_architect", () -> EntityType.Builder.<CorruptedEchoEntity>m_20704_(CorruptedEchoEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 2.8F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "corrupted_architect").toString()));
    /**
     * The Java field is named ECHO_SHADOW but the registry id is "corrupted_shadow". Saved
     * entities and commands use the id, so renaming the field is harmless while changing the id
     * string is not. Its m_20699_ arguments copy SHADOW_OF_THE_CORE's.
     */
    public static final RegistryObject<EntityType<CorruptedEchoEntity>> ECHO_SHADOW =
            ENTITIES.register("corrupted_shadow", () -> EntityType.Builder.<CorruptedEchoEntity>m_20704_(CorruptedEchoEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "corrupted_shadow").toString()));
    /**
     * Third CorruptedEchoEntity type. It shares the class and the createAttributes call with the
     * other two echoes, and only its id and m_20699_ arguments differ.
     */
    public static final RegistryObject<EntityType<CorruptedEchoEntity>> ECHO_CUSTODIAN =
            ENTITIES.register("corrupted_custodian", () -> EntityType.Builder.<CorruptedEchoEntity>m_20704_(CorruptedEchoEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.4F, 4.6F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("fortressgolem", "corrupted_custodian").toString()));

    /**
     * A MISC type with both m_20719_ and m_20716_ and a 16 passed to m_20702_. It has no attribute
     * line in registerAttributes.
     */
    public static final RegistryObject<EntityType<LunarPillarEntity>> LUNAR_PILLAR =
            ENTITIES.register("lunar_pillar", () -> EntityType.Builder.<LunarPillarEntity>m_20704_(LunarPillarEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 4.0F)
                    .m_20702_(16)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "lunar_pillar").toString()));

    /**
     * The only type built from the abyss package. It passes 0.98F to m_20699_ for both arguments
     * and 2 to m_20717_.
     */
    public static final RegistryObject<EntityType<VoidDebrisEntity>> VOID_DEBRIS =
            ENTITIES.register("void_debris", () -> EntityType.Builder.<VoidDebrisEntity>m_20704_(
                            VoidDebrisEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20716_()
                    .m_20712_(new ResourceLocation("fortressgolem", "void_debris").toString()));

    /**
     * The private constructor blocks instances; everything here is static.
     */
    private ModEntities() {}

    /**
     * Each get() only works after ENTITIES has registered its entries, so this must run from
     * EntityAttributeCreationEvent, which fires after registration, and never earlier. Each put
     * pairs one EntityType with the result of m_22265_ on that class's createAttributes. Shared
     * classes are called once per type, three times each for VoidPartEntity and
     * CorruptedEchoEntity. The 27 lines here are the complete set of types given attributes, so a
     * new living entity type needs its own line.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(FORTRESS_GOLEM.get(), FortressGolemEntity.createAttributes().m_22265_());
        event.put(MOSS_GOLEM.get(), MossGolemEntity.createAttributes().m_22265_());
        event.put(SMITH_GOLEM.get(), SmithGolemEntity.createAttributes().m_22265_());
        event.put(FALLEN_ARCHITECT.get(), FallenArchitectEntity.createAttributes().m_22265_());
        event.put(RUNIC_MINION.get(), RunicMinionEntity.createAttributes().m_22265_());
        event.put(SHADOW_OF_THE_CORE.get(), ShadowOfTheCoreEntity.createAttributes().m_22265_());
        event.put(FIRST_CUSTODIAN.get(), FirstCustodianEntity.createAttributes().m_22265_());
        event.put(AUREATE_CHAMPION.get(), AureateChampionEntity.createAttributes().m_22265_());
        event.put(SHADOW_ECHO.get(), ShadowEchoEntity.createAttributes().m_22265_());
        event.put(SHADOW_GOLEM.get(), ShadowGolemEntity.createAttributes().m_22265_());
        event.put(VOID_DEVOURER.get(), VoidDevourerEntity.createAttributes().m_22265_());
        event.put(VOID_HAND.get(), VoidPartEntity.createAttributes().m_22265_());
        event.put(VOID_MAW.get(), VoidPartEntity.createAttributes().m_22265_());
        event.put(VOID_CORE.get(), VoidPartEntity.createAttributes().m_22265_());
        event.put(VOID_LARVA.get(), VoidLarvaEntity.createAttributes().m_22265_());
        event.put(GLUTTONOUS_LARVA.get(), GluttonousLarvaEntity.createAttributes().m_22265_());
        event.put(VOID_WATCHER.get(), VoidWatcherEntity.createAttributes().m_22265_());
        event.put(ECLIPSE_PHANTOM.get(), EclipsePhantomEntity.createAttributes().m_22265_());
        event.put(VOID_BRUTE.get(), VoidBruteEntity.createAttributes().m_22265_());
        event.put(FALLEN_WATCHER.get(), FallenWatcherEntity.createAttributes().m_22265_());
        event.put(SEPULCHRE_GUARDIAN.get(), SepulchreGuardianEntity.createAttributes().m_22265_());
        event.put(CASTLE_LORD.get(), CastleLordEntity.createAttributes().m_22265_());
        event.put(FROST_PRIESTESS.get(), FrostPriestessEntity.createAttributes().m_22265_());
        event.put(ECHO_HERALD.get(), EchoHeraldEntity.createAttributes().m_22265_());
        event.put(ECHO_ARCHITECT.get(), CorruptedEchoEntity.createAttributes().m_22265_());
        event.put(ECHO_SHADOW.get(), CorruptedEchoEntity.createAttributes().m_22265_());
        event.put(ECHO_CUSTODIAN.get(), CorruptedEchoEntity.createAttributes().m_22265_());
    }
}

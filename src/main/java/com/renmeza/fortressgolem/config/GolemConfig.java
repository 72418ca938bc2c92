/*
 * Builds one ForgeConfigSpec in a static block that declares every tunable number, nests the keys
 * into sections with push and pop, and keeps each resulting handle in a public static field or in
 * EnumMaps keyed by GolemTier, RefugeUpgrade or DungeonType. Handles wrapped by bal are also
 * recorded in BALANCED. When a loaded file carries an older balanceVersion, onLoad resets exactly
 * those recorded handles to their defaults, stamps the current version and saves; all other values
 * keep what the user wrote. seconds converts a seconds setting into game ticks, and cost turns an
 * upgrade's textual cost list into ItemStacks through parse, logging and dropping entries that do
 * not resolve.
 */
package com.renmeza.fortressgolem.config;

import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.world.RefugeUpgrade;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Números que no deben estar fijos en el código: vida, daño, costes… */
public final class GolemConfig {

    /**
     * Assigned once, at the end of the static block by b.build(); onLoad compares each loading
     * event's spec with this instance so that other configs are ignored.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * The TIER_ maps get one entry per GolemTier constant from the loop in the static block, each
     * read from a subsection named after the lower-cased constant. Every entry passes through bal,
     * so an older balance version resets them all.
     */
    public static final Map<GolemTier, DoubleValue> TIER_HEALTH = new EnumMap<>(GolemTier.class);
    public static final Map<GolemTier, DoubleValue> TIER_DAMAGE = new EnumMap<>(GolemTier.class);
    public static final Map<GolemTier, DoubleValue> TIER_ARMOR = new EnumMap<>(GolemTier.class);
    public static final Map<GolemTier, DoubleValue> TIER_SPEED = new EnumMap<>(GolemTier.class);
    public static final Map<GolemTier, DoubleValue> TIER_STOMP_RADIUS = new EnumMap<>(GolemTier.class);
    public static final Map<GolemTier, DoubleValue> TIER_RIDER_STOMP_COOLDOWN = new EnumMap<>(GolemTier.class);
    /**
     * Unlike its sibling maps, this one holds IntValue ticks rather than doubles: the table column
     * is cast to int before defineInRange, so 17 becomes an integer default of 17 bounded to
     * 1..200.
     */
    public static final Map<GolemTier, IntValue> TIER_RIDER_ATTACK_COOLDOWN = new EnumMap<>(GolemTier.class);
    /**
     * Both heal amounts are balanced; with the defaults of 15 and 135, one block heals as much as
     * nine ingots.
     */
    public static final DoubleValue HEAL_INGOT;
    public static final DoubleValue HEAL_BLOCK;
    /**
     * Integer block distance bounded to 12..512 and not registered with bal, so a user's value
     * survives balance resets.
     */
    public static final IntValue FOLLOW_TELEPORT_DISTANCE;
    /**
     * This flag and LEGACY_CURSE are plain booleans defined without bal, so onLoad never
     * overwrites them.
     */
    public static final BooleanValue REQUIRE_BOSSES;
    public static final BooleanValue LEGACY_CURSE;
    /**
     * Both collect radii are integers bounded to 4..128 and are not balanced.
     */
    public static final IntValue COLLECT_DEFAULT_RADIUS;
    public static final IntValue COLLECT_MAX_RADIUS;
    /**
     * Double bounded to 0..16, so zero is an accepted value.
     */
    public static final DoubleValue MAGNET_RADIUS;
    /**
     * This factor and STOMP_AI_COOLDOWN live in the "stomp" section and are both balanced.
     */
    public static final DoubleValue STOMP_DAMAGE_FACTOR;
    public static final DoubleValue STOMP_AI_COOLDOWN;
    /**
     * Boolean in the "refuge" section, outside BALANCED.
     */
    public static final BooleanValue UPGRADES_FREE_IN_CREATIVE;
    /**
     * Each handle holds raw strings in the form checked by the validator in the static block; cost
     * parses them on every call instead of caching ItemStacks here. None of these lists is
     * balanced, so costs are never reset by onLoad.
     */
    public static final Map<RefugeUpgrade, ConfigValue<List<? extends String>>> UPGRADE_COSTS = new EnumMap<>(RefugeUpgrade.class);

    // ---------- Habilidades por nivel ----------
    public static final DoubleValue STOMP_HEAL_PLAYER;
    /**
     * Every value in the "abilities" section, including STOMP_HEAL_PLAYER above, is registered
     * through bal and is reset when the balance version rises.
     */
    public static final DoubleValue STOMP_HEAL_GOLEMS;
    public static final DoubleValue SHIELD_DURATION;
    public static final DoubleValue SHIELD_COOLDOWN;
    /**
     * Bounded to 0..1 by the spec, so it can only ever be a fraction.
     */
    public static final DoubleValue SHIELD_REDUCTION;
    public static final DoubleValue STOMP_FIRE_SECONDS;

    // ---------- Tormenta ----------
    public static final DoubleValue LIGHTNING_DURATION;
    /**
     * Duration, interval, damage factor, minimum tier and the per-tier cooldowns are balanced,
     * while LIGHTNING_RADIUS and LIGHTNING_TARGETS are not and keep user edits.
     */
    public static final DoubleValue LIGHTNING_INTERVAL;
    public static final DoubleValue LIGHTNING_RADIUS;
    public static final DoubleValue LIGHTNING_DAMAGE_FACTOR;
    /**
     * Integer from 1 to 10; a value of zero cannot be stored.
     */
    public static final IntValue LIGHTNING_TARGETS;
    /**
     * Filled per tier from the cooldowns array by ordinal, so the defaults fall from 120 seconds
     * for the first constant down to 40 for the fifth.
     */
    public static final Map<GolemTier, DoubleValue> LIGHTNING_COOLDOWN = new EnumMap<>(GolemTier.class);
    /**
     * Stored as a bounded int 0..4 rather than as a tier constant; its range matches the five rows
     * of the stats table.
     */
    public static final IntValue LIGHTNING_MIN_TIER;

    // ---------- Técnicas de los libros de la Ciudad Caída ----------
    public static final DoubleValue PILLAR_DURATION;
    /**
     * No value in the "techniques" section goes through bal.
     */
    public static final DoubleValue PILLAR_COOLDOWN;
    public static final DoubleValue PILLAR_INTERVAL;
    public static final DoubleValue PILLAR_DAMAGE_FACTOR;
    public static final DoubleValue PILLAR_RADIUS;
    public static final DoubleValue ROAR_RADIUS;
    public static final DoubleValue ROAR_COOLDOWN;

    // ---------- Arquitecto Caído (jefe) ----------
    public static final DoubleValue ARCHITECT_HEALTH;
    /**
     * The Architect values, health included, are not balanced, unlike the Shadow and Custodian
     * bosses that follow.
     */
    public static final IntValue ARCHITECT_PILLARS;
    public static final IntValue ARCHITECT_PILLAR_HITS;
    public static final DoubleValue ARCHITECT_BEAM_DAMAGE;
    public static final DoubleValue ARCHITECT_ZONE_DAMAGE;
    public static final IntValue ARCHITECT_MINIONS;
    public static final IntValue ARCHITECT_MAX_MINIONS;

    // ---------- Sombra del Núcleo (jefe) ----------
    public static final DoubleValue SHADOW_HEALTH;
    /**
     * Every Shadow value is balanced; SHADOW_DODGE is bounded to 0..1.
     */
    public static final DoubleValue SHADOW_MIN_DAMAGE;
    public static final DoubleValue SHADOW_MAX_DAMAGE;
    public static final DoubleValue SHADOW_DODGE;
    public static final DoubleValue SHADOW_DASH_COOLDOWN;
    public static final DoubleValue SHADOW_ARROW_DAMAGE;
    public static final DoubleValue SHADOW_GOLEM_HEALTH;
    public static final DoubleValue SHADOW_GOLEM_DAMAGE;

    // ---------- Primer Custodio (jefe final) ----------
    public static final DoubleValue CUSTODIAN_HEALTH;
    /**
     * Every Custodian value is balanced; CUSTODIAN_STRIKE is bounded to 0..1 and
     * CUSTODIAN_DUEL_DAMAGE to 0..10.
     */
    public static final DoubleValue CUSTODIAN_DAMAGE;
    public static final DoubleValue CUSTODIAN_SLAM_DAMAGE;
    public static final DoubleValue CUSTODIAN_ERUPTION_DAMAGE;
    public static final DoubleValue CUSTODIAN_STRIKE;
    public static final DoubleValue CUSTODIAN_DUEL_DAMAGE;

    // ---------- Campeones del Custodio ----------
    public static final DoubleValue CHAMPION_HEALTH;
    /**
     * Champion values are defined inside the "custodian" section, not in one of their own, and are
     * all balanced.
     */
    public static final DoubleValue CHAMPION_DAMAGE;
    public static final DoubleValue CHAMPION_BEAM_DAMAGE;
    public static final DoubleValue CHAMPION_BOLT_DAMAGE;
    public static final DoubleValue CHAMPION_RUNE_DAMAGE;
    public static final DoubleValue CHAMPION_RESPAWN;

    /**
     * The "awaken" values are not balanced.
     */
    public static final DoubleValue AWAKEN_DURATION;
    public static final DoubleValue AWAKEN_COOLDOWN;

    // ---------- Tecnica Eco ----------
    public static final DoubleValue ECHO_DURATION;
    /**
     * None of the echo values is balanced; ECHO_TRIGGER is bounded to 0..1.
     */
    public static final DoubleValue ECHO_COOLDOWN;
    public static final DoubleValue ECHO_TRIGGER;
    public static final DoubleValue ECHO_DAMAGE_FACTOR;

    // ---------- Guanteletes runicos ----------
    public static final DoubleValue GAUNTLET_STRIKE_COOLDOWN;
    /**
     * No gauntlet value is balanced; the cooldowns are doubles in seconds with a floor of 1.
     */
    public static final DoubleValue GAUNTLET_WAVE_COOLDOWN;
    public static final DoubleValue GAUNTLET_HEAVY_COOLDOWN;
    public static final DoubleValue GAUNTLET_STRIKE_DAMAGE;
    public static final DoubleValue GAUNTLET_STRIKE_BOSS_DAMAGE;
    public static final DoubleValue GAUNTLET_STRIKE_KNOCKBACK;
    public static final DoubleValue GAUNTLET_STRIKE_ARMOR_PIERCE;
    public static final BooleanValue GAUNTLET_STRIKE_BREAK_BLOCKS;
    public static final DoubleValue GAUNTLET_WAVE_DAMAGE;
    public static final DoubleValue GAUNTLET_WAVE_BOSS_DAMAGE;
    /**
     * Bounded from 1 upward, so the multiplier can never shrink damage below the base.
     */
    public static final DoubleValue GAUNTLET_HEAVY_MULTIPLIER;
    public static final DoubleValue GAUNTLET_HEAVY_BONUS;

    // ---------- Golem de musgo ----------
    public static final DoubleValue MOSS_GROW_INTERVAL;
    /**
     * Boolean with default false, outside BALANCED like MOSS_GROW_INTERVAL.
     */
    public static final BooleanValue MOSS_DELIVER_TO_STORAGE;

    // --- Golpe del Coloso ---
    public static final DoubleValue COLOSSUS_DAMAGE;
    /**
     * The Colossus values are defined inside the "gauntlets" section and none is balanced; charge,
     * circles and hit stop are integer ticks or counts, while the rest are doubles.
     */
    public static final DoubleValue COLOSSUS_BOSS_DAMAGE;
    public static final DoubleValue COLOSSUS_RANGE;
    public static final DoubleValue COLOSSUS_COOLDOWN;
    public static final IntValue COLOSSUS_CHARGE_TICKS;
    public static final IntValue COLOSSUS_CIRCLES;
    public static final IntValue COLOSSUS_HIT_STOP;
    public static final DoubleValue COLOSSUS_DASH;
    public static final DoubleValue COLOSSUS_CANCEL_COOLDOWN;
    /**
     * Bounded from 1 upward, so a full charge never lowers damage.
     */
    public static final DoubleValue COLOSSUS_FULL_CHARGE_BONUS;
    public static final DoubleValue COLOSSUS_KNOCKBACK;
    public static final BooleanValue COLOSSUS_BREAK_BLOCKS;

    // --- Forja Runica y mazmorras (v1.3) ---
    public static final BooleanValue FORGE_NEEDED;
    /**
     * Integer ticks bounded to 40..1200; with 20 ticks per second the default 140 lasts 7 seconds.
     */
    public static final IntValue FORGE_RITUAL_TICKS;
    /**
     * One boolean per DungeonType constant, stored under the key type.id and defaulting to true;
     * none is balanced.
     */
    public static final java.util.Map<com.renmeza.fortressgolem.dungeon.DungeonType,
            BooleanValue> DUNGEONS = new java.util.EnumMap<>(
            com.renmeza.fortressgolem.dungeon.DungeonType.class);

    // --- Devorador del Vacio (v1.3) ---
    public static final DoubleValue DEVOURER_HEALTH;
    /**
     * All Devourer numbers are balanced; only the two booleans at the end of the section are not.
     */
    public static final DoubleValue DEVOURER_CLAW_DAMAGE;
    public static final DoubleValue DEVOURER_METEOR_DAMAGE;
    public static final DoubleValue DEVOURER_TENTACLE_DAMAGE;
    public static final DoubleValue DEVOURER_GAZE_DAMAGE;
    public static final DoubleValue DEVOURER_BREATH_DAMAGE;
    public static final DoubleValue DEVOURER_FIST_DAMAGE;
    public static final DoubleValue DEVOURER_MAW_DAMAGE;
    public static final DoubleValue DEVOURER_STUCK_SECONDS;
    public static final DoubleValue DEVOURER_STUCK_MULTIPLIER;
    public static final DoubleValue DEVOURER_COLLAPSE_MULTIPLIER;
    public static final DoubleValue DEVOURER_GLUTTON_HEAL;
    /**
     * Integer count bounded to 1..60.
     */
    public static final IntValue DEVOURER_MAX_WAVE_MOBS;
    public static final DoubleValue DEVOURER_PLAYER_SCALING;
    public static final BooleanValue DEVOURER_GRAB_NEVER_KILLS;
    public static final BooleanValue DEVOURER_FINAL_GRAB;

    // --- Juicio Lunar y Martillo Estelar (v1.3) ---
    public static final DoubleValue LUNAR_COOLDOWN;
    /**
     * Of the lunar and hammer values only LUNAR_DAMAGE_FACTOR and STAR_HAMMER_SLAM_DAMAGE are
     * balanced; cooldowns, radii and LUNAR_HEAL keep user edits.
     */
    public static final DoubleValue LUNAR_RADIUS;
    public static final DoubleValue LUNAR_DAMAGE_FACTOR;
    public static final DoubleValue LUNAR_HEAL;
    public static final DoubleValue STAR_HAMMER_COOLDOWN;
    public static final DoubleValue STAR_HAMMER_SLAM_DAMAGE;
    public static final DoubleValue STAR_HAMMER_RADIUS;

    // --- Alas del Eclipse (v1.3) ---
    public static final DoubleValue ECLIPSE_DAY_FLIGHT;
    /**
     * No Eclipse wing value is balanced.
     */
    public static final DoubleValue ECLIPSE_RECHARGE;
    public static final DoubleValue ECLIPSE_FLAP_THRUST;
    public static final DoubleValue ECLIPSE_FLAP_MAX_SPEED;
    public static final DoubleValue ECLIPSE_FLAP_COST;
    /**
     * Capped at 0.6, so even the maximum brake leaves 40 % of the speed each tick.
     */
    public static final DoubleValue ECLIPSE_BRAKE;
    public static final DoubleValue ECLIPSE_PHANTOM_CHANCE;
    public static final IntValue ECLIPSE_PHANTOM_MAX;
    public static final DoubleValue ECLIPSE_BOOST_SECONDS;
    public static final DoubleValue ECLIPSE_BOOST_SPEED;
    public static final DoubleValue ECLIPSE_BOOST_COST;
    public static final DoubleValue ECLIPSE_BOOST_COOLDOWN;

    // --- Enemigos del Abismo (v1.3) ---
    public static final DoubleValue LARVA_HEALTH;
    /**
     * Every abyss mob value is balanced, including the three echo health values.
     */
    public static final DoubleValue LARVA_DAMAGE;
    public static final DoubleValue GLUTTON_HEALTH;
    public static final DoubleValue WATCHER_HEALTH;
    public static final DoubleValue WATCHER_DAMAGE;
    public static final DoubleValue BRUTE_HEALTH;
    public static final DoubleValue BRUTE_DAMAGE;
    public static final DoubleValue ECHO_ARCHITECT_HEALTH;
    public static final DoubleValue ECHO_SHADOW_HEALTH;
    public static final DoubleValue ECHO_CUSTODIAN_HEALTH;

    /** Versión del balance validado. Si el archivo es de un balance anterior, los valores balanceados vuelven a su valor por defecto. */
    private static final int BALANCE_VERSION = 8;
    /**
     * Written at the root of the file as balanceVersion with default 0. A new file therefore reads
     * 0, which is below BALANCE_VERSION, so its first load runs the reset and stamps 8.
     */
    private static final IntValue CONFIG_VERSION;

    /**
     * Must stay declared above the static block: static field initializers and static blocks run
     * in textual order, so moving this below would leave bal adding to a null list. Handles are
     * kept in registration order and the list is never cleared.
     */
    private static final List<ConfigValue<?>> BALANCED = new ArrayList<>();

    static {
        // Every define call goes through this single builder; its current push path decides where
        // each key lands in the file.
        Builder b = new Builder();


        // Defined before the first push, so the key sits at the top level with no section prefix.
        CONFIG_VERSION = b.comment("Version del balance del archivo (no tocar: se actualiza sola)")
                .defineInRange("balanceVersion", 0, 0, 1000);

        // Opens the "golem" section; the per-tier subsections and the heal, boss and follow values
        // below all live in it until the pop after followTeleportDistance.
        b.comment("Fortaleza Golem").push("golem");

        // {vida, daño, armadura, velocidad, radio de pisotón, segundos entre pisotones montado, cooldown golpe montado}
        double[][] stats = {
                {120, 10,  6, 0.23D, 3.5D, 8D, 20},
                {200, 15, 12, 0.25D, 4.0D, 6D, 17},
                {300, 21, 18, 0.27D, 4.5D, 5D, 14},
                {420, 28, 22, 0.29D, 5.0D, 3D, 12},
                {560, 36, 24, 0.30D, 5.5D, 3D, 11}
        };

        // Each iteration opens a subsection for one tier, reads the row at that tier's ordinal and
        // pops again. The table has five rows, so a sixth GolemTier constant would throw
        // ArrayIndexOutOfBoundsException during class initialization.
        for (GolemTier tier : GolemTier.values()) {
            // For ordinal 2 the row is {300, 21, 18, 0.27, 4.5, 5, 14}: health 300, damage 21,
            // armor 18, speed 0.27, stomp radius 4.5, rider stomp every 5 s, rider attack every 14
            // ticks.
            double[] s = stats[tier.ordinal()];
            // Section names come from the lower-cased constant name, so every tier uses the same
            // inner keys (health, damage and so on) under a different path.
            b.comment("Nivel " + tier.name().toLowerCase()).push(tier.name().toLowerCase());
            TIER_HEALTH.put(tier, bal(b.comment("Vida maxima")
                    .defineInRange("health", s[0], 1D, 10000D)));
            TIER_DAMAGE.put(tier, bal(b.comment("Dano de cada golpe")
                    .defineInRange("damage", s[1], 0D, 1000D)));
            TIER_ARMOR.put(tier, bal(b.comment("Armadura")
                    .defineInRange("armor", s[2], 0D, 30D)));
            TIER_SPEED.put(tier, bal(b.comment("Velocidad de movimiento")
                    .defineInRange("speed", s[3], 0.05D, 1D)));
            TIER_STOMP_RADIUS.put(tier, bal(b.comment("Radio del pisoton en bloques")
                    .defineInRange("stompRadius", s[4], 1D, 16D)));
            TIER_RIDER_STOMP_COOLDOWN.put(tier, bal(b.comment("Segundos entre pisotones montado")
                    .defineInRange("riderStompCooldownSeconds", s[5], 0.5D, 600D)));
            // s is a double array, so the tick column has to be cast to int for the IntValue
            // overload of defineInRange.
            TIER_RIDER_ATTACK_COOLDOWN.put(tier, bal(b.comment("Ticks entre golpes montado (20 ticks = 1 s)")
                    .defineInRange("riderAttackCooldownTicks", (int) s[6], 1, 200)));
            // Without this pop the next tier's section would be nested inside the previous one.
            b.pop();
        }

        // Defined after the loop popped its subsection, so these keys sit directly under "golem".
        HEAL_INGOT = bal(b.comment("Vida que cura un lingote de hierro")
                .defineInRange("healIngot", 15D, 0D, 10000D));
        HEAL_BLOCK = bal(b.comment("Vida que cura un bloque de hierro")
                .defineInRange("healBlock", 135D, 0D, 10000D));
        REQUIRE_BOSSES = b.comment("Para subir de nivel hay que vencer a su guardian (hierro: Arquitecto, diamante: Sombra, netherita: Primer Custodio)")
                .define("requireBosses", true);

        // The comment takes several strings, each written as its own comment line in the file.
        LEGACY_CURSE = b.comment("Golems de mundos de la v1.0 con niveles o Relampago que aun no se ganaron venciendo a los guardianes:",
                "el Vacio los maldice con una cinematica, vuelven a piedra y el dueno recibe experiencia, el libro guia",
                "y el Rugido y el Pilar guardian. Solo si requireBosses esta activo.")
                .define("legacyCurse", true);

        FOLLOW_TELEPORT_DISTANCE = b.comment("En seguimiento, a mas de estos bloques del dueno se teletransporta a su lado")
                .defineInRange("followTeleportDistance", 28, 12, 512);

        // Closes "golem"; the "collect" section that follows is a sibling at the top level.
        b.pop();

        // The collect values are not balanced; both radii are bounded independently to 4..128.
        b.comment("Recogida de objetos (/golem pickup y /golem collect)").push("collect");
        COLLECT_DEFAULT_RADIUS = b.comment("Radio por defecto de /golem collect")
                .defineInRange("defaultRadius", 16, 4, 128);
        COLLECT_MAX_RADIUS = b.comment("Radio maximo permitido en /golem collect")
                .defineInRange("maxRadius", 32, 4, 128);
        MAGNET_RADIUS = b.comment("Distancia a la que el golem atrae los objetos")
                .defineInRange("magnetRadius", 4.0D, 0.0D, 16.0D);
        b.pop();

        b.comment("Pisoton y golpes").push("stomp");
        // Half the golem's damage by default, bounded to 0..10.
        STOMP_DAMAGE_FACTOR = bal(b.comment("Dano del pisoton como fraccion del dano del golem")
                .defineInRange("damageFactor", 0.5D, 0D, 10D));
        STOMP_AI_COOLDOWN = bal(b.comment("Segundos entre pisotones cuando el golem pelea solo")
                .defineInRange("aiCooldownSeconds", 10D, 0.5D, 600D));
        b.pop();

        // Cost lists are text so they can name items from any namespace; they are parsed only
        // later, by cost.
        b.comment("Mejoras del Refugio (/refugio mejorar). Coste: lista de \"mod:objeto*cantidad\"")
                .push("refuge");
        UPGRADES_FREE_IN_CREATIVE = b.comment("Las mejoras son gratis en creativo")
                .define("freeInCreative", true);
        // One list per RefugeUpgrade constant, under the key formed by the lower-cased constant
        // name plus "Cost".
        for (RefugeUpgrade upgrade : RefugeUpgrade.values()) {
            // The defaults are derived from the enum's own defaultCost stacks, so changing the
            // enum changes the values written to a new file.
            List<String> defaults = new ArrayList<>();
            for (ItemStack stack : upgrade.defaultCost) {
                // Each stack becomes the key from ForgeRegistries.ITEMS, a '*' and the value of
                // m_41613_, which is the form that parse reads back.
                defaults.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "*" + stack.m_41613_());
            }
            // Elements must be Strings whose trimmed text is namespace:path optionally followed by
            // '*' and digits: "mod:objeto*3" and "mod:objeto" pass, while "Mod:Objeto" and
            // "mod:objeto*-1" fail because capitals and '-' after '*' are outside the allowed
            // characters. An empty list is accepted.
            UPGRADE_COSTS.put(upgrade, b.defineListAllowEmpty(upgrade.name().toLowerCase() + "Cost",
                    defaults,
                    candidate -> candidate instanceof String text
                            && text.trim().matches("[a-z0-9_.-]+:[a-z0-9_/.-]+(\\*\\d+)?")));
        }
        b.pop();

        // Opens "abilities"; all six values below go through bal.
        b.comment("Habilidades por nivel (se acumulan: diamante tambien repara, netherita tiene todo)")
                .push("abilities");
        STOMP_HEAL_PLAYER = bal(b.comment("Hierro+: vida que cura cada pisoton al dueno dentro del radio (2 = 1 corazon)")
                .defineInRange("stompHealPlayer", 4.0D, 0D, 1000D));
        STOMP_HEAL_GOLEMS = bal(b.comment("Hierro+: vida que cura cada pisoton a los otros golems dentro del radio")
                .defineInRange("stompHealGolems", 10.0D, 0D, 1000D));
        SHIELD_DURATION = bal(b.comment("Diamante+: segundos que dura el escudo al recibir un golpe")
                .defineInRange("shieldDurationSeconds", 4.0D, 0.5D, 60D));
        SHIELD_COOLDOWN = bal(b.comment("Diamante+: segundos de recarga del escudo")
                .defineInRange("shieldCooldownSeconds", 30D, 1D, 600D));
        SHIELD_REDUCTION = bal(b.comment("Diamante+: fraccion del dano que bloquea el escudo")
                .defineInRange("shieldReduction", 0.5D, 0D, 1D));
        STOMP_FIRE_SECONDS = bal(b.comment("Netherita: segundos que arden los enemigos del pisoton (es inmune al fuego)")
                .defineInRange("stompFireSeconds", 4D, 0D, 60D));
        b.pop();

        b.comment("Tecnica Tormenta (se aprende con el Libro de Relampago; montado, tecla C)")
                .push("lightning");
        // Integer tier index 0..4, read before the other lightning values because it is declared
        // first in the section.
        LIGHTNING_MIN_TIER = bal(b.comment("Nivel minimo para usar la tormenta (0 piedra, 1 hierro, 2 diamante, 3 netherita, 4 estelar)")
                .defineInRange("minTier", 1, 0, 4));
        LIGHTNING_DURATION = bal(b.comment("Segundos que dura la tormenta")
                .defineInRange("durationSeconds", 8D, 1D, 600D));
        LIGHTNING_INTERVAL = bal(b.comment("Segundos entre descargas")
                .defineInRange("intervalSeconds", 0.8D, 0.1D, 30D));
        // Not wrapped in bal, so a custom radius survives balance resets.
        LIGHTNING_RADIUS = b.comment("Radio en el que busca objetivos")
                .defineInRange("radius", 16.0D, 2.0D, 64.0D);
        LIGHTNING_DAMAGE_FACTOR = bal(b.comment("Dano de cada rayo como fraccion del golpe del golem")
                .defineInRange("damageFactor", 0.5D, 0D, 10D));
        LIGHTNING_TARGETS = b.comment("Rayos por descarga (a objetivos distintos)")
                .defineInRange("targetsPerStrike", 2, 1, 10);
        // Indexed by ordinal like the stats table, so it also assumes exactly five tiers or fewer.
        double[] cooldowns = {120D, 90D, 70D, 50D, 40D};
        for (GolemTier tier : GolemTier.values()) {
            // Keeps the first character as in the constant name and lower-cases the rest: a
            // constant named ABC yields "Abc" and the key "cooldownAbcSeconds".
            String name = tier.name().charAt(0) + tier.name().substring(1).toLowerCase();
            LIGHTNING_COOLDOWN.put(tier, bal(b.comment(
                    "Segundos de recarga tras la tormenta (nivel " + tier.name().toLowerCase() + ")")
                    .defineInRange("cooldown" + name + "Seconds", cooldowns[tier.ordinal()], 1D, 3600D)));
        }
        // Closes "lightning"; the per-tier cooldown keys sit directly in it, not in subsections.
        b.pop();

        // Opens "techniques"; none of its values is wrapped in bal.
        b.comment("Tecnicas de los libros de la Ciudad Caida").push("techniques");
        PILLAR_DURATION = b.comment("Pilar guardian: segundos que dura")
                .defineInRange("pillarDurationSeconds", 10.0D, 1.0D, 120D);
        PILLAR_COOLDOWN = b.comment("Pilar guardian: segundos de recarga")
                .defineInRange("pillarCooldownSeconds", 45.0D, 1.0D, 3600D);
        PILLAR_INTERVAL = b.comment("Pilar guardian: segundos entre rayos")
                .defineInRange("pillarIntervalSeconds", 0.75D, 0.1D, 10D);
        PILLAR_DAMAGE_FACTOR = b.comment("Pilar guardian: dano de cada rayo como fraccion del golpe del golem")
                .defineInRange("pillarDamageFactor", 0.35D, 0D, 10D);
        PILLAR_RADIUS = b.comment("Pilar guardian: alcance de los rayos")
                .defineInRange("pillarRadius", 12.0D, 2.0D, 48.0D);
        ROAR_RADIUS = b.comment("Rugido: radio en el que los enemigos pasan a atacar al golem")
                .defineInRange("roarRadius", 16.0D, 2.0D, 64.0D);
        ROAR_COOLDOWN = b.comment("Rugido: segundos de recarga")
                .defineInRange("roarCooldownSeconds", 25.0D, 1.0D, 3600D);
        b.pop();

        // Opens "architect", whose values are defined without bal.
        b.comment("Arquitecto Caido (jefe bajo la plaza de la Ciudad Caida)").push("architect");
        ARCHITECT_HEALTH = b.comment("Vida del Arquitecto")
                .defineInRange("health", 300D, 10D, 10000D);
        ARCHITECT_PILLARS = b.comment("Pilares de energia que sostienen su escudo")
                .defineInRange("pillars", 4, 1, 8);
        ARCHITECT_PILLAR_HITS = b.comment("Golpes que aguanta cada pilar")
                .defineInRange("pillarHits", 6, 1, 100);
        ARCHITECT_BEAM_DAMAGE = b.comment("Dano del rayo runico en linea")
                .defineInRange("beamDamage", 10.0D, 0D, 1000D);
        ARCHITECT_ZONE_DAMAGE = b.comment("Dano de las zonas de energia del suelo")
                .defineInRange("zoneDamage", 8.0D, 0D, 1000D);
        ARCHITECT_MINIONS = b.comment("Esbirros por invocacion")
                .defineInRange("minionsPerWave", 3, 0, 10);
        ARCHITECT_MAX_MINIONS = b.comment("Esbirros vivos como maximo")
                .defineInRange("maxMinions", 7, 0, 20);
        b.pop();

        // Opens "shadow", whose values all go through bal.
        b.comment("Sombra del Nucleo (jefe del Santuario, detras del Patio del Arquitecto)")
                .push("shadow");
        SHADOW_HEALTH = bal(b.comment("Vida de la Sombra")
                .defineInRange("health", 400D, 10D, 10000D));
        SHADOW_MIN_DAMAGE = bal(b.comment("Dano minimo de sus golpes (sin arma)")
                .defineInRange("minDamage", 6.0D, 0D, 1000D));
        SHADOW_MAX_DAMAGE = bal(b.comment("Dano maximo: tope aunque copie un arma muy fuerte")
                .defineInRange("maxDamage", 16.0D, 0D, 1000D));
        SHADOW_DODGE = bal(b.comment("Probabilidad de esquivar un golpe en modo cuerpo a cuerpo (0 a 1)")
                .defineInRange("dodgeChance", 0.45D, 0D, 1D));
        SHADOW_DASH_COOLDOWN = bal(b.comment("Segundos entre embestidas")
                .defineInRange("dashCooldownSeconds", 10.0D, 1.0D, 600D));
        SHADOW_ARROW_DAMAGE = bal(b.comment("Dano de sus flechas de sombra en modo a distancia")
                .defineInRange("arrowDamage", 3.0D, 0D, 100D));
        SHADOW_GOLEM_HEALTH = bal(b.comment("Vida del Golem de Sombra que invoca (pelea con tu golem)")
                .defineInRange("golemHealth", 400D, 10D, 10000D));
        SHADOW_GOLEM_DAMAGE = bal(b.comment("Dano de los golpes del Golem de Sombra")
                .defineInRange("golemDamage", 18.0D, 0D, 1000D));
        b.pop();

        // The section also holds the champion values defined after the Custodian's own.
        b.comment("Primer Custodio (jefe final, en la Boveda de las profundidades)")
                .push("custodian");
        CUSTODIAN_HEALTH = bal(b.comment("Vida del Primer Custodio")
                .defineInRange("health", 1200D, 10D, 10000D));
        CUSTODIAN_DAMAGE = bal(b.comment("Dano de sus golpes")
                .defineInRange("damage", 20.0D, 0D, 1000D));
        CUSTODIAN_SLAM_DAMAGE = bal(b.comment("Dano de la onda de choque al caer de un salto")
                .defineInRange("slamDamage", 12.0D, 0D, 1000D));
        CUSTODIAN_ERUPTION_DAMAGE = bal(b.comment("Dano de las erupciones (fase 2)")
                .defineInRange("eruptionDamage", 10.0D, 0D, 1000D));
        CUSTODIAN_STRIKE = bal(b.comment("Golpe del Vinculo (fase 3): fraccion de su vida maxima que quita")
                .defineInRange("bondStrikeFraction", 0.12D, 0D, 1D));
        CUSTODIAN_DUEL_DAMAGE = bal(b.comment("Duelo: multiplicador del dano de sus golpes contra el golem (hay que repararlo durante la pelea)")
                .defineInRange("duelGolemDamageMultiplier", 0.9D, 0D, 10D));
        CHAMPION_HEALTH = bal(b.comment("Vida del Campeon Aureo (esbirro que pelea contra el jugador durante el duelo)")
                .defineInRange("championHealth", 200D, 10D, 10000D));
        CHAMPION_DAMAGE = bal(b.comment("Dano de los golpes y la embestida del Campeon Aureo")
                .defineInRange("championDamage", 9.0D, 0D, 1000D));
        CHAMPION_BEAM_DAMAGE = bal(b.comment("Dano del rayo runico del Campeon Aureo")
                .defineInRange("championBeamDamage", 8.0D, 0D, 1000D));
        CHAMPION_BOLT_DAMAGE = bal(b.comment("Dano de cada proyectil runico (modo a distancia del Campeon)")
                .defineInRange("championBoltDamage", 6.0D, 0D, 1000D));
        CHAMPION_RUNE_DAMAGE = bal(b.comment("Dano de los circulos runicos y de la nova runica del Campeon")
                .defineInRange("championRuneDamage", 7.0D, 0D, 1000D));
        CHAMPION_RESPAWN = bal(b.comment("Segundos hasta que el Custodio invoca otro Campeon si cae el anterior")
                .defineInRange("championRespawnSeconds", 35D, 1D, 3600D));
        b.pop();

        // Opens "awaken"; its two values are not balanced.
        b.comment("Despertar del Custodio (tecnica que da el Primer Custodio)").push("awaken");
        AWAKEN_DURATION = b.comment("Segundos que dura la transformacion")
                .defineInRange("durationSeconds", 15.0D, 1.0D, 120D);
        AWAKEN_COOLDOWN = b.comment("Segundos de recarga")
                .defineInRange("cooldownSeconds", 120.0D, 1.0D, 3600D);
        b.pop();

        // Opens "echo"; hitFraction is bounded to 0..1.
        b.comment("Eco de sombra (tecnica que da la Sombra): al recibir mucho dano, el golem deja un clon que pelea")
                .push("echo");
        ECHO_DURATION = b.comment("Segundos que dura el clon")
                .defineInRange("durationSeconds", 10.0D, 1.0D, 120D);
        ECHO_COOLDOWN = b.comment("Segundos de recarga")
                .defineInRange("cooldownSeconds", 60.0D, 1.0D, 3600D);
        ECHO_TRIGGER = b.comment("Se activa con un golpe de al menos esta fraccion de su vida maxima, o con la vida por debajo del 40 %")
                .defineInRange("hitFraction", 0.12D, 0D, 1D);
        ECHO_DAMAGE_FACTOR = b.comment("Dano del clon como fraccion del golpe del golem")
                .defineInRange("damageFactor", 0.5D, 0D, 10D);
        b.pop();

        // Opens "gauntlets", which also holds the Colossus keys further down.
        b.comment("Guanteletes runicos").push("gauntlets");
        GAUNTLET_STRIKE_COOLDOWN = b.comment("Golpe runico (tecla G): segundos de recarga")
                .defineInRange("strikeCooldownSeconds", 30.0D, 1.0D, 3600D);
        GAUNTLET_WAVE_COOLDOWN = b.comment("Onda de choque (clic derecho): segundos de recarga")
                .defineInRange("waveCooldownSeconds", 8.0D, 1.0D, 3600D);
        GAUNTLET_HEAVY_COOLDOWN = b.comment("Punetazo demoledor: segundos de recarga")
                .defineInRange("heavyCooldownSeconds", 6.0D, 1.0D, 3600D);
        GAUNTLET_STRIKE_DAMAGE = b.comment("Golpe runico: dano al enemigo")
                .defineInRange("strikeDamage", 45.0D, 0D, 10000D);
        GAUNTLET_STRIKE_BOSS_DAMAGE = b.comment("Golpe runico: dano a los jefes")
                .defineInRange("strikeBossDamage", 40.0D, 0D, 10000D);
        GAUNTLET_STRIKE_KNOCKBACK = b.comment("Golpe runico: fuerza con la que sale volando el enemigo (los jefes solo reciben un empujon)")
                .defineInRange("strikeKnockback", 2.6D, 0D, 10D);
        GAUNTLET_STRIKE_ARMOR_PIERCE = b.comment("Golpe runico: parte del dano que ignora la armadura (0 a 1)")
                .defineInRange("strikeArmorPierce", 0.5D, 0D, 1D);
        GAUNTLET_STRIKE_BREAK_BLOCKS = b.comment("Golpe runico: la explosion final rompe bloques")
                .define("strikeBreakBlocks", false);
        GAUNTLET_WAVE_DAMAGE = b.comment("Onda de choque: dano a cada enemigo")
                .defineInRange("waveDamage", 12.0D, 0D, 10000D);
        GAUNTLET_WAVE_BOSS_DAMAGE = b.comment("Onda de choque: dano a los jefes")
                .defineInRange("waveBossDamage", 16.0D, 0D, 10000D);
        GAUNTLET_HEAVY_MULTIPLIER = b.comment("Punetazo demoledor: multiplica el dano del punetazo")
                .defineInRange("heavyMultiplier", 2.0D, 1D, 100D);
        GAUNTLET_HEAVY_BONUS = b.comment("Punetazo demoledor: dano extra que suma despues")
                .defineInRange("heavyBonusDamage", 4.0D, 0D, 1000D);
        // The Colossus values start here, still inside "gauntlets".
        COLOSSUS_DAMAGE = b.comment("Golpe del Coloso (encantamiento Legado del Coloso, tecla F): dano a cada enemigo del cono")
                .defineInRange("colossusDamage", 70.0D, 0D, 10000D);
        COLOSSUS_BOSS_DAMAGE = b.comment("Golpe del Coloso: dano a los jefes")
                .defineInRange("colossusBossDamage", 60.0D, 0D, 10000D);
        COLOSSUS_RANGE = b.comment("Golpe del Coloso: alcance del cono en bloques")
                .defineInRange("colossusRange", 24.0D, 4D, 64D);
        COLOSSUS_COOLDOWN = b.comment("Golpe del Coloso: segundos de recarga")
                .defineInRange("colossusCooldownSeconds", 90.0D, 1.0D, 3600D);
        // Integer ticks bounded to 4..200; the default 24 is 1.2 seconds at 20 ticks per second.
        COLOSSUS_CHARGE_TICKS = b.comment("Golpe del Coloso: ticks que hay que mantener F absorbiendo los rayos (20 = 1 s)")
                .defineInRange("colossusChargeTicks", 24, 4, 200);
        COLOSSUS_CIRCLES = b.comment("Golpe del Coloso: cuantos circulos runicos aparecen")
                .defineInRange("colossusCircles", 4, 1, 8);
        COLOSSUS_HIT_STOP = b.comment("Golpe del Coloso: ticks de parada en seco con el fotograma de impacto (blanco, negro y rojo)")
                .defineInRange("colossusHitStopTicks", 6, 0, 20);
        COLOSSUS_DASH = b.comment("Golpe del Coloso: bloques de la embestida al golpear")
                .defineInRange("colossusDash", 2.5D, 0D, 10D);
        COLOSSUS_CANCEL_COOLDOWN = b.comment("Golpe del Coloso: segundos de recarga si se suelta F antes de cargar del todo")
                .defineInRange("colossusCancelCooldownSeconds", 15.0D, 0D, 3600D);
        COLOSSUS_FULL_CHARGE_BONUS = b.comment("Golpe del Coloso: multiplicador del dano con la carga completa")
                .defineInRange("colossusFullChargeBonus", 1.15D, 1D, 10D);
        COLOSSUS_KNOCKBACK = b.comment("Golpe del Coloso: fuerza con la que salen volando los enemigos")
                .defineInRange("colossusKnockback", 3.4D, 0D, 10D);
        COLOSSUS_BREAK_BLOCKS = b.comment("Golpe del Coloso: la explosion rompe bloques")
                .define("colossusBreakBlocks", false);
        b.pop();

        // Opens "forge"; neither value is balanced.
        b.comment("Forja Runica (v1.3)").push("forge");
        FORGE_NEEDED = b.comment("El equipo de golemita y los guanteletes solo se fabrican en la Forja Runica (false: vuelven las recetas de mesa)")
                .define("golemiteGearNeedsForge", true);
        FORGE_RITUAL_TICKS = b.comment("Duracion del ritual en ticks (20 = 1 s)")
                .defineInRange("ritualTicks", 140, 40, 1200);
        b.pop();

        // Opens "dungeons"; each structure gets one boolean key.
        b.comment("Mazmorras runicas (v1.3): activar o desactivar cada estructura (solo afecta a chunks nuevos)")
                .push("dungeons");
        for (com.renmeza.fortressgolem.dungeon.DungeonType type : com.renmeza.fortressgolem.dungeon.DungeonType.values()) {
            // The key is type.id rather than the enum name, so two constants sharing an id would
            // collide on one key.
            DUNGEONS.put(type, b.define(type.id, true));
        }
        b.pop();

        // Opens "devourer"; every number in it goes through bal, while the two booleans at its end
        // do not.
        b.comment("Devorador del Vacio (v1.3, jefe final en El Abismo)").push("devourer");
        DEVOURER_HEALTH = bal(b.comment("Vida")
                .defineInRange("health", 3000.0D, 10D, 100000D));
        DEVOURER_CLAW_DAMAGE = bal(b.comment("Garrazo (mano que golpea y se atasca)")
                .defineInRange("clawDamage", 16.0D, 0D, 1000D));
        DEVOURER_METEOR_DAMAGE = bal(b.comment("Cada meteorito")
                .defineInRange("meteorDamage", 9.0D, 0D, 1000D));
        DEVOURER_TENTACLE_DAMAGE = bal(b.comment("Tentaculos")
                .defineInRange("tentacleDamage", 11.0D, 0D, 1000D));
        DEVOURER_GAZE_DAMAGE = bal(b.comment("Mirada (rayo de los ojos)")
                .defineInRange("gazeDamage", 14.0D, 0D, 1000D));
        DEVOURER_BREATH_DAMAGE = bal(b.comment("Aliento devorador: si te traga")
                .defineInRange("breathDamage", 14.0D, 0D, 1000D));
        DEVOURER_FIST_DAMAGE = bal(b.comment("Puno del abismo (la onda hace el 60 %)")
                .defineInRange("fistDamage", 20.0D, 0D, 1000D));
        DEVOURER_MAW_DAMAGE = bal(b.comment("Boca devoradora al caer")
                .defineInRange("mawDamage", 18.0D, 0D, 1000D));
        DEVOURER_STUCK_SECONDS = bal(b.comment("Segundos que se queda atascada una mano o la boca")
                .defineInRange("stuckSeconds", 4.0D, 1D, 30D));
        DEVOURER_STUCK_MULTIPLIER = bal(b.comment("Multiplicador del dano a una parte atascada")
                .defineInRange("stuckMultiplier", 1.5D, 1D, 10D));
        DEVOURER_COLLAPSE_MULTIPLIER = bal(b.comment("Multiplicador del dano al nucleo expuesto (Derrumbe)")
                .defineInRange("coreMultiplier", 2.0D, 1D, 10D));
        DEVOURER_GLUTTON_HEAL = bal(b.comment("Fraccion de su vida que cura cada Larva glotona que llega")
                .defineInRange("gluttonHeal", 0.03D, 0D, 1D));
        DEVOURER_MAX_WAVE_MOBS = bal(b.comment("Enemigos vivos como maximo en una oleada")
                .defineInRange("maxWaveMobs", 14, 1, 60));
        DEVOURER_PLAYER_SCALING = bal(b.comment("Enemigos extra por cada jugador mas en la arena (0.4 = +40 %)")
                .defineInRange("playerScaling", 0.4D, 0D, 5D));
        // This flag and finalGrab are not wrapped in bal, so onLoad never resets them.
        DEVOURER_GRAB_NEVER_KILLS = b.comment("El agarre final nunca mata (te deja con 2 corazones)")
                .define("grabNeverKills", true);
        DEVOURER_FINAL_GRAB = b.comment("Activar el agarre final (por debajo del 15 % de vida)")
                .define("finalGrab", true);
        b.pop();

        b.comment("Juicio Lunar (tecnica del golem, v1.3, tecla B)").push("lunarJudgement");
        LUNAR_COOLDOWN = b.comment("Segundos de recarga")
                .defineInRange("cooldownSeconds", 90.0D, 1D, 3600D);
        LUNAR_RADIUS = b.comment("Radio del haz de luna")
                .defineInRange("radius", 6.0D, 1D, 32D);
        LUNAR_DAMAGE_FACTOR = bal(b.comment("Dano como multiplo del golpe del golem")
                .defineInRange("damageFactor", 2.0D, 0D, 20D));
        LUNAR_HEAL = b.comment("Vida que cura al dueno")
                .defineInRange("heal", 8.0D, 0D, 1000D);
        b.pop();

        b.comment("Martillo Estelar (v1.3)").push("starHammer");
        STAR_HAMMER_COOLDOWN = b.comment("Caida Estelar (clic derecho): segundos de recarga")
                .defineInRange("cooldownSeconds", 10.0D, 1D, 3600D);
        STAR_HAMMER_SLAM_DAMAGE = bal(b.comment("Caida Estelar: dano")
                .defineInRange("slamDamage", 16.0D, 0D, 1000D));
        STAR_HAMMER_RADIUS = b.comment("Caida Estelar: radio")
                .defineInRange("radius", 5.0D, 1D, 16D);
        b.pop();

        b.comment("Alas del Eclipse (v1.3): de noche y en El Abismo el vuelo no tiene limite")
                .push("eclipseWings");
        ECLIPSE_DAY_FLIGHT = b.comment("Segundos de planeo de dia (aleteos e impulsos gastan aparte)")
                .defineInRange("dayFlightSeconds", 45D, 1D, 3600D);
        ECLIPSE_RECHARGE = b.comment("Segundos en el suelo para recargarlas del todo")
                .defineInRange("rechargeSeconds", 15D, 1D, 3600D);
        ECLIPSE_FLAP_THRUST = b.comment("Empuje por tick al aletear (Saltar mantenido mientras planeas) hacia donde se mira: mirar al cielo para subir")
                .defineInRange("flapThrust", 0.1D, 0.01D, 1D);
        ECLIPSE_FLAP_MAX_SPEED = b.comment("Velocidad hasta la que empuja el aleteo (bloques por tick)")
                .defineInRange("flapMaxSpeed", 1.1D, 0.2D, 4D);
        ECLIPSE_FLAP_COST = b.comment("Aguante extra que gasta aletear de dia (1 = el doble que planear)")
                .defineInRange("flapDrain", 1D, 0D, 20D);
        // Bounded to 0..1; 0 switches spawning off.
        ECLIPSE_PHANTOM_CHANCE = b.comment("Probabilidad cada 30 s por jugador de que aparezcan Fantasmas del Eclipse (de noche al aire libre y siempre en El Abismo); 0 = nunca")
                .defineInRange("phantomSpawnChance", 0.3D, 0D, 1D);
        ECLIPSE_PHANTOM_MAX = b.comment("Fantasmas del Eclipse como mucho cerca de cada jugador")
                .defineInRange("phantomMaxNearby", 3, 0, 20);
        ECLIPSE_BRAKE = b.comment("Freno de paracaidas (Agacharse mientras planeas): fraccion de velocidad que se pierde por tick")
                .defineInRange("brakeStrength", 0.2D, 0D, 0.6D);
        ECLIPSE_BOOST_SECONDS = b.comment("Duracion del impulso (Esprintar mientras planeas, alas en V)")
                .defineInRange("boostSeconds", 2.5D, 0.5D, 20D);
        ECLIPSE_BOOST_SPEED = b.comment("Velocidad del impulso en bloques por tick (planeo normal ~0.6-1, cohete de elitros ~1.7)")
                .defineInRange("boostSpeed", 1.45D, 0.5D, 4D);
        ECLIPSE_BOOST_COST = b.comment("Segundos de aguante que gasta cada impulso de dia")
                .defineInRange("boostCostSeconds", 3D, 0D, 60D);
        ECLIPSE_BOOST_COOLDOWN = b.comment("Segundos de recarga del impulso")
                .defineInRange("boostCooldownSeconds", 6D, 0.5D, 120D);
        b.pop();

        // Opens "abyssMobs"; all ten values go through bal.
        b.comment("Enemigos del Abismo (v1.3)").push("abyssMobs");
        LARVA_HEALTH = bal(b.comment("Larva del Vacio: vida")
                .defineInRange("larvaHealth", 14.0D, 1D, 1000D));
        LARVA_DAMAGE = bal(b.comment("Larva del Vacio: dano")
                .defineInRange("larvaDamage", 4.0D, 0D, 1000D));
        GLUTTON_HEALTH = bal(b.comment("Larva glotona: vida")
                .defineInRange("gluttonHealth", 24.0D, 1D, 1000D));
        WATCHER_HEALTH = bal(b.comment("Ojo vigia: vida")
                .defineInRange("watcherHealth", 30.0D, 1D, 1000D));
        WATCHER_DAMAGE = bal(b.comment("Ojo vigia: dano del rayo")
                .defineInRange("watcherDamage", 6.0D, 0D, 1000D));
        BRUTE_HEALTH = bal(b.comment("Bruto del Vacio: vida")
                .defineInRange("bruteHealth", 90.0D, 1D, 1000D));
        BRUTE_DAMAGE = bal(b.comment("Bruto del Vacio: dano")
                .defineInRange("bruteDamage", 12.0D, 0D, 1000D));
        ECHO_ARCHITECT_HEALTH = bal(b.comment("Eco corrupto del Arquitecto: vida")
                .defineInRange("echoArchitectHealth", 160.0D, 1D, 10000D));
        ECHO_SHADOW_HEALTH = bal(b.comment("Eco corrupto de la Sombra: vida")
                .defineInRange("echoShadowHealth", 160.0D, 1D, 10000D));
        ECHO_CUSTODIAN_HEALTH = bal(b.comment("Eco corrupto del Custodio: vida")
                .defineInRange("echoCustodianHealth", 220.0D, 1D, 10000D));
        b.pop();

        // Opens "mossGolem", the last section; neither value is balanced.
        b.comment("Golems de musgo").push("mossGolem");
        MOSS_GROW_INTERVAL = b.comment("Segundos entre cada impulso de crecimiento a los cultivos")
                .defineInRange("growIntervalSeconds", 10D, 1D, 600D);
        MOSS_DELIVER_TO_STORAGE = b.comment("La cosecha va directa al almacen del dueno de la isla; si esta lleno, al cofre de la granja")
                .define("deliverToStorage", false);
        b.pop();

        // Built only after every push has been matched by a pop, so each key keeps the path it was
        // defined under.
        SPEC = b.build();
    }

    /**
     * Private constructor: the class only holds static handles and is never instantiated.
     */
    private GolemConfig() {
    }

    /**
     * Returns its argument unchanged so a definition can be wrapped inline; the type parameter
     * keeps the concrete DoubleValue, IntValue or BooleanValue type, so the assignments need no
     * cast.
     */
    private static <T extends ConfigValue<?>> T bal(T value) {
        BALANCED.add(value);
        return value;
    }

    /** Al cargar un archivo de balance anterior, vuelve a los valores validados. */
    public static void onLoad(ModConfigEvent.Loading event) {
        // The identity test comes first and short-circuits, so CONFIG_VERSION is read only while
        // this spec's own file is loading. A file stamped 7 goes on to the reset; one stamped 8 or
        // higher returns here.
        if (event.getConfig().getSpec() != SPEC
                || CONFIG_VERSION.get() >= BALANCE_VERSION) {
            return;
        }
        // Only handles registered through bal are reset; every other value keeps what the file
        // says.
        for (ConfigValue<?> value : BALANCED) {
            restore(value);
        }
        // Stamped after the reset so the next load returns early; later user edits then persist
        // until BALANCE_VERSION is raised again.
        CONFIG_VERSION.set(BALANCE_VERSION);
        // Writes the restored values and the new version back to disk.
        SPEC.save();
        FortressGolem.LOGGER.info("Config de Fortaleza Golem actualizada al balance v{}",
                BALANCE_VERSION);
    }

    /**
     * The type parameter captures the wildcard of ConfigValue<?>, so getDefault and set agree on
     * T; calling set directly on a ConfigValue<?> would not compile.
     */
    private static <T> void restore(ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    public static int seconds(DoubleValue seconds) {
        // Multiplies by 20 ticks per second, rounds and floors at 1: 0.8 s gives 16 ticks, 2.5 s
        // gives 50, and 0.01 s rounds to 0 and is raised to 1. The largest bound, 3600 s, gives
        // 72000 and fits in an int.
        return Math.max(1, (int) Math.round(seconds.get() * 20D));
    }

    /** Coste de una mejora, con los objetos inválidos ya descartados (y anotados en el log). */
    public static List<ItemStack> cost(RefugeUpgrade upgrade) {
        // Parses the current list on every call, keeping its order; duplicate entries become
        // separate stacks rather than being merged.
        List<ItemStack> result = new ArrayList<>();
        for (String entry : UPGRADE_COSTS.get(upgrade).get()) {
            ItemStack stack = parse(entry);
            if (stack != null) {
                result.add(stack);
            } else {
                // The warning repeats on every call for as long as the bad entry stays in the
                // file.
                FortressGolem.LOGGER.warn("Coste invalido para la mejora {}: '{}'", upgrade, entry);
            }
        }
        return result;
    }

    private static ItemStack parse(String entry) {
        // String.split drops trailing empty strings, so "mod:objeto*" yields one part and is read
        // with count 1, while "mod:objeto*2*3" yields three parts.
        String[] parts = entry.trim().split("\\*");
        // A null result is treated as an invalid entry below.
        ResourceLocation id = ResourceLocation.m_135820_(parts[0].trim());
        // Rejects an unparsable id, a key not present in the item registry and more than one '*';
        // the id is parsed before the part count is checked.
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id) || parts.length > 2) {
            return null;
        }
        // Default used when the entry has no '*' part.
        int count = 1;
        if (parts.length == 2) {
            try {
                // A count beyond the int range, such as "99999999999", throws
                // NumberFormatException and the entry is dropped.
                count = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // The count check rejects 0 and negative counts, so every stack returned by cost has at
        // least one item.
        return item != null && count >= 1 ? new ItemStack(item, count) : null;
    }
}

/*
 * Defines a tamed golem companion that takes orders, grows stronger through tiers, carries a
 * storage chest, opens a travel portal through a kneeling ritual, lets its owner ride on its
 * shoulder, and casts learned abilities and a lightning storm. Player clicks reach m_6071_, which
 * hands out tomes, chest fitting, storage access, capture, mounting, upgrades and healing in a
 * fixed order. Each tick, m_8119_ runs the rider, shield, awaken, emerge and storm countdowns and
 * then steps the portal phase chain. The AI step m_8024_ runs the curse, raid tracking, item
 * magnet, target pruning and combat. Synced data entries give the client what its animation
 * controllers read, while guardPos is shared by guard, patrol and collect orders.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.ai.DefendRaidGoal;
import com.renmeza.fortressgolem.entity.ai.GolemCollectItemsGoal;
import com.renmeza.fortressgolem.entity.ai.GolemFollowOwnerGoal;
import com.renmeza.fortressgolem.entity.ai.GolemPatrolGoal;
import com.renmeza.fortressgolem.entity.ai.GolemStompGoal;
import com.renmeza.fortressgolem.entity.ai.ReturnToGuardPosGoal;
import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.item.AbilityTomeItem;
import com.renmeza.fortressgolem.item.GolemReliquaryItem;
import com.renmeza.fortressgolem.network.AbilityPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RiderCooldownPacket;
import com.renmeza.fortressgolem.network.StormPackets;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.progress.LegacyCurse;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.storage.GolemStorage;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeTeleporter;
import com.renmeza.fortressgolem.world.RefugeTravel;
import com.renmeza.fortressgolem.world.RefugeVisits;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Server-only timers and order data sit in plain fields, and state the client must animate sits in
 * synced data entries. The save tag and the damaged-core item tag each persist their own subset of
 * this state.
 */
public class FortressGolemEntity extends TamableAnimal implements GeoEntity, BossCinematic.Host {

    /**
     * Each enum-like value is synced as a byte holding the enum ordinal and is decoded with the
     * enum's byId. Saving writes the enum name instead, so changing enum order affects only live
     * sync and not stored worlds.
     */
    private static final EntityDataAccessor<Byte> DATA_STATE =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_PORTAL_PHASE =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_TIER =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> DATA_SHIELD =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_HAS_CHEST =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Bitmask of learned abilities: each GolemAbility contributes its bit(), knowsAbility tests it
     * with AND, learnAbility sets it with OR, and forgetAbility clears it with AND NOT.
     */
    private static final EntityDataAccessor<Integer> DATA_ABILITIES =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135028_);
    /**
     * World game time, in ticks, at which each ability may next be used, indexed by GolemAbility
     * ordinal. ECHO shares this array with the manual abilities. The array is not written to the
     * save tag, so all cooldowns start at zero after a reload.
     */
    private final long[] abilityReadyAt = new long[GolemAbility.values().length];
    /**
     * Remaining Awaken ticks. Any value above zero means awakened, and tickAwaken lowers it by one
     * per server tick.
     */
    private static final EntityDataAccessor<Integer> DATA_AWAKEN =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fixed id so awaken and tickAwaken can find and remove the same attack-damage modifier.
     */
    private static final UUID AWAKEN_DAMAGE_ID =
            UUID.fromString("8b6f4c2e-1d3a-4e5b-9f70-2a6c1e9d4b53");
    /**
     * Lightning knowledge is kept as its own flag outside the ability bitmask. riderStorm, aiStorm
     * and learnLightning check it.
     */
    private static final EntityDataAccessor<Boolean> DATA_LIGHTNING =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Remaining storm ticks. A value above zero means storming, and tickStorm strikes on multiples
     * of the configured interval while counting down.
     */
    private static final EntityDataAccessor<Integer> DATA_STORM =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Remaining emerge ticks. startEmerging sets it to EMERGE_TOTAL and tickEmerge counts it down
     * to zero.
     */
    private static final EntityDataAccessor<Integer> DATA_EMERGE =
            SynchedEntityData.m_135353_(FortressGolemEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Emerge timeline in elapsed ticks from 1 to 100: the ground ring shows up to tick 80, the
     * rise effects run from tick 20 to tick 65, the burst fires at tick 65, and the standing pose
     * lasts until tick 80.
     */
    public static final int EMERGE_TOTAL = 100;
    public static final int EMERGE_RISE_START = 20;
    public static final int EMERGE_RISE_END = 65;
    public static final int EMERGE_STAND_END = 80;

    /**
     * Key under which saveCoreData's tag is stored inside the damaged core item dropped on death.
     */
    public static final String CORE_DATA = "GolemData";
    /**
     * True when the loaded data lacked the version marker ("V11" in core data, "V11Checked" in the
     * save tag). Saving writes the marker only while this is false, so the flag survives round
     * trips.
     */
    private boolean legacyCandidate;
    private int curseXp;
    /**
     * The curse cinematic owned by this golem. While it is active, m_8024_ skips every other AI
     * step after LegacyCurse.tick.
     */
    private final BossCinematic curse = new BossCinematic(this, "curse", 510, 24.0);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation SIT = RawAnimation.begin().thenLoop("sit");
    private static final RawAnimation KNEEL = RawAnimation.begin().thenPlayAndHold("kneel");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation CHEST_OPEN = RawAnimation.begin()
            .thenPlay("chest_open")
            .thenLoop("chest_open_idle");
    private static final RawAnimation CHEST_CLOSE = RawAnimation.begin().thenPlayAndHold("chest_close");
    private static final RawAnimation STAND_UP = RawAnimation.begin().thenPlayAndHold("stand_up");
    private static final RawAnimation STAND_UP_ONCE = RawAnimation.begin().thenPlay("stand_up");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar");
    private static final RawAnimation SUFFER = RawAnimation.begin().thenLoop("suffer");
    private static final RawAnimation STOMP = RawAnimation.begin().thenPlay("stomp");
    /**
     * Limb-swing level above which the walk loop plays and animation speed starts scaling with
     * movement.
     */
    private static final float WALK_THRESHOLD = 0.05f;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Guard and patrol targets must lie within GUARD_RADIUS of the guard point or of a patrol
     * point. During a raid, anything within RAID_RADIUS of the raid center also counts.
     */
    public static final double GUARD_RADIUS = 16.0;
    public static final double RAID_RADIUS = 48.0;
    /**
     * Upper bound enforced by addPatrolPoint. A patrol needs at least two points to count as
     * patrolling.
     */
    public static final int MAX_PATROL_POINTS = 8;
    private final List<BlockPos> patrolPoints = new ArrayList<>();
    private int patrolIndex;
    @Nullable
    private Raid defendingRaid;
    /**
     * Id of the last raid announced to the owner. Starting at -1 makes the first defended raid
     * announce once.
     */
    private int announcedRaid = -1;
    private boolean collectItems;
    private int collectRadius = 16;
    /**
     * Tick of the last "storage full" message. Starting at -1000 lets the first message through at
     * once, because 0 - (-1000) is at least the 400-tick gap.
     */
    private int lastFullNotice = -1000;

    /**
     * Ticks spent in the current portal phase. setPortalPhase resets it, and m_8119_ compares it
     * to the phase duration.
     */
    private int phaseTicks;
    /**
     * Tick of the last portal entry attempt. Starting at -100 allows use from tick 0, since 0 -
     * (-100) = 100 is at least the 40-tick gap.
     */
    private int lastPortalUse = -100;
    /**
     * Shared anchor: in GUARD it is the spot where the order was given, and in COLLECT it is the
     * collect-area center. Any other order clears it.
     */
    @Nullable
    private BlockPos guardPos;
    /**
     * UUID of the target the owner explicitly ordered. It lets that target through the guard-area
     * and boss filters, and it is cleared when the golem has no target.
     */
    @Nullable
    private UUID commandedTarget;
    @Nullable
    private UUID ritualPlayer;

    /**
     * Rider seat offset from the golem's feet, to the right side and upward. Both are multiplied
     * by getAwakenScale.
     */
    private static final double SHOULDER_SIDE = 1.3;
    private static final double SHOULDER_HEIGHT = 3.8;
    private static final double RIDER_LOOK_REACH = 8.0;
    private static final double RIDER_HIT_REACH = 5.5;
    private static final double RIDER_ASSIST_ANGLE = 70.0;
    /**
     * Rider attack and stomp cooldowns as game times. riderStompTicks is the delay before a stomp
     * lands, and wasRidden lets tickRider notice mount changes.
     */
    private long riderAttackReadyAt;
    private long riderStompReadyAt;
    private int riderStompCooldown;
    private int riderStompTicks;
    private boolean wasRidden;

    /**
     * stormReadyAt is the game time the rider can storm again. nextGroundSearch throttles the slow
     * column scan in teleportNear.
     */
    private long stormReadyAt;
    private long nextGroundSearch;

    /**
     * Shield window end and the earliest time a new shield may start. Both are game times set
     * together in shieldDamage.
     */
    private long shieldUntil;
    private long shieldReadyAt;

    private final GolemCombat combat = new GolemCombat(this);

    public FortressGolemEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
        m_274367_(1.5F);
        // Applies the stone tier's attributes at construction, since the synced data default alone
        // does not change attribute values.
        setTier(GolemTier.STONE);
    }

    /**
     * setTier overwrites five attributes per tier, including the three set here that it shares.
     * The two entries it never touches keep these values of 1.0 and 32.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22281_, 10.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * Lower numbers win when goals compete for the same flags. Sitting and stomping come first,
     * melee next, and movement orders (follow, raid, forced collect) before patrol and return,
     * with idle collecting, strolling and looking last.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(1, new GolemStompGoal(this));
        // Melee neither starts nor continues while the combat helper reports busy, so its own
        // moves are not interrupted by plain swings.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            public boolean m_8036_() {
                return !combat.isBusy() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !combat.isBusy() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(3, new GolemFollowOwnerGoal(this, 1.0, 10.0F, 3.0F, 24.0F));
        this.f_21345_.m_25352_(3, new DefendRaidGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new GolemCollectItemsGoal(this, 1.3, true));
        this.f_21345_.m_25352_(4, new GolemPatrolGoal(this, 0.8));
        this.f_21345_.m_25352_(4, new ReturnToGuardPosGoal(this, 0.9));
        this.f_21345_.m_25352_(5, new GolemCollectItemsGoal(this, 1.2, false));
        // Blocks random strolling while sitting, so an ordered SIT golem stays in place.
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean m_8036_() {
                return getGolemState() != GolemState.SIT && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Target goals: owner defense first, then retaliation. Last comes auto-targeting of
        // hostile, non-neutral mobs inside the area allowed by the current order.
        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
        // Auto-targeting only runs in the ATTACK and GUARD states. isInsideDefendedArea keeps a
        // guarding golem from chasing enemies outside its area.
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<Mob>(this, Mob.class, 5, true, false,
                target -> target instanceof Enemy && !(target instanceof NeutralMob)
                        && isInsideDefendedArea(target)) {
            @Override
            public boolean m_8036_() {
                GolemState state = getGolemState();
                return (state == GolemState.ATTACK || state == GolemState.GUARD) && super.m_8036_();
            }
        });
    }

    /**
     * Defaults for every synced entry: follow order, no portal, stone tier, no shield, chest,
     * storm, lightning, abilities or awaken, and no emerge.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, (byte) GolemState.FOLLOW.ordinal());
        this.f_19804_.m_135372_(DATA_PORTAL_PHASE, (byte) PortalPhase.NONE.ordinal());
        this.f_19804_.m_135372_(DATA_TIER, (byte) GolemTier.STONE.ordinal());
        this.f_19804_.m_135372_(DATA_SHIELD, false);
        this.f_19804_.m_135372_(DATA_HAS_CHEST, false);
        this.f_19804_.m_135372_(DATA_EMERGE, 0);
        this.f_19804_.m_135372_(DATA_STORM, 0);
        this.f_19804_.m_135372_(DATA_LIGHTNING, false);
        this.f_19804_.m_135372_(DATA_ABILITIES, 0);
        this.f_19804_.m_135372_(DATA_AWAKEN, 0);
    }

    public GolemTier getTier() {
        return GolemTier.byId(this.f_19804_.m_135370_(DATA_TIER));
    }

    /**
     * Writes the synced tier and the tier's base attributes. It then lowers current health if it
     * now exceeds the new maximum, which happens when moving to a tier with less max health.
     */
    public void setTier(GolemTier tier) {
        this.f_19804_.m_135381_(DATA_TIER, (byte) tier.ordinal());
        setBase(Attributes.f_22276_, tier.maxHealth());
        setBase(Attributes.f_22281_, tier.attackDamage());
        setBase(Attributes.f_22284_, tier.armor());
        setBase(Attributes.f_22285_, tier.toughness);
        setBase(Attributes.f_22279_, tier.speed());
        if (m_21223_() > m_21233_()) {
            m_21153_(m_21233_());
        }
    }

    /**
     * Attributes this entity lacks are skipped silently instead of failing.
     */
    private void setBase(Attribute attribute, double value) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /**
     * Accepts only the exact next tier's item. Returning true means the click was handled, even
     * when it only printed a message and consumed nothing. For example, a stone golem given a
     * diamond-tier item is told it needs the iron tier first.
     */
    private boolean tryUpgrade(Player player, ItemStack stack) {
        GolemTier target = GolemTier.byUpgradeItem(stack.m_41720_());
        if (target == null || !m_21830_(player) || target.ordinal() <= getTier().ordinal()) {
            return false;
        }
        // Any item for a tier above the next one lands here, because only one step up is allowed
        // at a time.
        GolemTier next = getTier().next();
        if (next != target) {
            player.m_5661_(Component.m_237110_("message.fortressgolem.needs_tier",
                    new Object[]{next.upgradeItem.m_41466_()}), true);
            return true;
        }
        // When bosses are required, the owner must have restored the boss tied to the next tier.
        // If the boss was defeated but not restored, the message points to the altar memento, and
        // otherwise it names the boss.
        if (next.requiredBoss != null && GolemConfig.REQUIRE_BOSSES.get()
                && player instanceof ServerPlayer serverPlayer) {
            CustodianProgress progress = CustodianProgress.get(serverPlayer.f_8924_);
            if (!progress.isRestored(player.m_20148_(), next.requiredBoss)) {
                boolean defeated = progress.hasDefeated(player.m_20148_(), next.requiredBoss);
                player.m_5661_(defeated
                        ? Component.m_237110_("message.fortressgolem.needs_altar",
                                new Object[]{next.displayName(), next.requiredBoss.memento().m_41466_()})
                        : Component.m_237110_("message.fortressgolem.needs_boss",
                                new Object[]{next.displayName(), next.requiredBoss.displayName()}), true);
                m_5496_(SoundEvents.f_12008_, 1.0F, 0.6F);
                return true;
            }
        }
        // After upgrading, health is refilled to the new maximum. The upgrade item is kept in
        // creative mode.
        setTier(next);
        m_21153_(m_21233_());
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        if (m_9236_() instanceof ServerLevel server) {
            Vec3 c = m_20182_().m_82520_(0.0, 2.3, 0.0);
            server.m_8767_(ParticleTypes.f_123767_, c.f_82479_, c.f_82480_, c.f_82481_, 60, 1.0, 1.4, 1.0, 0.3);
            server.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.0, 1.4, 1.0, 0.5);
        }
        m_5496_(SoundEvents.f_12471_, 1.5F, 0.6F);
        m_5496_(SoundEvents.f_11671_, 1.0F, 0.5F);
        m_5496_(ModSounds.GOLEM_MY_LORD.get(), 2.0F, 1.0F);
        player.m_5661_(Component.m_237110_(
                "message.fortressgolem.upgraded", new Object[]{next.displayName()}), true);
        GolemVoice.say(this, GolemVoice.Moment.UPGRADE);
        // STONE can never be the next tier, so default stands for NETHERITE here.
        String advancement = switch (next) {
            case IRON -> "tier_iron";
            case DIAMOND -> "tier_diamond";
            case STARBORN -> "tier_starborn";
            default -> "tier_netherite";
        };
        ModAdvancements.grant(player, advancement);
        return true;
    }

    /**
     * Healing needs a positive configured amount and missing health. A config value of 0 for an
     * item disables healing with it and lets the click fall through.
     */
    private boolean tryHeal(Player player, ItemStack stack) {
        float amount = 0.0F;
        if (stack.m_150930_(Items.f_42416_)) {
            amount = GolemConfig.HEAL_INGOT.get().floatValue();
        } else if (stack.m_150930_(Items.f_41913_)) {
            amount = GolemConfig.HEAL_BLOCK.get().floatValue();
        }
        if (amount <= 0.0F || m_21223_() >= m_21233_()) {
            return false;
        }
        m_5634_(amount);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // Pitch is 0.6 plus the difference of two random floats times 0.15, so it varies within
        // 0.45 to 0.75.
        m_5496_(SoundEvents.f_12009_, 1.0F, 0.6F + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.15F);
        return true;
    }

    /**
     * Builds the small tag that survives death inside the damaged core: tier, chest, lightning,
     * ability mask, version marker and custom name. Position, orders and cooldowns are not
     * included.
     */
    public CompoundTag saveCoreData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Tier", getTier().name());
        tag.m_128379_("HasChest", hasChest());
        tag.m_128379_("Lightning", knowsLightning());
        tag.m_128405_("Abilities", this.f_19804_.m_135370_(DATA_ABILITIES));
        if (!this.legacyCandidate) {
            tag.m_128379_("V11", true);
        }
        if (m_8077_()) {
            tag.m_128359_("CustomName", Component.Serializer.m_130703_(m_7770_()));
        }
        return tag;
    }

    /**
     * Reverse of saveCoreData. Health is refilled after the tier is set, and a missing "V11" key
     * marks the golem as a legacy candidate.
     */
    public void loadCoreData(CompoundTag tag) {
        setTier(GolemTier.byName(tag.m_128461_("Tier")));
        m_21153_(m_21233_());
        setHasChest(tag.m_128471_("HasChest"));
        this.f_19804_.m_135381_(DATA_LIGHTNING, tag.m_128471_("Lightning"));
        this.f_19804_.m_135381_(DATA_ABILITIES, tag.m_128451_("Abilities"));
        this.legacyCandidate = !tag.m_128441_("V11");
        if (tag.m_128441_("CustomName")) {
            m_6593_(Component.Serializer.m_130701_(tag.m_128461_("CustomName")));
        }
    }

    /**
     * wasDead makes sure the core is created only on the transition into death, not on a repeated
     * call. Untamed golems, and deaths on the client, produce no core.
     */
    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = this.f_20890_;
        super.m_6667_(source);
        if (wasDead || !this.f_20890_ || !(m_9236_() instanceof ServerLevel server) || m_21805_() == null) {
            return;
        }
        ItemStack core = new ItemStack(ModItems.DAMAGED_CORE.get());
        core.m_41784_().m_128365_(CORE_DATA, saveCoreData());
        if (m_269323_() instanceof Player owner) {
            BlockPos pos = m_20183_();
            owner.m_213846_(Component.m_237110_("message.fortressgolem.fallen",
                    new Object[]{pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()}));
            // For the one damage type checked here, the core goes straight to the owner's
            // inventory, or is dropped at the owner if the inventory is full, and nothing drops at
            // the golem.
            if (source.m_276093_(DamageTypes.f_268724_)) {
                if (!owner.m_150109_().m_36054_(core)) {
                    owner.m_36176_(core, false);
                }
                return;
            }
        }
        m_5552_(core, 1.0F);
        server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                m_20185_(), m_20186_() + 1.5, m_20189_(), 120, 1.0, 1.5, 1.0, 0.2);
    }

    public GolemState getGolemState() {
        return GolemState.byId(this.f_19804_.m_135370_(DATA_STATE));
    }

    public void setGolemState(GolemState state) {
        this.f_19804_.m_135381_(DATA_STATE, (byte) state.ordinal());
    }

    @Nullable
    public BlockPos getGuardPos() {
        return guardPos;
    }

    /**
     * Order handling: SIT sets both sitting flags, GUARD stores the current block as the guard
     * point, and SIT or FOLLOW drop any target. Every order stops current navigation and tells the
     * owner, naming the patrol size when guarding with a patrol.
     */
    public void applyOrder(GolemState state) {
        setGolemState(state);
        boolean sit = state == GolemState.SIT;
        m_21839_(sit);
        m_21837_(sit);
        guardPos = state == GolemState.GUARD ? m_20183_() : null;
        if (state == GolemState.SIT || state == GolemState.FOLLOW) {
            m_6710_(null);
            commandedTarget = null;
        }
        m_21573_().m_26573_();
        // The message key comes from the lowercased enum name, for example GUARD gives
        // "...state.guard".
        notifyOwner(state == GolemState.GUARD && isPatrolling()
                ? Component.m_237110_("message.fortressgolem.state.guard_patrol",
                        new Object[]{patrolPoints.size()})
                : Component.m_237115_("message.fortressgolem.state." + state.name().toLowerCase()));
    }

    /**
     * Two or more points are needed. A single saved point still leaves the golem guarding its
     * guard point.
     */
    public boolean isPatrolling() {
        return patrolPoints.size() >= 2;
    }

    public List<BlockPos> getPatrolPoints() {
        return patrolPoints;
    }

    public int getPatrolIndex() {
        return patrolIndex;
    }

    /**
     * Wraps around the list. With 3 points, index 2 advances to 0, and an empty list keeps the
     * index at 0 through the max(1, ...) guard.
     */
    public void advancePatrol() {
        patrolIndex = (patrolIndex + 1) % Math.max(1, patrolPoints.size());
    }

    /**
     * Returns false once MAX_PATROL_POINTS (8) are stored, leaving the list unchanged.
     */
    public boolean addPatrolPoint(BlockPos pos) {
        if (patrolPoints.size() >= MAX_PATROL_POINTS) {
            return false;
        }
        patrolPoints.add(pos.m_7949_());
        return true;
    }

    public void clearPatrol() {
        patrolPoints.clear();
        patrolIndex = 0;
    }

    public boolean hasChest() {
        return this.f_19804_.m_135370_(DATA_HAS_CHEST);
    }

    public void setHasChest(boolean hasChest) {
        this.f_19804_.m_135381_(DATA_HAS_CHEST, hasChest);
    }

    /**
     * Works only for the owner with the storage item on a golem without a chest. Fitting sets the
     * synced chest flag, consumes the item outside creative, and shows effects behind the golem.
     */
    private boolean tryEquipChest(Player player, ItemStack stack) {
        if (hasChest() || !stack.m_150930_(ModItems.GOLEM_STORAGE.get()) || !m_21830_(player)) {
            return false;
        }
        setHasChest(true);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        m_5496_(SoundEvents.f_11677_, 1.2F, 0.7F);
        m_5496_(SoundEvents.f_11889_, 0.8F, 0.6F);
        if (m_9236_() instanceof ServerLevel server) {
            // Effect point 0.9 blocks behind the body facing and 2.7 blocks up, where the chest
            // sits on the back.
            Vec3 back = m_20182_().m_82549_(forward().m_82490_(-0.9)).m_82520_(0.0, 2.7, 0.0);
            server.m_8767_(ParticleTypes.f_123809_, back.f_82479_, back.f_82480_, back.f_82481_,
                    40, 0.4, 0.4, 0.4, 0.6);
            server.m_8767_(ParticleTypes.f_123789_, back.f_82479_, back.f_82480_, back.f_82481_,
                    20, 0.3, 0.3, 0.3, 0.05);
        }
        player.m_5661_(Component.m_237115_("message.fortressgolem.chest_equipped"), true);
        ModAdvancements.grant(player, "golem_chest");
        return true;
    }

    public boolean isCollectingItems() {
        return collectItems;
    }

    /**
     * Item collecting can only be turned on while a chest is fitted. Without one, the flag stays
     * false.
     */
    public void setCollectingItems(boolean collect) {
        this.collectItems = collect && hasChest();
    }

    public int getCollectRadius() {
        return collectRadius;
    }

    /**
     * Reuses guardPos as the collect center and clears targets and sitting. Without a chest, only
     * the owner is told and the state is left unchanged.
     */
    public void orderCollect(BlockPos center, int radius) {
        if (!hasChest()) {
            notifyOwner(Component.m_237115_("message.fortressgolem.needs_chest"));
            return;
        }
        setGolemState(GolemState.COLLECT);
        m_21839_(false);
        m_21837_(false);
        guardPos = center.m_7949_();
        collectRadius = radius;
        m_6710_(null);
        commandedTarget = null;
        m_21573_().m_26573_();
        notifyOwner(Component.m_237110_("message.fortressgolem.state.collect", new Object[]{radius}));
    }

    /**
     * Square area, not a circle, measured from the block center with one block of slack. A radius
     * of 16 accepts points up to 17 blocks away on x and z, at any height.
     */
    private boolean isInsideCollectArea(Vec3 pos) {
        return guardPos != null
                && Math.abs(pos.f_82479_ - (guardPos.m_123341_() + 0.5)) <= collectRadius + 1.0
                && Math.abs(pos.f_82481_ - (guardPos.m_123343_() + 0.5)) <= collectRadius + 1.0;
    }

    /**
     * Requires a chest, a live item entity, an owner and a running server. The first item check
     * must be false, and the owner's shared storage must have room for the stack.
     */
    public boolean canCollect(ItemEntity item) {
        return hasChest() && item.m_6084_() && !item.m_32063_() && m_21805_() != null
                && m_9236_().m_7654_() != null
                && GolemStorage.canFit(m_9236_().m_7654_(), m_21805_(), item.m_32055_());
    }

    /**
     * Runs in two passes. The magnet pass pulls matching items in the magnet radius (2 blocks
     * vertically) toward a point one block above the feet. The intake pass stores items within 1.5
     * blocks horizontally and 1 block vertically into the owner's storage.
     */
    private void collectTouchingItems(ServerLevel server) {
        Vec3 center = m_20182_().m_82520_(0.0, 1.0, 0.0);
        for (ItemEntity item : server.m_6443_(ItemEntity.class,
                m_20191_().m_82377_(GolemConfig.MAGNET_RADIUS.get(), 2.0, GolemConfig.MAGNET_RADIUS.get()),
                this::canCollect)) {
            // Items already within 0.1 block of the pull point, a squared distance of 0.01, are
            // left still to avoid a zero-length normalize.
            Vec3 pull = center.m_82546_(item.m_20182_());
            if (pull.m_82556_() > 0.01) {
                item.m_20256_(pull.m_82541_().m_82490_(0.35));
                item.f_19812_ = true;
            }
        }
        boolean full = false;
        for (ItemEntity item : server.m_6443_(ItemEntity.class,
                m_20191_().m_82377_(1.5, 1.0, 1.5), e -> e.m_6084_() && !e.m_32063_())) {
            ItemStack stack = item.m_32055_();
            int before = stack.m_41613_();
            // Insertion gets a copy, and the count difference gives what was taken. For example,
            // 64 in and 40 back means 24 taken, and the item entity is shrunk to the 40 that are
            // left.
            ItemStack rest = GolemStorage.insert(server.m_7654_(), m_21805_(), stack.m_41777_());
            int taken = before - rest.m_41613_();
            if (taken > 0) {
                m_7938_(item, taken);
                if (rest.m_41619_()) {
                    item.m_146870_();
                } else {
                    item.m_32045_(rest);
                }
            }
            full |= !rest.m_41619_();
        }
        // The full notice is throttled to one per 400 ticks (20 seconds), no matter how many items
        // were rejected.
        if (full && f_19797_ - lastFullNotice >= 400) {
            lastFullNotice = f_19797_;
            notifyOwner(Component.m_237115_("message.fortressgolem.storage_full"));
        }
    }

    @Nullable
    public Raid getDefendingRaid() {
        return defendingRaid;
    }

    /**
     * Only a guarding golem looks for a raid at its position. The raid is kept only when its first
     * status check passes and its second fails, and the owner is told once per raid id.
     */
    private void updateDefendingRaid(ServerLevel server) {
        Raid raid = getGolemState() == GolemState.GUARD ? server.m_8832_(m_20183_()) : null;
        defendingRaid = raid != null && raid.m_37782_() && !raid.m_37706_() ? raid : null;
        if (defendingRaid != null && defendingRaid.m_37781_() != announcedRaid) {
            announcedRaid = defendingRaid.m_37781_();
            m_5496_(SoundEvents.f_12363_, 1.5F, 0.5F);
            notifyOwner(Component.m_237115_("message.fortressgolem.raid"));
        }
    }

    /**
     * Ordering an attack stands a sitting golem up into FOLLOW first, so the target goals and
     * movement can act on the target.
     */
    public void orderAttack(LivingEntity target) {
        if (getGolemState() == GolemState.SIT) {
            setGolemState(GolemState.FOLLOW);
            m_21839_(false);
            m_21837_(false);
        }
        commandedTarget = target.m_20148_();
        m_6710_(target);
        notifyOwner(Component.m_237110_("message.fortressgolem.attack_target", new Object[]{target.m_5446_()}));
    }

    private void notifyOwner(Component message) {
        if (m_269323_() instanceof Player owner) {
            owner.m_5661_(message, true);
        }
    }

    /**
     * Decides where auto-targets and kept targets may be. In COLLECT it is the collect square.
     * Outside GUARD it is anywhere. In GUARD an ordered target, a raider within 48 blocks of the
     * raid, or anything within 16 blocks of any patrol point (or of the guard point when not
     * patrolling) is accepted. A missing guard point accepts everything.
     */
    private boolean isInsideDefendedArea(LivingEntity target) {
        if (getGolemState() == GolemState.COLLECT) {
            return isInsideCollectArea(target.m_20182_());
        }
        if (getGolemState() != GolemState.GUARD) {
            return true;
        }
        if (commandedTarget != null && commandedTarget.equals(target.m_20148_())) {
            return true;
        }
        if (defendingRaid != null && defendingRaid.m_37780_().m_203195_(target.m_20182_(), RAID_RADIUS)) {
            return true;
        }
        if (isPatrolling()) {
            return patrolPoints.stream().anyMatch(p -> p.m_203195_(target.m_20182_(), GUARD_RADIUS));
        }
        return guardPos == null || guardPos.m_203195_(target.m_20182_(), GUARD_RADIUS);
    }

    /**
     * AI step order matters: the curse runs first and, while active, suppresses raid tracking,
     * item collecting, target checks and combat.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (m_9236_() instanceof ServerLevel curseLevel) {
            LegacyCurse.tick(this, curseLevel);
            if (curse.isActive()) {
                return;
            }
        }
        // Raid state is refreshed once per second (every 20 ticks).
        if (f_19797_ % 20 == 0 && m_9236_() instanceof ServerLevel server) {
            updateDefendingRaid(server);
        }
        // Item intake runs every other tick when collecting is enabled or during a COLLECT order,
        // and only for an owned golem.
        if ((collectItems || getGolemState() == GolemState.COLLECT)
                && f_19797_ % 2 == 0 && m_21805_() != null
                && m_9236_() instanceof ServerLevel itemServer) {
            collectTouchingItems(itemServer);
        }
        // Drops a target that has left the allowed area, that may no longer be attacked, or any
        // target while sitting. With no target, the ordered-target id is cleared too.
        LivingEntity target = m_5448_();
        if (target == null) {
            commandedTarget = null;
        } else if (!isInsideDefendedArea(target) || getGolemState() == GolemState.SIT
                || !m_6779_(target)) {
            m_6710_(null);
        }
        if (m_9236_() instanceof ServerLevel combatServer) {
            combat.tick(combatServer);
        }
    }

    public GolemCombat combat() {
        return combat;
    }

    public boolean hasCommandedTarget() {
        return commandedTarget != null;
    }

    /**
     * The portal phase is synced so the client can play the kneel, chest and particle effects.
     */
    public PortalPhase getPortalPhase() {
        return PortalPhase.byId(this.f_19804_.m_135370_(DATA_PORTAL_PHASE));
    }

    /**
     * Changing phase always restarts the phase tick counter.
     */
    private void setPortalPhase(PortalPhase phase) {
        this.f_19804_.m_135381_(DATA_PORTAL_PHASE, (byte) phase.ordinal());
        phaseTicks = 0;
    }

    public boolean isPortalOpen() {
        PortalPhase phase = getPortalPhase();
        return phase == PortalPhase.OPENING || phase == PortalPhase.OPEN;
    }

    /**
     * Starts the ritual only from the idle phase. It remembers the player to face, stops movement
     * and drops any target before kneeling.
     */
    public void startRitual(Player player) {
        if (getPortalPhase() != PortalPhase.NONE) {
            return;
        }
        ritualPlayer = player.m_20148_();
        m_21573_().m_26573_();
        m_6710_(null);
        changePhase(PortalPhase.KNEEL);
    }

    /**
     * Closing only applies to an opening or open portal. Other phases finish on their own timers.
     */
    public void closePortal() {
        PortalPhase phase = getPortalPhase();
        if (phase == PortalPhase.OPEN || phase == PortalPhase.OPENING) {
            changePhase(PortalPhase.CLOSING);
        }
    }

    /**
     * Counts as in combat with a live target, when hurt by something within the last 100 ticks (5
     * seconds), or with any live boss of the three listed types within 32 blocks.
     */
    public boolean isInCombat() {
        if (m_5448_() != null && m_5448_().m_6084_()) {
            return true;
        }
        if (m_21188_() != null && f_19797_ - m_21213_() < 100) {
            return true;
        }
        return !m_9236_().m_6443_(Monster.class, m_20191_().m_82400_(32.0),
                m -> m.m_6084_() && (m instanceof FallenArchitectEntity
                        || m instanceof ShadowOfTheCoreEntity
                        || m instanceof FirstCustodianEntity)).isEmpty();
    }

    /**
     * Owner click handling: from idle it starts the ritual unless in combat. It closes an opening
     * or open portal and ignores the click during kneel, closing and standing.
     */
    public void onOwnerLeftClick(Player player) {
        if (getPortalPhase() == PortalPhase.NONE && isInCombat()) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.portal.combat"), true);
            return;
        }
        switch (getPortalPhase()) {
            case NONE -> startRitual(player);
            case OPENING, OPEN -> closePortal();
            default -> { }
        }
    }

    /**
     * Horizontal unit vector from body yaw in degrees. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
     * 0, 0).
     */
    private Vec3 forward() {
        float yaw = f_20883_ * 0.017453292F;
        return new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
    }

    public Vec3 getChestCenter() {
        return m_20182_().m_82549_(forward().m_82490_(0.85)).m_82520_(0.0, 2.55, 0.0);
    }

    /**
     * Players inside this box, 1.8 blocks wide and 3.4 tall, centered 1.6 blocks in front of the
     * golem, are sent through the open portal.
     */
    public AABB getPortalEntryBox() {
        Vec3 c = m_20182_().m_82549_(forward().m_82490_(1.6));
        return new AABB(c.f_82479_ - 0.9, m_20186_(), c.f_82481_ - 0.9, c.f_82479_ + 0.9, m_20186_() + 3.4,
                c.f_82481_ + 0.9);
    }

    /**
     * Sets the phase on both sides, but sounds and dust are played only on the server.
     */
    private void changePhase(PortalPhase phase) {
        setPortalPhase(phase);
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        Vec3 chest = getChestCenter();
        switch (phase) {
            case OPENING -> {
                m_5496_(ModSounds.GOLEM_CHEST_OPEN.get(), 1.5F, 0.6F);
                m_5496_(SoundEvents.f_12056_, 1.2F, 0.5F);
                dust(server, chest, 30, 0.6);
            }
            case OPEN -> m_5496_(ModSounds.GOLEM_PORTAL_OPEN.get(), 1.5F, 0.7F);
            case KNEEL -> m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.2F, 0.6F);
            case CLOSING -> {
                m_5496_(ModSounds.GOLEM_CHEST_CLOSE.get(), 1.5F, 0.7F);
                m_5496_(SoundEvents.f_12055_, 1.2F, 0.5F);
                dust(server, chest, 20, 0.5);
            }
            case STANDING -> {
                m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.0F, 0.75F);
                dust(server, m_20182_().m_82520_(0.0, 0.1, 0.0), 30, 1.2);
            }
            default -> { }
        }
    }

    /**
     * Block dust spreads less vertically than horizontally, and the second particle uses a quarter
     * of the count. For example, count 30 gives 7 extra particles.
     */
    private void dust(ServerLevel server, Vec3 at, int count, double spread) {
        server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                at.f_82479_, at.f_82480_, at.f_82481_, count, spread, spread * 0.4, spread, 0.15);
        server.m_8767_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_, at.f_82481_,
                count / 4, spread, spread * 0.3, spread, 0.02);
    }

    /**
     * Timed cues inside phases: at kneel tick 8 the voice line, at tick 22 the ground hit, and at
     * opening tick 15 a second chest sound. While open, an ambient sound plays every 50 ticks and
     * every live non-spectator player in the entry box is checked each tick.
     */
    private void tickPhaseEffects(ServerLevel server, PortalPhase phase) {
        if (phase == PortalPhase.KNEEL && phaseTicks == 8) {
            m_5496_(ModSounds.GOLEM_MY_LORD.get(), 2.0F, 1.0F);
            GolemVoice.say(this, GolemVoice.Moment.PORTAL);
        } else if (phase == PortalPhase.KNEEL && phaseTicks == 22) {
            m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.6F, 0.45F);
            dust(server, m_20182_().m_82549_(forward().m_82490_(-0.4)).m_82520_(0.0, 0.1, 0.0), 40, 1.2);
        } else if (phase == PortalPhase.OPENING && phaseTicks == 15) {
            m_5496_(ModSounds.GOLEM_CHEST_OPEN.get(), 1.2F, 0.5F);
        } else if (phase == PortalPhase.OPEN) {
            if (phaseTicks % 50 == 0) {
                m_5496_(ModSounds.GOLEM_PORTAL_AMBIENT.get(), 0.7F, 0.8F);
            }
            for (ServerPlayer player : server.m_6443_(ServerPlayer.class, getPortalEntryBox(),
                    p -> p.m_6084_() && !p.m_5833_())) {
                enterPortal(player);
            }
        }
    }

    /**
     * Entry needs the OPEN phase, at least 40 ticks since the last attempt, and the travel rules'
     * approval. A denied visit also stamps the time, so the refusal message repeats at most every
     * 40 ticks.
     */
    private void enterPortal(ServerPlayer player) {
        if (getPortalPhase() != PortalPhase.OPEN || f_19797_ - lastPortalUse < 40
                || !RefugeTravel.canUsePortal(player)) {
            return;
        }
        if (m_21805_() != null && !RefugeVisits.mayEnter(player, m_21805_())) {
            lastPortalUse = f_19797_;
            player.m_5661_(Component.m_237115_("message.fortressgolem.visit.portal_denied"), true);
            return;
        }
        lastPortalUse = f_19797_;
        RefugeTravel.enterRefuge(player, this);
    }

    /**
     * The client only draws portal particles. The server ticks rider, shield, awaken, emerge and
     * storm state every tick, then runs the portal phase chain only when a ritual is in progress.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!(m_9236_() instanceof ServerLevel server)) {
            PortalPhase clientPhase = getPortalPhase();
            if (clientPhase == PortalPhase.OPEN || clientPhase == PortalPhase.OPENING) {
                spawnPortalParticles();
            }
            return;
        }
        tickRider(server);
        tickAbilities(server);
        tickAwaken(server);
        tickEmerge(server);
        tickStorm(server);

        PortalPhase phase = getPortalPhase();
        if (phase == PortalPhase.NONE) {
            return;
        }

        // During any ritual phase the golem is held in place, turns toward the ritual player, and
        // counts phase ticks.
        m_21573_().m_26573_();
        faceRitualPlayer();
        phaseTicks++;
        tickPhaseEffects(server, phase);

        // Chain KNEEL to OPENING to OPEN to CLOSING to STANDING to NONE, each after its duration.
        // The extra phase check skips advancing when the phase changed earlier in this tick, so
        // that change is not overwritten.
        if (phaseTicks >= phase.duration && getPortalPhase() == phase) {
            switch (phase) {
                case OPENING -> changePhase(PortalPhase.OPEN);
                case OPEN -> changePhase(PortalPhase.CLOSING);
                case KNEEL -> changePhase(PortalPhase.OPENING);
                case CLOSING -> changePhase(PortalPhase.STANDING);
                case STANDING -> {
                    changePhase(PortalPhase.NONE);
                    ritualPlayer = null;
                }
                default -> { }
            }
        }
    }

    /**
     * Turns toward the ritual player only while kneeling. A player who cannot be found leaves the
     * yaw unchanged.
     */
    private void faceRitualPlayer() {
        if (ritualPlayer == null || getPortalPhase() != PortalPhase.KNEEL) {
            return;
        }
        Player player = m_9236_().m_46003_(ritualPlayer);
        if (player != null) {
            double dx = player.m_20185_() - m_20185_();
            double dz = player.m_20189_() - m_20189_();
            // atan2 in radians times 180/pi gives degrees, minus 90 to match entity yaw. The turn
            // is limited to 10 degrees per tick.
            float target = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
            float yaw = Mth.m_14148_(m_146908_(), target, 10.0F);
            m_146922_(yaw);
            m_5618_(yaw);
            m_5616_(yaw);
        }
    }

    /**
     * Client-side only: each tick three particles leave the chest center along a ring that turns
     * with the tick count, pushed slightly forward.
     */
    private void spawnPortalParticles() {

        Vec3 c = getChestCenter();
        float yaw = f_20883_ * 0.017453292F;
        double fx = -Mth.m_14031_(yaw);
        double fz = Mth.m_14089_(yaw);
        double rx = Mth.m_14089_(yaw);
        double rz = Mth.m_14031_(yaw);

        // three particles spaced evenly on a rotating ring, flung out of the chest
        for (int i = 0; i < 3; i++) {

            // The ring advances 0.25 radians per tick, and the three particles stay 120 degrees
            // apart. The radius varies between 1.1 and 1.4 per particle.
            double a = f_19797_ * 0.25 + i * (Math.PI * 2 / 3);
            double r = 1.1 + f_19796_.m_188500_() * 0.3;
            double side = Math.cos(a) * r;
            double up = Math.sin(a) * r;
            m_9236_().m_7106_(ParticleTypes.f_123760_,
                    c.f_82479_, c.f_82480_, c.f_82481_,
                    rx * side + fx * 0.6, up, rz * side + fz * 0.6);
        }
    }

    /**
     * Adds two extra conditions to the base check: any portal phase other than NONE and the
     * emerging window.
     */
    @Override
    protected boolean m_6107_() {
        return super.m_6107_() || getPortalPhase() != PortalPhase.NONE || isEmerging();
    }

    public boolean isStorming() {
        return this.f_19804_.m_135370_(DATA_STORM) > 0;
    }

    public int getStormTicks() {
        return this.f_19804_.m_135370_(DATA_STORM);
    }

    public boolean knowsLightning() {
        return this.f_19804_.m_135370_(DATA_LIGHTNING);
    }

    public void forgetLightning() {
        this.f_19804_.m_135381_(DATA_LIGHTNING, false);
    }

    @Override
    public BossCinematic cinematic() {
        return curse;
    }

    public BossCinematic curseScene() {
        return curse;
    }

    public boolean isLegacyCandidate() {
        return legacyCandidate;
    }

    public void setLegacyCandidate(boolean candidate) {
        this.legacyCandidate = candidate;
    }

    public int getCurseXp() {
        return curseXp;
    }

    public void setCurseXp(int xp) {
        this.curseXp = xp;
    }

    /**
     * Tests the ability's bit in the synced mask. A mask of 0 knows nothing.
     */
    public boolean knowsAbility(GolemAbility ability) {
        return (this.f_19804_.m_135370_(DATA_ABILITIES) & ability.bit()) != 0;
    }

    public void forgetAbility(GolemAbility ability) {
        this.f_19804_.m_135381_(DATA_ABILITIES,
                this.f_19804_.m_135370_(DATA_ABILITIES) & ~ability.bit());
    }

    public void learnAbility(GolemAbility ability) {
        this.f_19804_.m_135381_(DATA_ABILITIES,
                this.f_19804_.m_135370_(DATA_ABILITIES) | ability.bit());
    }

    /**
     * A known ability only prints a message and keeps the tome. Otherwise the bit is set, the tome
     * is consumed outside creative, and the learned message uses the ability id in its key.
     */
    private void learnAbility(Player player, GolemAbility ability, ItemStack book) {
        if (knowsAbility(ability)) {
            player.m_5661_(Component.m_237110_("message.fortressgolem.ability.known",
                    new Object[]{ability.displayName()}), true);
            return;
        }
        learnAbility(ability);
        if (!player.m_150110_().f_35937_) {
            book.m_41774_(1);
        }
        m_5496_(SoundEvents.f_11887_, 1.5F, 0.8F);
        m_5496_(SoundEvents.f_11739_, 1.2F, 1.2F);
        if (m_9236_() instanceof ServerLevel server) {
            Vec3 c = m_20182_().m_82520_(0.0, 2.4, 0.0);
            server.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.2, 1.6, 1.2, 0.8);
            server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 30, 1.0, 1.4, 1.0, 0.1);
        }
        player.m_5661_(Component.m_237115_(
                "message.fortressgolem.ability.learned." + ability.id), true);
    }

    /**
     * Owner-only manual cast. It checks knowledge, then the per-ability cooldown, then runs the
     * effect. The cooldown is stored and sent to the player only after an effect actually ran.
     */
    public void useAbility(ServerPlayer player, GolemAbility ability) {
        if (!m_21830_(player)) {
            return;
        }
        if (!knowsAbility(ability)) {
            player.m_5661_(Component.m_237110_("message.fortressgolem.ability.unknown",
                    new Object[]{ability.displayName()}), true);
            return;
        }
        long now = m_9236_().m_46467_();
        long readyAt = abilityReadyAt[ability.ordinal()];
        // The remaining seconds are rounded up. For example, 21 ticks left gives (21 + 19) / 20 =
        // 2 seconds, and exactly 20 ticks gives 1.
        if (now < readyAt) {
            player.m_5661_(Component.m_237110_("message.fortressgolem.ability.cooldown",
                    new Object[]{ability.displayName(), (readyAt - now + 19) / 20}), true);
            return;
        }
        int cooldown;
        switch (ability) {
            // A pillar that found no floor spot returns early without starting a cooldown. The
            // pillar and awaken cooldowns include their durations, so the countdown ends after the
            // effect itself has ended.
            case PILLAR -> {
                if (!plantPillar((ServerLevel) m_9236_())) {
                    return;
                }
                cooldown = GolemConfig.seconds(GolemConfig.PILLAR_COOLDOWN)
                        + GolemConfig.seconds(GolemConfig.PILLAR_DURATION);
            }
            case ROAR -> {
                roar((ServerLevel) m_9236_(), false);
                cooldown = GolemConfig.seconds(GolemConfig.ROAR_COOLDOWN);
            }
            case AWAKEN -> {
                awaken((ServerLevel) m_9236_());
                cooldown = GolemConfig.seconds(GolemConfig.AWAKEN_COOLDOWN)
                        + GolemConfig.seconds(GolemConfig.AWAKEN_DURATION);
            }
            case LUNAR -> {
                lunarJudgement((ServerLevel) m_9236_());
                cooldown = GolemConfig.seconds(GolemConfig.LUNAR_COOLDOWN);
            }
            // Abilities without a case here, ECHO included (it fires from tryEcho), return without
            // a cooldown.
            default -> {
                return;
            }
        }
        abilityReadyAt[ability.ordinal()] = now + cooldown;
        ModNetwork.sendTo(player, new AbilityPackets.Cooldown(ability.ordinal(), cooldown, cooldown));
    }

    /**
     * Pillars per cast by tier. The switch has no default, so adding a tier requires adding a case
     * here.
     */
    public static int pillarCount(GolemTier tier) {
        return switch (tier) {
            case STONE -> 1;
            case IRON -> 2;
            case DIAMOND -> 4;
            case NETHERITE, STARBORN -> 6;
        };
    }

    /**
     * Places pillars around the golem and reports whether any landed. The animation and sound play
     * only when at least one did.
     */
    private boolean plantPillar(ServerLevel server) {
        int count = pillarCount(getTier());
        boolean planted = false;
        for (int i = 0; i < count; i++) {
            // Angle offsets from the golem's yaw: 1 pillar straight ahead at 3 blocks, 2 pillars
            // at -45 and 45 degrees, 4 pillars at 0, 90, 180 and 270 degrees, and 6 pillars every
            // 60 degrees, all at 3.5 blocks.
            double angle = count == 1 ? 0.0
                    : count == 2 ? (i == 0 ? -45.0 : 45.0)
                    : i * 360.0 / count;
            Vec3 dir = Vec3.m_82498_(0.0F, m_146908_() + (float) angle);
            planted |= plantPillarAt(server, m_20182_().m_82549_(dir.m_82490_(count == 1 ? 3.0 : 3.5)));
        }
        if (planted) {
            triggerAnim("attack", "stomp");
            m_5496_(ModSounds.GOLEM_STOMP.get(), 1.2F, 1.1F);
        }
        return planted;
    }

    private boolean plantPillarAt(ServerLevel server, Vec3 spot) {
        BlockPos base = BlockPos.m_274446_(spot);
        // scan from above to below for a solid floor with two free blocks on top
        for (int dy = 3; dy >= -4; dy--) {
            BlockPos p = base.m_6630_(dy);
            // A spot needs a block below that passes the floor check, with the spot and the block
            // above it both passing the empty check. Otherwise the scan moves one block lower.
            if (!server.m_8055_(p.m_7495_()).m_280296_()
                    || !server.m_8055_(p).m_60795_() || !server.m_8055_(p.m_7494_()).m_60795_()) {
                continue;
            }
            GuardianPillarEntity pillar = ModEntities.GUARDIAN_PILLAR.get().m_20615_(server);
            if (pillar == null) {
                return false;
            }
            pillar.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 0.0F, 0.0F);
            pillar.setup(this);
            server.m_7967_(pillar);
            return true;
        }
        return false;
    }

    public boolean isAwakened() {
        return this.f_19804_.m_135370_(DATA_AWAKEN) > 0;
    }

    public int getAwakenTicks() {
        return this.f_19804_.m_135370_(DATA_AWAKEN);
    }

    /**
     * Starts the timer and adds a total multiplier of 1.0, which doubles the final attack damage.
     * Removing the same id first keeps a second cast from adding the modifier twice.
     */
    private void awaken(ServerLevel server) {
        this.f_19804_.m_135381_(DATA_AWAKEN, GolemConfig.seconds(GolemConfig.AWAKEN_DURATION));
        AttributeInstance damage = m_21051_(Attributes.f_22281_);
        damage.m_22120_(AWAKEN_DAMAGE_ID);
        damage.m_22118_(new AttributeModifier(AWAKEN_DAMAGE_ID, "awaken",
                1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        triggerAnim("attack", "stomp");
        m_5496_(SoundEvents.f_11739_, 2.0F, 0.6F);
        m_5496_(SoundEvents.f_12513_, 1.5F, 0.8F);
        m_5496_(ModSounds.GOLEM_MY_LORD.get(), 2.0F, 0.9F);
        server.m_8767_(ParticleTypes.f_123767_, m_20185_(), m_20186_() + 2.5, m_20189_(),
                120, 1.2, 2.0, 1.2, 0.4);
        server.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 2.5, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Counts down and shows particles every 4 ticks. On the last tick (left equals 1) the damage
     * modifier is removed and the end sound plays.
     */
    private void tickAwaken(ServerLevel server) {
        int left = this.f_19804_.m_135370_(DATA_AWAKEN);
        if (left <= 0) {
            return;
        }
        this.f_19804_.m_135381_(DATA_AWAKEN, left - 1);
        if (left % 4 == 0) {
            server.m_8767_(ParticleTypes.f_175828_, m_20185_(), m_20186_() + 3.0, m_20189_(), 4, 1.2, 1.6, 1.2, 0.05);
        }
        if (left == 1) {
            m_21051_(Attributes.f_22281_).m_22120_(AWAKEN_DAMAGE_ID);
            m_5496_(SoundEvents.f_11738_, 1.5F, 0.8F);
        }
    }

    /**
     * AI casting without cooldown bookkeeping. It returns whether something happened, so a failed
     * pillar or a repeated awaken reports false. Roar spares bosses here.
     */
    public boolean aiUseAbility(GolemAbility ability) {
        if (!knowsAbility(ability) || !(m_9236_() instanceof ServerLevel server)) {
            return false;
        }
        return switch (ability) {
            case PILLAR -> plantPillar(server);
            case ROAR -> {
                roar(server, true);
                yield true;
            }
            case AWAKEN -> {
                if (isAwakened()) {
                    yield false;
                }
                awaken(server);
                yield true;
            }
            case LUNAR -> {
                lunarJudgement(server);
                yield true;
            }
            default -> false;
        };
    }

    /**
     * AI storm runs for half the configured duration, but at least 20 ticks. For example, 200
     * ticks configured gives 100, and 30 gives 20. It does not touch the rider's stormReadyAt.
     */
    public boolean aiStorm() {
        GolemTier minTier = GolemTier.byId(GolemConfig.LIGHTNING_MIN_TIER.get());
        if (!knowsLightning() || isStorming() || getTier().ordinal() < minTier.ordinal()) {
            return false;
        }
        this.f_19804_.m_135381_(DATA_STORM, Math.max(20, GolemConfig.seconds(GolemConfig.LIGHTNING_DURATION) / 2));
        m_5496_(SoundEvents.f_12521_, 1.2F, 1.3F);
        m_5496_(SoundEvents.f_11736_, 1.5F, 1.4F);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + 2.4, m_20189_(),
                    80, 1.2, 1.6, 1.2, 0.4);
        }
        return true;
    }

    /**
     * Roar pulls every live enemy within the configured radius that the golem may attack onto the
     * golem. It also gives each one an 80-tick (4 second) effect at level 0. With spareBosses,
     * boss mobs are left alone.
     */
    private void roar(ServerLevel server, boolean spareBosses) {
        double radius = GolemConfig.ROAR_RADIUS.get();
        triggerAnim("attack", "stomp");
        m_5496_(SoundEvents.f_12363_, 2.0F, 0.6F);
        m_5496_(SoundEvents.f_215772_, 1.0F, 1.2F);
        server.m_8767_(ParticleTypes.f_235902_, m_20185_(), m_20186_() + 2.4, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        for (int i = 0; i < 24; i++) {
            double a = i * Math.PI * 2 / 24;
            server.m_8767_(ParticleTypes.f_235898_, m_20185_() + Math.cos(a) * 3.0, m_20186_() + 0.5,
                    m_20189_() + Math.sin(a) * 3.0, 1, 0.0, 0.1, 0.0, 0.05);
        }
        for (Mob mob : server.m_6443_(Mob.class, m_20191_().m_82400_(radius),
                m -> m instanceof Enemy && m.m_6084_() && m_6779_(m)
                        && (!spareBosses || !GolemCombat.isBoss(m)))) {
            mob.m_6710_(this);
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0, false, false));
        }
    }

    /** Lunar Judgement: the moon beam hurts the enemies in its radius, heals the owner and breaks the Devourer's armour. */
    private void lunarJudgement(ServerLevel server) {
        // The damage is read from the current attack value times the configured factor, so an
        // active Awaken multiplier raises it too.
        float damage = (float) (m_21133_(Attributes.f_22281_) * GolemConfig.LUNAR_DAMAGE_FACTOR.get());
        triggerAnim("attack", "stomp");
        m_5496_(SoundEvents.f_11739_, 2.0F, 1.4F);
        server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 2.5, m_20189_(), 80, 1.5, 2.0, 1.5, 0.2);
        for (LivingEntity target : server.m_6443_(LivingEntity.class, m_20191_().m_82400_(GolemConfig.LUNAR_RADIUS.get()),
                e -> e instanceof Enemy && e.m_6084_() && m_6779_(e))) {
            target.m_6469_(m_269291_().m_269333_(this), damage);
            VoidDevourerEntity.onUltimateHit(target);
        }
        if (m_269323_() instanceof Player owner) {
            owner.m_5634_(GolemConfig.LUNAR_HEAL.get().floatValue());
        }
    }

    /**
     * Same flow as learnAbility but for the separate lightning flag. It also grants the "storm"
     * advancement.
     */
    private void learnLightning(Player player, ItemStack book) {
        if (knowsLightning()) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.storm.known"), true);
            return;
        }
        this.f_19804_.m_135381_(DATA_LIGHTNING, true);
        if (!player.m_150110_().f_35937_) {
            book.m_41774_(1);
        }
        m_5496_(SoundEvents.f_12521_, 1.2F, 1.3F);
        m_5496_(SoundEvents.f_11887_, 1.5F, 0.8F);
        if (m_9236_() instanceof ServerLevel server) {
            Vec3 c = m_20182_().m_82520_(0.0, 2.4, 0.0);
            server.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.2, 1.6, 1.2, 0.4);
            server.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.2, 1.6, 1.2, 0.8);
        }
        player.m_5661_(Component.m_237115_("message.fortressgolem.storm.learned"), true);
        ModAdvancements.grant(player, "storm");
    }

    /**
     * The storm cooldown is configured per tier and converted from seconds to ticks.
     */
    private int stormCooldown() {
        return GolemConfig.seconds(GolemConfig.LIGHTNING_COOLDOWN.get(getTier()));
    }

    /**
     * Rider-triggered storm: needs lightning knowledge and the minimum tier, then silently waits
     * out any active storm or cooldown. The cooldown counts from the storm's end. For example, 200
     * ticks of storm plus a 600-tick cooldown means ready again 800 ticks later.
     */
    public void riderStorm(ServerPlayer player) {
        if (!knowsLightning()) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.storm.unknown"), true);
            return;
        }
        GolemTier minTier = GolemTier.byId(GolemConfig.LIGHTNING_MIN_TIER.get());
        if (getTier().ordinal() < minTier.ordinal()) {
            player.m_5661_(Component.m_237110_(
                    "message.fortressgolem.storm.tier", new Object[]{minTier.displayName()}), true);
            return;
        }
        long now = m_9236_().m_46467_();
        if (isStorming() || now < stormReadyAt) {
            return;
        }
        int duration = GolemConfig.seconds(GolemConfig.LIGHTNING_DURATION);
        this.f_19804_.m_135381_(DATA_STORM, duration);
        stormReadyAt = now + duration + stormCooldown();
        m_5496_(SoundEvents.f_12521_, 1.2F, 1.3F);
        m_5496_(SoundEvents.f_11736_, 1.5F, 1.4F);
        Vec3 c = m_20182_().m_82520_(0.0, 2.4, 0.0);
        player.m_284548_().m_8767_(ParticleTypes.f_175830_,
                c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.2, 1.6, 1.2, 0.4);
        sendStormState(player);
    }

    /**
     * Sends ticks until ready (never negative) along with the cooldown and duration, so the client
     * can draw the cooldown.
     */
    private void sendStormState(ServerPlayer player) {
        long readyIn = Math.max(0L, stormReadyAt - m_9236_().m_46467_());
        ModNetwork.sendTo(player, new StormPackets.Cooldown(
                (int) readyIn, stormCooldown(), GolemConfig.seconds(GolemConfig.LIGHTNING_DURATION)));
    }

    /**
     * Counts the storm down with ambient particles every other tick. It strikes only on ticks
     * where the remaining count is a multiple of the interval.
     */
    private void tickStorm(ServerLevel server) {
        int left = this.f_19804_.m_135370_(DATA_STORM);
        if (left <= 0) {
            return;
        }
        this.f_19804_.m_135381_(DATA_STORM, left - 1);
        if (f_19797_ % 2 == 0) {
            server.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + 2.5, m_20189_(),
                    3, 1.0, 1.6, 1.0, 0.15);
        }
        if (left % GolemConfig.seconds(GolemConfig.LIGHTNING_INTERVAL) != 0) {
            return;
        }
        double radius = GolemConfig.LIGHTNING_RADIUS.get();
        // Candidates are enemies inside a box extending 8 blocks vertically, then within the
        // radius as a sphere. Neutral mobs count only while they have a target of their own.
        List<LivingEntity> targets = new ArrayList<>(server.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius, 8.0, radius),
                e -> e instanceof Enemy && e.m_6084_() && m_20280_(e) <= radius * radius
                        && (!(e instanceof NeutralMob) || e instanceof Mob mob && mob.m_5448_() != null)));
        // Nearest first, so the strike limit always hits the closest enemies.
        targets.sort(Comparator.comparingDouble(this::m_20280_));
        float damage = (float) (m_21133_(Attributes.f_22281_)
                * GolemConfig.LIGHTNING_DAMAGE_FACTOR.get());
        int strikes = Math.min(targets.size(), GolemConfig.LIGHTNING_TARGETS.get());
        for (int i = 0; i < strikes; i++) {
            strike(server, targets.get(i), damage);
        }
    }

    /**
     * Spawns one colored bolt entity at the target with a random palette color. It hands over the
     * golem, target and damage for the bolt to apply.
     */
    private void strike(ServerLevel server, LivingEntity target, float damage) {
        GolemLightningEntity bolt = ModEntities.GOLEM_LIGHTNING.get().m_20615_(server);
        if (bolt != null) {
            bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            bolt.setColor(GolemLightningEntity.COLORS[f_19796_.m_188503_(GolemLightningEntity.COLORS.length)]);
            bolt.aim(this, target, damage);
            server.m_7967_(bolt);
        }
    }

    public int getEmergeTicks() {
        return this.f_19804_.m_135370_(DATA_EMERGE);
    }

    /**
     * True only while more than 20 ticks remain. The last 20 ticks of the countdown no longer
     * block damage or movement, though tickEmerge keeps running.
     */
    public boolean isEmerging() {
        return getEmergeTicks() > EMERGE_RISE_START;
    }

    public void startEmerging() {
        this.f_19804_.m_135381_(DATA_EMERGE, EMERGE_TOTAL);
        m_5496_(SoundEvents.f_11736_, 2.0F, 0.6F);
        m_5496_(SoundEvents.f_11887_, 2.0F, 0.5F);
    }

    private static final DustParticleOptions DUST_PURPLE =
            new DustParticleOptions(new Vector3f(0.75F, 0.35F, 1.0F), 1.4F);
    private static final DustParticleOptions DUST_CYAN =
            new DustParticleOptions(new Vector3f(0.43F, 0.92F, 1.0F), 1.4F);
    private static final DustParticleOptions DUST_GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.3F), 1.4F);

    /**
     * Drives the emerge scene from the remaining ticks: it holds the golem in place without a
     * target and plays effects keyed to the elapsed tick e.
     */
    private void tickEmerge(ServerLevel server) {
        int remaining = getEmergeTicks();
        if (remaining <= 0) {
            return;
        }
        this.f_19804_.m_135381_(DATA_EMERGE, remaining - 1);
        // Elapsed tick, 1-based. Remaining 100 gives e = 1, and remaining 1 gives e = 100.
        int e = EMERGE_TOTAL - remaining + 1;
        m_21573_().m_26573_();
        m_6710_(null);
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        DustParticleOptions[] colors = {DUST_PURPLE, DUST_CYAN, DUST_GOLD};

        // Six colored particles on a ring that grows to 2.8 blocks over the first 20 ticks. At e =
        // 10 the radius is 1.4.
        if (e <= EMERGE_STAND_END) {
            double radius = 2.8 * Math.min(1.0, e / 20.0);
            for (int i = 0; i < 6; i++) {
                double a = e * 0.18 + i * Math.PI / 3;
                server.m_8767_(colors[i % 3],
                        x + Math.cos(a) * radius, y + 0.15, z + Math.sin(a) * radius,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // Rising particles every tick, ground-block dust every third tick (only on a non-empty
        // block), and a deepening sound every twelfth tick. At e = 24 the pitch is 0.4 + 24 ×
        // 0.004 = 0.496.
        if (e >= EMERGE_RISE_START && e <= EMERGE_RISE_END) {
            for (int i = 0; i < 3; i++) {
                double a = f_19796_.m_188500_() * Math.PI * 2;
                double r = 0.5 + f_19796_.m_188500_() * 2.3;
                server.m_8767_(i == 0 ? ParticleTypes.f_123771_
                                : i == 1 ? ParticleTypes.f_175831_ : ParticleTypes.f_175828_,
                        x + Math.cos(a) * r, y + 0.2, z + Math.sin(a) * r,
                        0, 0.0, 1.0, 0.0, 0.35);
            }
            if (e % 3 == 0) {
                BlockState ground = m_9236_().m_8055_(m_20183_().m_7495_());
                if (!ground.m_60795_()) {
                    server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                            x, y + 0.1, z, 12, 1.2, 0.1, 1.2, 0.15);
                }
            }

            if (e % 12 == 0) {
                m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.4F, 0.4F + e * 0.004F);
            }
        }

        // One-time burst at the end of the rise.
        if (e == EMERGE_RISE_END) {
            for (DustParticleOptions color : colors) {
                server.m_8767_(color, x, y + 2.2, z, 50, 1.4, 1.6, 1.4, 0.0);
            }
            server.m_8767_(ParticleTypes.f_123767_, x, y + 2.2, z,
                    70, 0.8, 1.2, 0.8, 0.45);
            server.m_8767_(ParticleTypes.f_123789_, x, y + 2.0, z,
                    60, 1.0, 1.4, 1.0, 0.08);
            server.m_8767_(ParticleTypes.f_123810_, x, y + 2.0, z, 30, 1.0, 1.4, 1.0, 0.06);
            m_5496_(SoundEvents.f_276532_, 2.0F, 0.6F);
            m_5496_(SoundEvents.f_11739_, 1.5F, 0.8F);
        }

        // Voice line six ticks after the rise ends, during the standing pose.
        if (e == 71) {

            m_5496_(ModSounds.GOLEM_MY_LORD.get(), 2.0F, 1.0F);
            GolemVoice.say(this, GolemVoice.Moment.SUMMON);
        }
    }

    /**
     * Order of damage filters: sources with the first tag skip everything below. Otherwise damage
     * is ignored while emerging, from creepers under the second tag, during any portal phase, or
     * from the owner. Diamond tier and above then runs the shield.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        if (isEmerging()) {
            return false;
        }
        // Both the direct entity and the causing entity are checked, so damage with this tag is
        // ignored whenever a creeper is either one.
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            if (source.m_7640_() instanceof Creeper || source.m_7639_() instanceof Creeper) {
                return false;
            }
        }

        if (getPortalPhase() != PortalPhase.NONE || source.m_7639_() instanceof LivingEntity attacker
                && m_21830_(attacker)) {
            return false;
        }
        if (!m_9236_().f_46443_ && amount > 0.0F && !m_6673_(source)
                && getTier().ordinal() >= GolemTier.DIAMOND.ordinal()) {
            amount = shieldDamage(amount);
        }
        boolean hurt = super.m_6469_(source, amount);
        // Echo is considered only after damage actually applied, and only while the golem is still
        // alive.
        if (hurt && m_9236_() instanceof ServerLevel server && m_6084_()) {
            tryEcho(server, amount);
        }
        return hurt;
    }

    /**
     * Summons a shadow echo behind the golem when a hit is heavy or health drops low. It uses
     * ECHO's slot in abilityReadyAt as its cooldown and tells the owner, if online, about the
     * cooldown.
     */
    private void tryEcho(ServerLevel server, float amount) {
        if (!knowsAbility(GolemAbility.ECHO)) {
            return;
        }
        long now = server.m_46467_();
        if (now < abilityReadyAt[GolemAbility.ECHO.ordinal()]) {
            return;
        }
        // A hit counts as heavy at the configured fraction of max health or more. For example,
        // 0.25 of 200 is 50 damage. Health counts as low below 40 percent, so below 80 of 200.
        boolean heavy = amount >= m_21233_() * GolemConfig.ECHO_TRIGGER.get();
        boolean low = m_21223_() < m_21233_() * 0.4F;
        if (!heavy && !low) {
            return;
        }

        ShadowEchoEntity echo = ModEntities.SHADOW_ECHO.get().m_20615_(server);
        if (echo == null) {
            return;
        }
        // Placed two blocks behind the body facing, at the golem's height and yaw.
        Vec3 behind = m_20182_().m_82546_(forward().m_82490_(2.0));
        echo.m_7678_(behind.f_82479_, m_20186_(), behind.f_82481_, m_146908_(), 0.0F);
        server.m_7967_(echo);
        echo.setup(this);
        int cooldown = GolemConfig.seconds(GolemConfig.ECHO_COOLDOWN);
        abilityReadyAt[GolemAbility.ECHO.ordinal()] = now + cooldown;
        server.m_8767_(ParticleTypes.f_123755_, echo.m_20185_(), echo.m_20186_() + 1.5, echo.m_20189_(),
                40, 0.6, 1.2, 0.6, 0.02);
        server.m_8767_(ParticleTypes.f_123789_, echo.m_20185_(), echo.m_20186_() + 1.5, echo.m_20189_(),
                40, 0.6, 1.2, 0.6, 0.1);
        m_5496_(SoundEvents.f_12052_, 2.0F, 0.6F);
        if (m_269323_() instanceof ServerPlayer owner) {
            owner.m_5661_(Component.m_237115_("message.fortressgolem.ability.echo"), true);
            ModNetwork.sendTo(owner, new AbilityPackets.Cooldown(GolemAbility.ECHO.ordinal(), cooldown, cooldown));
        }
    }

    /**
     * The NETHERITE tier makes this check true on its own, on top of the base result.
     */
    @Override
    public boolean m_5825_() {
        return getTier() == GolemTier.NETHERITE || super.m_5825_();
    }

    /**
     * The first qualifying hit after the cooldown opens a shield window. Hits inside the window
     * are reduced by the configured fraction. For example, a reduction of 0.3 turns 10 damage into
     * 7. The next window can open only after window end plus cooldown.
     */
    private float shieldDamage(float amount) {
        long now = m_9236_().m_46467_();
        if (now >= shieldUntil && now >= shieldReadyAt) {
            shieldUntil = now + GolemConfig.seconds(GolemConfig.SHIELD_DURATION);
            shieldReadyAt = shieldUntil + GolemConfig.seconds(GolemConfig.SHIELD_COOLDOWN);
            this.f_19804_.m_135381_(DATA_SHIELD, true);
            m_5496_(SoundEvents.f_11736_, 1.5F, 1.6F);
            m_5496_(SoundEvents.f_144243_, 2.0F, 0.8F);
        }
        if (now < shieldUntil) {
            m_5496_(SoundEvents.f_12346_, 1.0F, 0.7F);
            return amount * (float) (1.0 - GolemConfig.SHIELD_REDUCTION.get());
        }
        return amount;
    }

    public boolean isShielded() {
        return this.f_19804_.m_135370_(DATA_SHIELD);
    }

    private void tickAbilities(ServerLevel server) {
        GolemTier tier = getTier();
        long now = server.m_46467_();

        // Clears the synced shield flag once the window has passed, so the client stops showing
        // it.
        if (this.f_19804_.m_135370_(DATA_SHIELD) && now >= shieldUntil) {
            this.f_19804_.m_135381_(DATA_SHIELD, false);
            m_5496_(SoundEvents.f_11738_, 1.0F, 1.6F);
        }

        if (tier == GolemTier.NETHERITE && m_6060_() && f_19797_ % 10 == 0) {
            server.m_8767_(ParticleTypes.f_175834_, m_20185_(), m_20186_() + 1.5, m_20189_(),
                    4, 0.6, 1.0, 0.6, 0.01);
        }
    }

    /**
     * Heals the owner, golems of this type with the same owner, and non-enemy golems. Only damaged
     * targets within the tier's stomp radius are healed, using a box first and then a spherical
     * distance check. A configured amount of 0 skips that group.
     */
    public void healAlliesByStomp(ServerLevel server) {
        double radius = getTier().stompRadius();
        float playerHeal = GolemConfig.STOMP_HEAL_PLAYER.get().floatValue();
        float golemHeal = GolemConfig.STOMP_HEAL_GOLEMS.get().floatValue();
        boolean healed = false;
        for (LivingEntity e : server.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius, 3.0, radius),
                candidate -> candidate != this && candidate.m_6084_()
                        && candidate.m_21223_() < candidate.m_21233_() && m_20280_(candidate) <= radius * radius)) {
            float amount;
            if (e instanceof Player p && m_21830_(p)) {
                amount = playerHeal;
            } else if (e instanceof FortressGolemEntity other
                    && m_21805_() != null && m_21805_().equals(other.m_21805_())
                    || e instanceof AbstractGolem && !(e instanceof Enemy)) {
                amount = golemHeal;
            } else {
                continue;
            }
            if (amount <= 0.0F) {
                continue;
            }
            e.m_5634_(amount);
            healed = true;
            server.m_8767_(ParticleTypes.f_123750_, e.m_20185_(), e.m_20186_() + e.m_20206_() + 0.3, e.m_20189_(),
                    5, e.m_20205_() * 0.4, 0.3, e.m_20205_() * 0.4, 0.0);
        }
        if (healed) {
            m_5496_(SoundEvents.f_12009_, 1.0F, 1.2F);
        }
    }

    /**
     * Plays the attack animation before the base hit, so it also plays when the hit does not land.
     */
    @Override
    public boolean m_7327_(Entity target) {
        triggerAnim("attack", "attack");
        return super.m_7327_(target);
    }

    /**
     * Checks run in a fixed order, and the first match wins: lightning tome, ability tome, chest
     * fitting, sneak opening the storage, reliquary capture, empty-hand mount, then upgrade or
     * heal. Only after these does an open portal accept the click as entry.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(ModItems.LIGHTNING_TOME.get()) && m_21830_(player)) {
            if (!m_9236_().f_46443_) {
                learnLightning(player, held);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        if (held.m_41720_() instanceof AbilityTomeItem tome && m_21830_(player)) {
            if (!m_9236_().f_46443_) {
                learnAbility(player, tome.ability, held);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        if (getPortalPhase() == PortalPhase.NONE && held.m_150930_(ModItems.GOLEM_STORAGE.get())
                && m_21830_(player) && !hasChest()) {
            if (!m_9236_().f_46443_) {
                tryEquipChest(player, held);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // A sneaking owner opens the shared storage only when a chest is fitted. Without one, a
        // message tells them to fit a chest first.
        if (getPortalPhase() == PortalPhase.NONE && player.m_36341_()
                && m_21830_(player)) {
            if (player instanceof ServerPlayer serverPlayer) {
                if (hasChest()) {
                    GolemStorage.open(serverPlayer);
                    m_5496_(SoundEvents.f_11889_, 1.0F, 0.6F);
                } else {
                    serverPlayer.m_5661_(Component.m_237115_("message.fortressgolem.needs_chest"), true);
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        if (held.m_150930_(ModItems.GOLEM_RELIQUARY.get())) {
            return GolemReliquaryItem.captureGolem(this, player, held);
        }
        if (canBeMountedBy(player, hand)) {
            if (!m_9236_().f_46443_) {
                mountOwner(player);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // The client cannot run tryUpgrade or tryHeal, so it predicts success from the same item
        // checks and returns SUCCESS to show the swing. The server does the real work and returns
        // CONSUME.
        if (getPortalPhase() == PortalPhase.NONE) {
            ItemStack stack = player.m_21120_(hand);
            if (m_9236_().f_46443_) {
                boolean handled = GolemTier.byUpgradeItem(stack.m_41720_()) != null && m_21830_(player)
                        || (stack.m_150930_(Items.f_42416_) || stack.m_150930_(Items.f_41913_))
                                && m_21223_() < m_21233_();
                return handled ? InteractionResult.SUCCESS : super.m_6071_(player, hand);
            }
            if (tryUpgrade(player, stack) || tryHeal(player, stack)) {
                return InteractionResult.CONSUME;
            }
        }
        // Except for an open portal, unhandled clicks go to the base handling.
        if (getPortalPhase() != PortalPhase.OPEN) {
            return super.m_6071_(player, hand);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            enterPortal(serverPlayer);
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * Only the owner with an empty main hand, not sneaking, can mount an idle golem that has no
     * rider while the owner is not riding anything.
     */
    private boolean canBeMountedBy(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND
                && player.m_21120_(hand).m_41619_()
                && !player.m_36341_()
                && m_21830_(player)
                && getPortalPhase() == PortalPhase.NONE
                && !m_20160_()
                && !player.m_20159_();
    }

    /**
     * Mounting resets the golem to FOLLOW with no guard point, target or path. On success it syncs
     * the stomp and storm cooldowns to the rider.
     */
    private void mountOwner(Player player) {
        setGolemState(GolemState.FOLLOW);
        guardPos = null;
        m_21839_(false);
        m_21837_(false);
        m_6710_(null);
        commandedTarget = null;
        m_21573_().m_26573_();
        if (player.m_20329_(this)) {
            ModAdvancements.grant(player, "ride");
            m_5496_(SoundEvents.f_12010_, 1.2F, 0.7F);
            if (player instanceof ServerPlayer serverPlayer) {
                long left = Math.max(0L, riderStompReadyAt - m_9236_().m_46467_());
                // Before the first stomp the stored cooldown is 0, so the total is raised to 1 to
                // keep the client's fraction defined.
                ModNetwork.sendTo(serverPlayer, new RiderCooldownPacket((int) left, Math.max(1, riderStompCooldown)));
                sendStormState(serverPlayer);
            }
            player.m_5661_(Component.m_237115_("message.fortressgolem.ride.controls"), true);
        }
    }

    /**
     * Only the owner can be the controlling rider. Any other passenger gives null.
     */
    @Nullable
    @Override
    public LivingEntity m_6688_() {
        return m_146895_() instanceof Player player && player.m_20148_().equals(m_21805_())
                ? player : null;
    }

    /**
     * Room for one passenger at a time.
     */
    @Override
    protected boolean m_7310_(Entity passenger) {
        return m_20197_().isEmpty();
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        if (!m_20363_(passenger)) {
            return;
        }
        // rider sits on the golem's right shoulder, scaled with the awaken growth
        float yaw = f_20883_ * 0.017453292F;
        // Right-hand vector from body yaw: yaw 0 gives (-1, 0, 0). Each offset is then multiplied
        // by the awaken scale.
        double rightX = -Mth.m_14089_(yaw);
        double rightZ = -Mth.m_14031_(yaw);
        float scale = getAwakenScale();
        callback.m_20372_(passenger,
                m_20185_() + rightX * SHOULDER_SIDE * scale,
                m_20186_() + SHOULDER_HEIGHT * scale + passenger.m_6049_(),
                m_20189_() + rightZ * SHOULDER_SIDE * scale);
    }

    /**
     * Awaken ticks count down, so the scale stays at 1.25 while 10 or more ticks remain and
     * shrinks over the last 10. For example, 5 ticks left gives 1 + 0.25 × 0.5 = 1.125, and 0
     * gives 1.0.
     */
    public float getAwakenScale() {
        int awaken = getAwakenTicks();
        return 1.0F + (0.25F * (awaken > 0 ? Mth.m_14036_(awaken / 10.0F, 0.0F, 1.0F) : 0.0F));
    }

    /**
     * The golem takes the rider's yaw and a quarter of their pitch, and body and head yaw are set
     * to match.
     */
    @Override
    protected void m_274498_(Player player, Vec3 input) {
        super.m_274498_(player, input);
        m_19915_(player.m_146908_(), player.m_146909_() * 0.25F);
        f_19859_ = f_20883_ = f_20885_ = m_146908_();
    }

    /**
     * Backward input is cut to 40 percent and sideways input to 50 percent. Full back input of -1
     * becomes -0.4.
     */
    @Override
    protected Vec3 m_274312_(Player player, Vec3 input) {
        float forward = player.f_20902_;
        if (forward <= 0.0F) {
            forward *= 0.4F;
        }
        return new Vec3(player.f_20900_ * 0.5F, 0.0, forward);
    }

    /**
     * Ridden speed is 1.2 times the current movement speed value.
     */
    @Override
    protected float m_245547_(Player player) {
        return (float) m_21133_(Attributes.f_22279_) * 1.2F;
    }

    /**
     * While ridden, the move, jump and look goals are switched off. The target goals run only when
     * not ridden.
     */
    @Override
    protected void m_8022_() {
        super.m_8022_();
        boolean ridden = m_6688_() instanceof Player;
        if (ridden) {
            f_21345_.m_25360_(Goal.Flag.MOVE, false);
            f_21345_.m_25360_(Goal.Flag.JUMP, false);
            f_21345_.m_25360_(Goal.Flag.LOOK, false);
        }
        f_21346_.m_25360_(Goal.Flag.TARGET, !ridden);
    }

    /**
     * Re-registers with the tracker every 100 ticks. It refreshes the goal flags when the mount
     * state changes, dropping the target on mount, and lands a pending rider stomp when its delay
     * reaches 0.
     */
    private void tickRider(ServerLevel server) {
        if (f_19797_ % 100 == 0) {
            GolemTracker.track(this);
        }
        boolean ridden = m_6688_() instanceof Player;
        if (ridden != wasRidden) {
            wasRidden = ridden;
            m_8022_();
            if (ridden) {
                m_6710_(null);
                m_21573_().m_26573_();
            }
        }
        // The stomp affects enemies plus any mob targeting the golem or its rider.
        if (riderStompTicks > 0 && --riderStompTicks == 0) {
            LivingEntity rider = m_6688_();
            GolemStompGoal.impact(this, server,
                    e -> e instanceof Enemy
                            || e instanceof Mob mob && (mob.m_5448_() == this
                                    || rider != null && mob.m_5448_() == rider));
        }
    }

    /**
     * Rider swing on a per-tier cooldown, blocked during a pending stomp. It casts an 8-block ray
     * from the rider's eyes to pick a target that the golem can attack.
     */
    public void riderAttack(ServerPlayer player) {
        long now = m_9236_().m_46467_();
        if (now < riderAttackReadyAt || riderStompTicks > 0) {
            return;
        }
        riderAttackReadyAt = now + getTier().riderAttackCooldown();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F).m_82490_(RIDER_LOOK_REACH);
        AABB box = player.m_20191_().m_82369_(look).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37304_(m_9236_(), player,
                eye, eye.m_82549_(look), box, e -> e != this && e instanceof LivingEntity candidate
                        && candidate.m_6084_() && !e.m_5833_() && m_6779_(candidate));
        m_5496_(SoundEvents.f_12057_, 1.0F, 0.8F);
        // The ray hit counts only if the golem itself is within 5.5 blocks plus half the target's
        // width. Otherwise the nearest enemy in front is chosen, and with no target at all just
        // the swing animation plays.
        LivingEntity target = hit != null && hit.m_82443_() instanceof LivingEntity living
                && m_20270_(living) <= RIDER_HIT_REACH + living.m_20205_() / 2.0F ? living : riderAutoTarget(player);
        if (target != null) {
            m_7327_(target);
        } else {
            triggerAnim("attack", "attack");
        }
    }

    /**
     * Picks the nearest valid foe within hit reach and within 70 degrees of the rider's horizontal
     * look. A look straight up or down falls back to the rider's yaw.
     */
    @Nullable
    private LivingEntity riderAutoTarget(ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F).m_82542_(1.0, 0.0, 1.0);
        if (look.m_82556_() < 1.0E-4) {
            look = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        Vec3 forward = look.m_82541_();
        // cos(70 degrees) is about 0.342. Targets whose direction has a smaller dot product with
        // the look are more than 70 degrees off and are skipped.
        double cosLimit = Math.cos(Math.toRadians(RIDER_ASSIST_ANGLE));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82377_(RIDER_HIT_REACH + 1.0, 3.0, RIDER_HIT_REACH + 1.0),
                candidate -> candidate != this && candidate != player && candidate.m_6084_()
                        && !candidate.m_5833_() && m_6779_(candidate)
                        && (candidate instanceof Enemy
                                || candidate instanceof Mob mob
                                        && (mob.m_5448_() == player || mob.m_5448_() == this)))) {
            double dist = m_20270_(e);
            if (dist > RIDER_HIT_REACH + e.m_20205_() / 2.0F) {
                continue;
            }
            Vec3 to = new Vec3(e.m_20185_() - m_20185_(), 0.0, e.m_20189_() - m_20189_());
            // Targets standing almost exactly at the golem's center skip the angle test.
            if (to.m_82556_() > 1.0E-4 && to.m_82541_().m_82526_(forward) < cosLimit) {
                continue;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    /**
     * Starts a stomp, which lands 14 ticks later in tickRider, and the per-tier cooldown. The
     * cooldown is sent to the rider right away.
     */
    public void riderStomp(ServerPlayer player) {
        if (riderStompTicks > 0) {
            return;
        }
        long now = m_9236_().m_46467_();
        if (now < riderStompReadyAt) {
            return;
        }
        riderStompCooldown = getTier().riderStompCooldown();
        riderStompReadyAt = now + riderStompCooldown;
        riderStompTicks = 14;
        ModNetwork.sendTo(player, new RiderCooldownPacket(riderStompCooldown, riderStompCooldown));
        triggerAnim("attack", "stomp");
        m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.2F, 0.8F);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        GolemTracker.track(this);
    }

    /**
     * Called with the owner: only a following or attacking golem that is not sitting, is alive,
     * has no ritual, and is neither ridden nor riding is moved. The golem changes dimension with
     * the owner except into or out of the refuge, and otherwise teleports when farther than the
     * configured distance.
     */
    public void followOwnerAnywhere(ServerPlayer owner) {
        GolemState state = getGolemState();
        if (state != GolemState.FOLLOW && state != GolemState.ATTACK || m_21827_() || !m_6084_()
                || getPortalPhase() != PortalPhase.NONE || m_20160_() || m_20159_()) {
            return;
        }
        ServerLevel destination = owner.m_284548_();
        if (m_9236_() != destination) {
            if (destination.m_46472_() == RefugeManager.REFUGIO
                    || m_9236_().m_46472_() == RefugeManager.REFUGIO) {
                return;
            }
            Entity moved = changeDimension(destination, new RefugeTeleporter(owner.m_20182_(),
                    m_146908_(), 0.0F));
            // Changing dimension creates a new entity, so the teleport and tracking are applied to
            // the returned golem.
            if (moved instanceof FortressGolemEntity golem) {
                golem.teleportNear(owner);
                GolemTracker.track(golem);
            }
            return;
        }
        double far = GolemConfig.FOLLOW_TELEPORT_DISTANCE.get();
        if (m_20280_(owner) > far * far) {
            teleportNear(owner);
        }
    }

    /**
     * Tries up to 16 random spots 2 to 4 blocks away horizontally and within one block vertically.
     * It then scans up to 9 columns (first the owner's own) downward for walkable ground. After
     * the scan fails, it waits 40 ticks before scanning again.
     */
    public boolean teleportNear(Entity owner) {
        BlockPos center = owner.m_20183_();
        for (int i = 0; i < 16; i++) {
            if (tryTeleportTo(center.m_7918_(randomOffset(4, 2), f_19796_.m_188503_(3) - 1,
                    randomOffset(4, 2)))) {
                return true;
            }
        }

        // fall back to scanning columns downward for walkable ground, throttled
        long now = m_9236_().m_46467_();
        if (now < nextGroundSearch) {
            return false;
        }
        for (int i = 0; i < 9; i++) {
            int x = center.m_123341_() + (i == 0 ? 0 : randomOffset(4, 1));
            int z = center.m_123343_() + (i == 0 ? 0 : randomOffset(4, 1));
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x,
                    Math.min(center.m_123342_(), m_9236_().m_151558_() - 1), z);
            // Walks each column down from the owner's height, capped below the world top, to the
            // first walkable block. The column is abandoned if that block's teleport fails.
            while (pos.m_123342_() > m_9236_().m_141937_()) {
                if (WalkNodeEvaluator.m_77604_(m_9236_(), pos.m_122032_())
                        != BlockPathTypes.WALKABLE) {
                    pos.m_122173_(Direction.DOWN);
                    continue;
                }
                if (tryTeleportTo(pos.m_7949_())) {
                    return true;
                }
                break;
            }
        }
        nextGroundSearch = now + 40L;
        return false;
    }

    /**
     * Magnitude from min to max inclusive with a random sign. randomOffset(4, 2) yields -4, -3,
     * -2, 2, 3 or 4, never 0.
     */
    private int randomOffset(int max, int min) {
        int value = f_19796_.m_188503_(max - min + 1) + min;
        return f_19796_.m_188499_() ? value : -value;
    }

    /**
     * Needs a walkable block and a collision-free box at the new spot. Effects play at both the
     * old and new position, and the path and the f_19789_ value are reset.
     */
    private boolean tryTeleportTo(BlockPos pos) {
        if (WalkNodeEvaluator.m_77604_(m_9236_(), pos.m_122032_())
                != BlockPathTypes.WALKABLE) {
            return false;
        }
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_();
        double z = pos.m_123343_() + 0.5;
        if (!m_9236_().m_45756_(this, m_20191_().m_82386_(x - m_20185_(), y - m_20186_(), z - m_20189_()))) {
            return false;
        }
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 2.0, m_20189_(),
                    40, 0.8, 1.6, 0.8, 0.05);
        }
        m_7678_(x, y, z, m_146908_(), m_146909_());
        m_21573_().m_26573_();
        f_19789_ = 0.0F;
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123760_, x, y + 2.0, z, 60, 0.8, 1.6, 0.8, 0.4);
            m_5496_(ModSounds.GOLEM_PORTAL_ENTER.get(), 0.6F, 1.2F);
        }
        return true;
    }

    /**
     * Resets orders, targets and motion when the golem comes out of a reliquary, so it starts out
     * following with no momentum.
     */
    public void releasedFromReliquary() {
        setGolemState(GolemState.FOLLOW);
        guardPos = null;
        m_21839_(false);
        m_21837_(false);
        m_6710_(null);
        commandedTarget = null;
        m_20256_(Vec3.f_82478_);
        f_19789_ = 0.0F;
    }

    /**
     * Saves the order, tier, patrol as packed longs, chest, abilities and the legacy marker. The
     * storm cooldown is stored as remaining ticks, so it survives changes in world time.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (m_21805_() != null) {
            tag.m_128362_("GolemOwner", m_21805_());
        }
        tag.m_128359_("GolemState", getGolemState().name());
        tag.m_128359_("Tier", getTier().name());
        tag.m_128379_("PortalOpen", isPortalOpen());
        if (guardPos != null) {
            tag.m_128365_("GuardPos", NbtUtils.m_129224_(guardPos));
        }
        ListTag patrol = new ListTag();
        patrolPoints.forEach(pos -> patrol.add(LongTag.m_128882_(pos.m_121878_())));
        tag.m_128365_("Patrol", patrol);
        tag.m_128405_("PatrolIndex", patrolIndex);
        tag.m_128379_("CollectItems", collectItems);
        tag.m_128405_("CollectRadius", collectRadius);
        tag.m_128379_("HasChest", hasChest());
        tag.m_128379_("Lightning", knowsLightning());
        tag.m_128405_("Abilities", this.f_19804_.m_135370_(DATA_ABILITIES));
        // Remaining ticks, never negative. Load adds them to the load-time game time.
        tag.m_128405_("StormCooldown", (int) Math.max(0L, stormReadyAt - m_9236_().m_46467_()));
        if (!legacyCandidate) {
            tag.m_128379_("V11Checked", true);
        }
        tag.m_128405_("CurseXp", curseXp);
    }

    /**
     * Restores the owner and tame flag, the order, tier, patrol and flags. An open portal loads as
     * CLOSING, so it shuts instead of reopening.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("GolemOwner")) {
            m_21816_(tag.m_128342_("GolemOwner"));
            m_7105_(true);
        }
        setGolemState(GolemState.byName(tag.m_128461_("GolemState")));
        // Health read by the base load is kept across setTier and reapplied, so applying the tier
        // does not change the saved health.
        float health = m_21223_();
        setTier(GolemTier.byName(tag.m_128461_("Tier")));
        m_21153_(health);
        guardPos = tag.m_128441_("GuardPos") ? NbtUtils.m_129239_(tag.m_128469_("GuardPos")) : null;
        patrolPoints.clear();
        // Type 4 is the NBT long tag, matching the packed positions written by the save.
        for (Tag point : tag.m_128437_("Patrol", 4)) {
            patrolPoints.add(BlockPos.m_122022_(((LongTag) point).m_7046_()));
        }
        patrolIndex = tag.m_128451_("PatrolIndex");
        setHasChest(tag.m_128471_("HasChest"));
        this.f_19804_.m_135381_(DATA_LIGHTNING, tag.m_128471_("Lightning"));
        this.f_19804_.m_135381_(DATA_ABILITIES, tag.m_128451_("Abilities"));
        stormReadyAt = m_9236_().m_46467_() + tag.m_128451_("StormCooldown");
        this.legacyCandidate = !tag.m_128441_("V11Checked");
        this.curseXp = tag.m_128451_("CurseXp");
        // Collecting is restored only with a chest. A missing radius key falls back to the
        // configured default.
        collectItems = tag.m_128471_("CollectItems") && hasChest();
        collectRadius = tag.m_128441_("CollectRadius")
                ? tag.m_128451_("CollectRadius") : GolemConfig.COLLECT_DEFAULT_RADIUS.get();
        setPortalPhase(tag.m_128471_("PortalOpen") ? PortalPhase.CLOSING : PortalPhase.NONE);
    }

    /**
     * Answers false for every fall, so the golem never takes damage from falling through this
     * path.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * These overrides return fixed values or do nothing, so the matching base behaviors do not
     * apply to this entity.
     */
    public boolean m_6040_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public void m_7334_(Entity entity) {
    }

    public void m_5997_(double x, double y, double z) {
    }

    public boolean m_6063_() {
        return false;
    }

    /**
     * False for any distance, so the distance-based check never succeeds for this golem.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    /**
     * Friendly means the owner, or another golem of this type with the same non-null owner.
     */
    private boolean isFriendly(LivingEntity target) {
        if (m_21830_(target)) {
            return true;
        }
        return target instanceof FortressGolemEntity other
                && other.m_21805_() != null
                && other.m_21805_().equals(m_21805_());
    }

    /**
     * The Fallen Architect and the Shadow of the Core can be attacked only when they are the
     * ordered target. The First Custodian is not part of this rule. Friends are never attackable.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        if ((target instanceof FallenArchitectEntity || target instanceof ShadowOfTheCoreEntity)
                && (commandedTarget == null || !commandedTarget.equals(target.m_20148_()))) {
            return false;
        }
        return !isFriendly(target) && super.m_6779_(target);
    }

    /**
     * Owner-driven targeting skips friends and any tamed animal owned by that same owner.
     */
    @Override
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {

        return !isFriendly(target)
                && (!(target instanceof TamableAnimal tamable)
                        || !tamable.m_21830_(owner));
    }

    /**
     * These overrides return false or null, so no item, partner or offspring check succeeds for
     * this golem.
     */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    public boolean m_7848_(Animal other) {
        return false;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return null;
    }

    /**
     * The "main" controller picks the body pose, "chest" follows the portal phase, and "attack"
     * plays only when triggered from server code.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 6, state -> {
            int emerge = getEmergeTicks();
            // While emerging it kneels until elapsed tick 65, then stands until tick 80, and after
            // that normal poses resume.
            if (emerge > 0) {

                int elapsed = EMERGE_TOTAL - emerge;
                if (elapsed < EMERGE_RISE_END) {
                    return state.setAndContinue(KNEEL);
                }
                if (elapsed < EMERGE_STAND_END) {
                    return state.setAndContinue(STAND_UP);
                }
            }
            PortalPhase phase = getPortalPhase();
            if (phase == PortalPhase.STANDING) {
                return state.setAndContinue(STAND_UP);
            }
            if (phase != PortalPhase.NONE) {
                return state.setAndContinue(KNEEL);
            }
            if (m_21825_()) {
                return state.setAndContinue(SIT);
            }

            // The walk loop plays above the swing threshold, and idle plays otherwise.
            return state.setAndContinue(state.getLimbSwingAmount() > WALK_THRESHOLD ? WALK : IDLE);
        }).setAnimationSpeedHandler(golem -> {

            if (golem.getPortalPhase() != PortalPhase.NONE || golem.m_21825_()) {
                return 1.0;
            }
            // Walk speed scales with movement: swing 0.5 gives 1.1, while 0.1 gives 0.22 clamped
            // up to 0.7, and 1.0 gives 2.2 clamped down to 1.8.
            float swing = golem.f_267362_.m_267731_();
            return swing > WALK_THRESHOLD ? (double) Mth.m_14036_(swing * 2.2F, 0.7F, 1.8F) : 1.0;
        }));
        // The chest opens and then loops during OPENING and OPEN, closes and holds during CLOSING,
        // and stops in every other phase.
        controllers.add(new AnimationController<>(this, "chest", 2, state -> switch (getPortalPhase()) {
            case OPENING, OPEN -> state.setAndContinue(CHEST_OPEN);
            case CLOSING -> state.setAndContinue(CHEST_CLOSE);
            default -> PlayState.STOP;
        }));
        // The controller stops by default and plays only the named clips passed to
        // triggerAnim("attack", name).
        controllers.add(new AnimationController<FortressGolemEntity>(this, "attack", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("stomp", STOMP)
                .triggerableAnim("kneel", KNEEL)
                .triggerableAnim("stand_up", STAND_UP_ONCE)
                .triggerableAnim("roar", ROAR)
                .triggerableAnim("suffer", SUFFER));
    }

    /**
     * Returns the single cache created when the entity was constructed.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}

// Stand-in for Minecraft's Mob, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A living entity with AI: goal and target selectors run each server tick, then navigation (a
 * straight line toward its goal), the mod's customServerAiStep, move and look controls.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_;   // goalSelector
    public final GoalSelector f_21346_;   // targetSelector
    public int f_21364_;                  // xpReward
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    @Nullable private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean aggressive;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes: living attributes plus follow range and attack knockback. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0).add(Attributes.f_22282_);
    }

    /**
     * The game's Mob walks with GroundPathNavigation by default; this stub gives the plain
     * PathNavigation.
     */
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    /** registerGoals. */
    protected void m_8099_() {}

    // ---- AI -------------------------------------------------------------------------------------
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        // Both selectors tick fully on every call here, while the game's Mob runs full selector
        // ticks only every other tick and ticks its sensing first.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        m_8024_();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** customServerAiStep. */
    protected void m_8024_() {}

    /** updateControlFlags: goals may take MOVE/JUMP/LOOK unless a mob rides this one; TARGET always. */
    protected void m_8022_() {
        boolean notControlled = !(m_6688_() instanceof Mob);
        boolean notInBoat = !(m_20202_() instanceof net.minecraft.world.entity.vehicle.Boat);
        f_21345_.m_25360_(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE, notControlled);
        f_21345_.m_25360_(net.minecraft.world.entity.ai.goal.Goal.Flag.JUMP, notControlled && notInBoat);
        f_21345_.m_25360_(net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK, notControlled);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() != null && !m_9236_().f_46443_ && f_19797_ % 5 == 0) m_8022_();
    }

    /** aiStep. */
    @Override
    public void m_8107_() { super.m_8107_(); }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public MoveControl m_21566_() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }

    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21530_() { this.persistenceRequired = true; }
    public boolean m_6785_(double distance) { return true; }
    /** checkDespawn: nothing despawns here (no natural spawning). */
    public void m_6043_() {}
    protected boolean m_8028_() { return false; }
    public void m_146915_(boolean aggressive) { this.aggressive = aggressive; }
    public boolean m_146886_() { return aggressive; }
    public int m_8132_() { return 40; }
    public int getHeadRotSpeed() { return 10; }

    /** lookAt(entity, maxYaw, maxPitch): turns the body and head to face it. */
    public void m_21391_(Entity e, float maxYaw, float maxPitch) {
        double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
        double dy = e.m_20188_() - m_20188_();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx))) - 90.0F;
        float pitch = (float) (-Math.toDegrees(Math.atan2(dy, h)));
        m_146922_(rotlerp(m_146908_(), yaw, maxYaw));
        m_146926_(rotlerp(m_146909_(), pitch, maxPitch));
        // This also sets head and body yaw, which the game's lookAt leaves alone; there it only
        // turns yaw and pitch.
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
    }
    static float rotlerp(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        d = Math.max(-max, Math.min(max, d));
        return from + d;
    }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** finalizeSpawn: nothing to choose by default; passes the group data through. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // The game's finalizeSpawn also adds a random follow-range bonus and rolls
        // left-handedness; this stub does neither.
        return spawnData;
    }

    /** doHurtTarget: hits with the attack-damage attribute as a mob attack, plus attack knockback. */
    public boolean m_7327_(Entity target) {
        // A missing attribute counts as 0 here, where the game's lookup throws, and no enchantment
        // damage or knockback bonus is added.
        float damage = getAttributes().hasAttribute(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 0.0F;
        float kb = getAttributes().hasAttribute(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0.0F;
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (kb > 0.0F && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(m_146908_());
                // The game also applies Fire Aspect and scales the attacker's horizontal motion by
                // 0.6 after knockback; neither happens here.
                living.m_147240_(kb * 0.5F, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMobDirect(target);
        }
        return hurt;
    }
    private void setLastHurtMobDirect(Entity target) {}

    @Nullable protected SoundEvent m_5592_() { return null; }

    /** dropCustomDeathLoot: equipment drops by its drop chance (always above 1, else only when recently hit). */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = getDropChance(slot);
            if (stack.m_41619_() || chance <= 0.0F) continue;
            // Looting, the vanishing curse and the random wear the game puts on dropped gear are
            // all ignored here.
            if ((recentlyHit || chance > 1.0F) && m_217043_().m_188501_() < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    /** Experience for the player who killed it. */
    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        super.dropAllDeathLoot(source);
        if (lastHurtByPlayer != null && f_21364_ > 0 && m_9236_() instanceof net.minecraft.server.level.ServerLevel server)
            ExperienceOrb.m_147082_(server, m_20182_(), f_21364_);
    }

    // ---- interaction ----------------------------------------------------------------------------
    /** interact: a player right-clicks this mob. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        // This skips the leash and name-tag handling that the game's interact runs before
        // mobInteract.
        return m_6071_(player, hand);
    }
    /** mobInteract. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- riding ---------------------------------------------------------------------------------
    @Nullable
    @Override
    public LivingEntity m_6688_() {
        return !noAi && m_146895_() instanceof Mob m ? m : null;
    }

    // ---- restriction ----------------------------------------------------------------------------
    public boolean m_21444_(BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        double dx = pos.m_123341_() - restrictCenter.m_123341_(), dy = pos.m_123342_() - restrictCenter.m_123342_(),
                dz = pos.m_123343_() - restrictCenter.m_123343_();
        return dx * dx + dy * dy + dz * dz < restrictRadius * restrictRadius;
    }
    public boolean isWithinRestriction() { return m_21444_(m_20183_()); }
    public void m_21446_(BlockPos center, int radius) { restrictCenter = center; restrictRadius = radius; }
    public BlockPos getRestrictCenter() { return restrictCenter; }

    /**
     * No mob takes fall damage in this stub, while the game's mobs do.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // ---- NBT ------------------------------------------------------------------------------------
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these two flags are saved; the game's Mob also saves equipment, drop chances, loot
        // pickup and leash.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}

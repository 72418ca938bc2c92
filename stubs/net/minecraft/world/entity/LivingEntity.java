// Stand-in for Minecraft's LivingEntity, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health, attributes (from the supplier registered for the type), damage with invulnerability time
 * and armor, death, effects counting down, equipment, head/body rotation and ridden movement.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    public float f_20883_;   // yBodyRot
    public float f_20884_;   // yBodyRotO
    public float f_20885_;   // yHeadRot
    public float f_20886_;   // yHeadRotO
    protected boolean f_20890_; // dead
    public float f_20900_;   // xxa (strafe input)
    public float yya;   // yya
    public float f_20902_;   // zza (forward input)
    public int deathTime;
    public int hurtTime;
    protected float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    private float maxUpStep = 0.6F;
    private ItemStack useItem = ItemStack.f_41583_;
    public boolean f_20911_;                                   // swinging
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND; // swingingArm
    public int f_20913_;                                       // swingTime
    public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type == null ? null : DefaultAttributes.getSupplier(type);
        if (supplier == null) supplier = createLivingAttributes().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
        this.f_20885_ = this.f_20883_ = m_146908_();
    }

    /** The attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_).add(Attributes.f_22285_);
    }

    // ---- attributes -----------------------------------------------------------------------------
    public AttributeMap getAttributes() { return attributes; }
    /** getAttribute. */
    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }
    /** getAttributeValue. */
    public double m_21133_(Attribute attribute) { return attributes.getValue(attribute); }
    /** getArmorValue. */
    public int m_21230_() {
        return attributes.hasAttribute(Attributes.f_22284_) ? (int) Math.floor(m_21133_(Attributes.f_22284_)) : 0;
    }

    // ---- health ---------------------------------------------------------------------------------
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_5634_(float amount) {
        float h = m_21223_();
        if (h > 0.0F) m_21153_(h + amount);
    }
    public boolean isDeadOrDying() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    public boolean isDead() { return f_20890_; }

    // ---- damage ---------------------------------------------------------------------------------
    /**
     * hurt: ignored while invulnerable to the source or dead; within the invulnerability time only the
     * part above the last hit counts. Armor reduces the damage; Forge's LivingHurtEvent may change or
     * cancel it; at zero health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge's LivingAttackEvent is not posted here; in Forge, hurt posts it first and returns
        // false when a listener cancels it.
        if (m_6673_(source)) return false;
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        if (isDeadOrDying()) return false;
        if (amount <= 0.0F && !source.isBypassInvulnerability()) return false;
        if (source.isFire() && m_5825_()) return false;
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            // A raised shield facing the attacker: Forge's ShieldBlockEvent, then the blocked part is taken off.
            net.minecraftforge.event.entity.living.ShieldBlockEvent block =
                    net.minecraftforge.common.ForgeHooks.onShieldBlock(this, source, amount);
            if (!block.isCanceled()) {
                amount -= block.getBlockedDamage();
                if (amount <= 0.0F) return false;
            }
        }

        boolean fullHit = true;
        if (f_19802_ > 10 && !source.isBypassInvulnerability()) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }

        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            if (attacker instanceof Player p) lastHurtByPlayer = p;
            if (living != this) { living.lastHurtMob = this; living.lastHurtMobTimestamp = living.f_19797_; }
        }
        if (fullHit) {
            Entity direct = source.m_7640_();
            if (direct != null && direct != this && !source.isBypassArmor()) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
            f_19864_ = true;
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    /** isDamageSourceBlocked: a shield in use, a hit that armor stops, its source in front. */
    protected boolean isDamageSourceBlocked(DamageSource source) {
        // Any shield counts as soon as it is in use, and only armor-bypassing hits get through; in
        // Minecraft a shield blocks only after a short use warm-up, and the exception is damage
        // tagged to bypass shields.
        if (!(useItem.m_41720_() instanceof net.minecraft.world.item.ShieldItem) || source.isBypassArmor()) return false;
        Vec3 from = source.getSourcePosition();
        if (from == null) return false;
        Vec3 to = from.m_82546_(m_20182_()).m_82541_();
        return to.f_82479_ * m_20154_().f_82479_ + to.f_82481_ * m_20154_().f_82481_ > 0.0;
    }

    /** Applies armor, posts LivingHurtEvent, subtracts health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        // Only armor reduces the damage in this stub; Minecraft's actuallyHurt also applies the
        // Resistance effect, protection enchantments and absorption hearts, and it wears down the
        // armor.
        amount = getDamageAfterArmorAbsorb(source, amount);
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        m_21153_(m_21223_() - amount);
    }

    /** The armor formula: armor points (reduced by toughness for big hits) cut up to 80% of the damage. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.isBypassArmor()) return amount;
        float armor = m_21230_();
        float toughness = attributes.hasAttribute(Attributes.f_22285_) ? (float) m_21133_(Attributes.f_22285_) : 0.0F;
        float f = 2.0F + toughness / 4.0F;
        float points = Math.max(0.0F, Math.min(20.0F, Math.max(armor / 5.0F, armor - amount / f)));
        return amount * (1.0F - points / 25.0F);
    }

    /** setLastHurtByMob. */
    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }
    /** getLastHurtByMob. */
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    /** getLastHurtByMobTimestamp. */
    public int m_21213_() { return lastHurtByMobTimestamp; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    /** knockback(strength, x, z): pushes away from (x, z), less with knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        // Forge's LivingKnockBackEvent is not posted here, so listeners cannot change or cancel
        // the knockback as they can in Forge.
        if (attributes.hasAttribute(Attributes.f_22278_)) strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19864_ = true;
        Vec3 old = m_20184_();
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-7) return;
        double kx = x / len * strength, kz = z / len * strength;
        m_20334_(old.f_82479_ / 2.0 - kx, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_,
                old.f_82481_ / 2.0 - kz);
    }

    /** kill: damage that ignores invulnerability. */
    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    @Override
    protected void m_6088_() { m_6469_(m_269291_().outOfWorld(), 4.0F); }

    /** die: posts LivingDeathEvent, marks dead, drops the loot; the body is removed 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        Entity killer = source.m_7639_();
        if (m_9236_() instanceof ServerLevel) {
            dropAllDeathLoot(source);
            if (killer instanceof LivingEntity k) k.awardKillScore(this, source);
        }
    }
    protected void awardKillScore(Entity killed, DamageSource source) {}
    /** Drops the type's loot table (data/<ns>/loot_tables/entities/<path>.json), then the custom loot. */
    protected void dropAllDeathLoot(DamageSource source) {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        if (id != null && m_9236_() instanceof ServerLevel server) {
            server.m_7654_().m_278653_()
                    .m_278676_(new net.minecraft.resources.ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_()))
                    .m_287228_(new net.minecraft.world.level.storage.loot.LootParams.Builder(server)
                            .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, m_20182_())
                            .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81411_),
                            this::m_19983_);
        }
        // Looting is always 0 here; Forge passes the killer's looting level and collects all drops
        // into a LivingDropsEvent before spawning them.
        m_7472_(source, 0, lastHurtByPlayer != null);
    }
    /** dropCustomDeathLoot: nothing by default. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    /** tickDeath: the body lingers 20 ticks, then is removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !m_213877_()) remove(RemovalReason.KILLED);
    }

    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_7515_() { return null; }
    public float m_6100_() { return 1.0F; }

    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        return target.m_6084_();
    }
    public boolean m_21255_() { return false; }
    public boolean m_6040_() { return false; }
    /** isImmobile. */
    protected boolean m_6107_() { return isDeadOrDying(); }

    /** hasLineOfSight: same level, within 128 blocks, and no block between the eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || m_9236_() == null) return false;
        if (m_20280_(other) > 128.0 * 128.0) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to,
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    /** randomTeleport(x, y, z, particles): moves there. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        if (m_9236_() == null) return false;
        // The entity is placed at exactly (x, y, z), and the call succeeds whenever there is a
        // level; Minecraft first looks downward for solid ground, rejects spots that collide, and
        // returns false when none fits.
        m_6021_(x, y, z);
        return true;
    }

    // ---- effects --------------------------------------------------------------------------------
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    /** addEffect(effect, source): adds it or merges with the one already there. */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
            return true;
        }
        return old.update(effect);
    }
    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    // ---- equipment ------------------------------------------------------------------------------
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_6844_(EquipmentSlot.MAINHAND) : m_6844_(EquipmentSlot.OFFHAND);
    }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    /** getUseItem: the item being used (drawn bow, raised shield); empty when none. */
    public ItemStack m_21211_() { return useItem; }
    /**
     * The stack is taken even when it is empty or another item is already in use, and no use
     * duration is kept, so it stays in use until stopUsingItem is called; Minecraft ignores empty
     * stacks and counts the use down.
     */
    public void startUsingItem(InteractionHand hand) { useItem = m_21120_(hand); }
    public void stopUsingItem() { useItem = ItemStack.f_41583_; }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public void m_6674_(InteractionHand hand) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) { f_20913_ = -1; f_20911_ = true; f_20912_ = hand; }
    }
    /** broadcastBreakEvent(slot): the "item broke" effect (nothing to show here). */
    public void m_21166_(EquipmentSlot slot) {}
    /** broadcastBreakEvent(hand). */
    public void m_21190_(InteractionHand hand) {}
    /** isUsingItem. */
    public boolean m_6117_() { return !useItem.m_41619_(); }
    /** take(item, count): the pick-up animation (nothing to show here). */
    public void m_7938_(Entity entity, int amount) {}
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    /** Applies the attribute modifiers of equipment that changed since last tick (armor, weapon damage). */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // Stacks are compared by reference, and no LivingEquipmentChangeEvent is posted;
            // Minecraft compares stack contents, and Forge posts that event for each changed slot.
            if (now == old) continue;
            if (!old.m_41619_()) {
                for (Map.Entry<Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> e : old.m_41638_(slot).entries()) {
                    AttributeInstance inst = m_21051_(e.getKey());
                    if (inst != null) inst.m_22120_(e.getValue().getId());
                }
            }
            if (!now.m_41619_()) {
                for (Map.Entry<Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> e : now.m_41638_(slot).entries()) {
                    AttributeInstance inst = m_21051_(e.getKey());
                    if (inst != null && !inst.hasModifier(e.getValue())) inst.m_22125_(e.getValue());
                }
            }
            lastEquipment.put(slot, now);
        }
    }

    // ---- rotation -------------------------------------------------------------------------------
    @Override public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    @Override public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }
    public void m_274367_(float step) { maxUpStep = step; }

    // ---- tick -----------------------------------------------------------------------------------
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() != null && !m_9236_().f_46443_) detectEquipmentUpdates();
        if (f_19802_ > 0) f_19802_--;
        if (hurtTime > 0) hurtTime--;
        if (f_20911_) { if (++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; } } else f_20913_ = 0;
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (!m_213877_()) {
            m_8107_();
            tickEffects();
        }
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        f_267362_.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
        if (isDeadOrDying() && !m_213877_()) {
            if (!f_20890_ && m_9236_() != null && !m_9236_().f_46443_) m_6667_(m_269291_().m_269425_());
            tickDeath();
        }
    }

    /** aiStep: server AI (for mobs), then movement by motion (rider input when ridden by a player). */
    public void m_8107_() {
        if (m_6107_()) {
            f_20900_ = 0; f_20902_ = 0;
        } else if (m_9236_() != null && !m_9236_().f_46443_) {
            serverAiStep();
        }
        LivingEntity rider = m_6688_();
        if (rider instanceof Player player && m_6084_()) {
            Vec3 input = m_274312_(player, new Vec3(player.f_20900_, player.yya, player.f_20902_));
            m_274498_(player, input);
            travel(input, m_245547_(player));
        } else {
            travel(Vec3.f_82478_, 0.0F);
        }
    }
    protected void serverAiStep() {}

    /** travel: input moves the entity relative to its yaw; then motion is applied with drag. */
    protected void travel(Vec3 input, float speed) {
        if (speed > 0.0F && input.m_82556_() > 1.0E-7) {
            Vec3 in = input.m_82556_() > 1.0 ? input.m_82541_() : input;
            double s = Math.sin(Math.toRadians(m_146908_())), c = Math.cos(Math.toRadians(m_146908_()));
            double mx = (in.f_82479_ * c - in.f_82481_ * s) * speed, mz = (in.f_82481_ * c + in.f_82479_ * s) * speed;
            m_6478_(MoverType.SELF, new Vec3(mx, 0.0, mz));
        }
        // Motion moves the entity with drag. There is no terrain physics here: walkers stay on their
        // plane (vertical motion only decays), entities without gravity (flyers) move vertically too.
        Vec3 motion = m_20184_();
        // Every axis keeps 60% of its speed each tick, and gravity never pulls; Minecraft applies
        // gravity, keeps vertical speed times 0.98 and horizontal speed times 0.91, which block
        // friction cuts further on the ground.
        if (motion.m_82556_() > 1.0E-10) {
            double my = m_20068_() ? motion.f_82480_ : 0.0;
            if (motion.f_82479_ * motion.f_82479_ + my * my + motion.f_82481_ * motion.f_82481_ > 1.0E-10)
                m_6478_(MoverType.SELF, new Vec3(motion.f_82479_, my, motion.f_82481_));
            Vec3 next = new Vec3(motion.f_82479_ * 0.6, motion.f_82480_ * 0.6, motion.f_82481_ * 0.6);
            m_20256_(next.m_82556_() < 1.0E-8 ? Vec3.f_82478_ : next);
        }
    }

    /** getRiddenInput. */
    protected Vec3 m_274312_(Player player, Vec3 input) { return input; }
    /** tickRidden. */
    protected void m_274498_(Player player, Vec3 input) {}
    /** getRiddenSpeed. */
    protected float m_245547_(Player player) { return (float) m_21133_(Attributes.f_22279_); }

    // ---- NBT ------------------------------------------------------------------------------------
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        ListTag list = new ListTag();
        for (AttributeInstance inst : attributes.all()) {
            CompoundTag a = new CompoundTag();
            // Attributes are keyed by description id, and only their base values are written;
            // Minecraft keys them by registry name and saves their modifiers too.
            a.m_128359_("Name", inst.getAttribute().getDescriptionId());
            a.m_128347_("Base", inst.m_22115_());
            list.add(a);
        }
        tag.m_128365_("Attributes", list);
        ListTag effects = new ListTag();
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Id", e.getEffect().toString());
            t.m_128405_("Duration", e.getDuration());
            t.m_128405_("Amplifier", e.getAmplifier());
            effects.add(t);
        }
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The ActiveEffects list written by save is not read back, and only attribute bases and
        // health are restored; Minecraft's load also restores effects.
        if (tag.m_128441_("Attributes")) {
            ListTag list = tag.m_128437_("Attributes", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag a = list.m_128728_(i);
                for (AttributeInstance inst : attributes.all())
                    if (inst.getAttribute().getDescriptionId().equals(a.m_128461_("Name"))) inst.m_22100_(a.m_128459_("Base"));
            }
        }
        if (tag.m_128441_("Health")) this.health = Math.max(0.0F, Math.min(tag.m_128457_("Health"), m_21233_()));
    }
}

// Stand-in for Minecraft's Entity, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Base of every entity: position, motion, rotation, bounding box from the type's size, id and UUID,
 * tick counter, removal, riding, synched data, NBT save/load and Forge persistent data.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;

    private double x, y, z;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;

    // SRG fields the mod reads or writes directly.
    public boolean f_19794_;                 // noPhysics
    public final RandomSource f_19796_;      // random
    public int f_19797_;                     // tickCount
    protected final SynchedEntityData f_19804_; // entityData
    public boolean f_19811_;                 // noCulling
    public boolean f_19850_;                 // blocksBuilding
    public float f_19859_;                   // yRotO
    public float f_19860_;                   // xRotO
    public boolean f_19862_;                 // horizontalCollision
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public float f_19789_;                   // fallDistance
    public int f_19802_;                     // invulnerableTime
    public boolean f_19864_;                 // hurtMarked
    public boolean f_19812_;                 // hasImpulse

    private boolean onGround = true;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    @Nullable private Component customName;
    private boolean customNameVisible;
    @Nullable private RemovalReason removalReason;
    private boolean addedToWorld;
    private boolean invulnerable;
    private final java.util.Set<String> tags = new java.util.LinkedHashSet<>();

    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.create();
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_()); // from its own random, as the game does
        this.f_19804_ = new SynchedEntityData(this);
        this.m_6034_(0.0, 0.0, 0.0);
        this.m_8097_();
    }

    // ---- identity -------------------------------------------------------------------------------
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public Level m_9236_() { return level(); }
    public Level level() { return level; }

    public SynchedEntityData getEntityData() { return f_19804_; }
    protected void m_8097_() {}

    public DamageSources m_269291_() { return DamageSources.INSTANCE; }
    public RandomSource m_217043_() { return f_19796_; }

    // ---- position -------------------------------------------------------------------------------
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPosition; }
    public BlockPos blockPosition() { return m_20183_(); }
    public int m_146903_() { return blockPosition.m_123341_(); }
    public int m_146904_() { return blockPosition.m_123342_(); }
    public int m_146907_() { return blockPosition.m_123343_(); }
    public double m_20227_(double scale) { return y + m_20206_() * scale; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19790_ + (x - f_19790_) * partial, f_19791_ + (y - f_19791_) * partial,
                f_19792_ + (z - f_19792_) * partial);
    }
    public double m_20208_(double scale) { return x + (2.0 * f_19796_.m_188500_() - 1.0) * m_20205_() * scale; }
    public double m_20187_() { return y + m_20206_() * f_19796_.m_188500_(); }
    public double m_20262_(double scale) { return z + (2.0 * f_19796_.m_188500_() - 1.0) * m_20205_() * scale; }

    /** setPos: moves the entity and its bounding box. */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
        float w = m_20205_() / 2.0F, h = m_20206_();
        this.bb = new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** moveTo(x, y, z, yRot, xRot): position + rotation, old position reset too. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
    }

    /** teleportTo(x, y, z) inside the same level. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        for (Entity p : new ArrayList<>(passengers)) positionRider(p);
    }
    public void m_6027_(double x, double y, double z) { m_6021_(x, y, z); }

    public AABB m_20191_() { return bb; }
    public float m_20205_() { return type == null ? 0.6F : type.getWidth(); }
    public float m_20206_() { return type == null ? 1.8F : type.getHeight(); }
    public float m_20192_() { return m_20206_() * 0.85F; }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- motion ---------------------------------------------------------------------------------
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }
    /** move(type, delta): plain movement by the given offset (no block collision). */
    public void m_6478_(MoverType type, Vec3 delta) {
        // Moves by the whole offset and leaves onGround and horizontalCollision unchanged.
        // Minecraft's move instead clips the offset against block and entity shapes and updates
        // those flags.
        m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
    }
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    /**
     * Both the water check and the lava check below always give false in this stub, while
     * Minecraft looks at the fluid around the entity.
     */
    public boolean m_20069_() { return false; }
    public boolean isInLava() { return false; }
    /** push from another entity: nudges both apart a little. */
    public void m_7334_(Entity other) {
        if (other.isPassengerOfSameVehicle(this) || other.f_19794_ || f_19794_) return;
        double dx = other.x - x, dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        // This stub skips the extra 1/d factor, capped at 1, that Minecraft applies after this
        // root. It also skips Minecraft's rule that an entity with passengers is not pushed. With
        // dx = 4 and dz = 0, the push here is 0.1 against 0.05 in Minecraft.
        d = Math.sqrt(d);
        dx = dx / d * 0.05; dz = dz / d * 0.05;
        if (m_6094_()) m_5997_(-dx, 0, -dz);
        if (other.m_6094_()) other.m_5997_(dx, 0, dz);
    }
    public boolean m_6094_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6063_() { return true; }
    public boolean m_142391_() { return true; }
    /** Forge: whether this entity may trample farmland. */
    public boolean canTrample(BlockState state, BlockPos pos, float fallDistance) { return fallDistance > 0.5F; }

    // ---- rotation -------------------------------------------------------------------------------
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * A NaN or infinite angle becomes 0 here, where Minecraft keeps the previous angle. The pitch
     * setter below also clamps to -90..90 after taking the angle modulo 360, which Minecraft's
     * setter does not, so 120 is stored as 90.
     */
    public void m_146922_(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0.0F; }
    public void m_146926_(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90F, Math.min(90F, xRot % 360F)) : 0.0F; }
    protected void m_19915_(float yRot, float xRot) { m_146922_(yRot % 360.0F); m_146926_(xRot % 360.0F); }
    public void m_5616_(float yHeadRot) {}
    public void m_5618_(float yBodyRot) {}
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * The partial-tick argument is ignored here. Minecraft interpolates between the old and
     * current angles.
     */
    public Vec3 m_20252_(float partial) { return viewVector(xRot, yRot); }
    protected static Vec3 viewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        double cy = Math.cos(yw), sy = Math.sin(yw), cp = Math.cos(p), sp = Math.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public Direction m_6350_() { return directionFromYRot(yRot); }
    public Direction getDirection() { return m_6350_(); }
    static Direction directionFromYRot(float yRot) {
        int i = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return switch (i) { case 0 -> Direction.SOUTH; case 1 -> Direction.WEST; case 2 -> Direction.NORTH; default -> Direction.EAST; };
    }

    // ---- tick -----------------------------------------------------------------------------------
    public void m_8119_() { baseTick(); }

    /** baseTick: old positions, tick counter, fire, riding position, falling out of the world. */
    public void baseTick() {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        if (vehicle != null) {
            if (vehicle.m_213877_()) stopRiding(); else vehicle.positionRider(this);
        }
        if (remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.f_46443_) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (level != null && y < level.m_141937_() - 64) m_6088_();
    }
    /** onBelowWorld: falling out of the world removes the entity. */
    protected void m_6088_() { m_146870_(); }

    // ---- removal --------------------------------------------------------------------------------
    public boolean m_213877_() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.shouldDestroy()) stopRiding();
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }
    public void m_146870_() { remove(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public void m_6074_() { remove(RemovalReason.KILLED); }
    public boolean m_6084_() { return !m_213877_(); }

    // Forge hooks, called by the level when the entity joins / leaves it.
    public void onAddedToWorld() { addedToWorld = true; }
    public void onRemovedFromWorld() { addedToWorld = false; }

    /**
     * Only three reasons exist here. Minecraft also has UNLOADED_TO_CHUNK and
     * UNLOADED_WITH_PLAYER, and it exposes the save flag through shouldSave, which this stub never
     * reads.
     */
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false),
        CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
    }

    // ---- damage ---------------------------------------------------------------------------------
    /** hurt: a plain entity only checks invulnerability; living entities lose health. */
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_6673_(source) && false;
    }
    public boolean m_6673_(DamageSource source) {
        // Minecraft also lets damage from a creative-mode player through invulnerability, but this
        // stub makes no such exception.
        return m_213877_() || (invulnerable && !source.isBypassInvulnerability())
                || (source.isFire() && m_5825_());
    }
    public boolean m_5825_() { return type != null && type.fireImmune(); }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    /**
     * Minecraft shortens a living entity's burn time by its fire protection enchantments. This
     * stub always uses seconds * 20.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public boolean m_142079_() { return true; }
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_20145_() { return invisible; }
    public boolean m_5833_() { return false; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean m_20310_(int level) { return false; }
    public boolean m_6072_() { return true; }
    /**
     * The render range is a fixed 64 blocks here. Minecraft scales it by the bounding-box size and
     * the view scale.
     */
    public boolean m_6783_(double distance) { return distance < 64.0 * 64.0; }

    // ---- names ----------------------------------------------------------------------------------
    public Component m_7755_() {
        Component c = m_7770_();
        return c != null ? c : Component.m_237115_(type.getDescriptionId());
    }
    public Component m_5446_() { return m_7755_(); }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    // ---- sounds / events / packets (do nothing) -------------------------------------------------
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    protected void m_7355_(BlockPos pos, BlockState state) {}
    public void m_146850_(GameEvent event) {}
    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
    public void m_6452_(ServerPlayer player) {}
    public void m_6457_(ServerPlayer player) {}
    public void m_213846_(Component message) {}
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {}

    /** interact: a player right-clicks this entity; nothing happens by default. */
    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- drops ----------------------------------------------------------------------------------
    @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }
    @Nullable public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setPickUpDelay(10);
        level.m_7967_(item);
        return item;
    }

    // ---- riding ---------------------------------------------------------------------------------
    public boolean m_20329_(Entity vehicle) { return startRiding(vehicle, false); }
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == null || vehicle == this.vehicle) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && !vehicle.m_7310_(this)) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }
    /** stopRiding. */
    public void stopRiding() {
        if (vehicle != null) {
            Entity v = vehicle;
            vehicle = null;
            v.passengers.remove(this);
        }
    }
    public void m_20153_() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    public List<Entity> m_20197_() { return java.util.Collections.unmodifiableList(passengers); }
    @Nullable public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean m_20159_() { return vehicle != null; }
    public boolean isPassenger() { return m_20159_(); }
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20363_(Entity e) {
        for (Entity p : passengers) if (p == e || p.m_20363_(e)) return true;
        return false;
    }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    @Nullable public LivingEntity m_6688_() { return null; }
    public double getPassengersRidingOffset() { return m_20206_() * 0.75; }
    public double m_6049_() { return 0.0; }
    public final void positionRider(Entity passenger) { m_19956_(passenger, Entity::m_6034_); }
    protected void m_19956_(Entity passenger, MoveFunction callback) {
        if (!m_20363_(passenger)) return;
        callback.m_20372_(passenger, x, y + getPassengersRidingOffset() + passenger.m_6049_(), z);
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    // ---- NBT ------------------------------------------------------------------------------------
    /** saveWithoutId: common fields, then the overridable addAdditionalSaveData. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation go under separate PosX, MotionX and Yaw style keys, and
        // Tags is stored as one comma-joined string. Minecraft uses Pos, Motion and Rotation lists
        // and a Tags list, so entity data from Minecraft saves does not load here.
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        if (!tags.isEmpty()) tag.m_128359_("Tags", String.join(",", tags));
        m_7380_(tag);
        return tag;
    }

    /** load: common fields, then the overridable readAdditionalSaveData. */
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        // A missing OnGround key loads as true here. Minecraft's getBoolean would give false.
        onGround = !tag.m_128441_("OnGround") || tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        tags.clear();
        // A tag name that contains a comma comes back split into two tags.
        if (tag.m_128441_("Tags") && !tag.m_128461_("Tags").isEmpty()) tags.addAll(List.of(tag.m_128461_("Tags").split(",")));
        m_7378_(tag);
    }
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /** Forge: data kept across saves for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- dimensions (Forge changeDimension with ITeleporter) -------------------------------------
    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel current) || m_213877_() || !m_6072_()) return null;
        final Entity self = this;
        PortalInfo info = teleporter.getPortalInfo(this, destination,
                dest -> new PortalInfo(self.position, self.deltaMovement, self.yRot, self.xRot));
        if (info == null) return null;
        // Minecraft creates a fresh entity of the same type, copies this one into it and then
        // removes this one. Here the function moves this very object into the destination level
        // instead.
        Function<Boolean, Entity> reposition = spawnPortal -> {
            stopRiding();
            m_20153_();
            moveToLevel(destination);
            m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
            m_20256_(info.f_77677_);
            return self;
        };
        Entity moved = teleporter.placeEntity(this, current, destination, yRot, reposition);
        if (moved != this && moved != null && level == current) {
            // The teleporter returned a different entity (a copy): this one leaves the old level.
            remove(RemovalReason.CHANGED_DIMENSION);
        }
        return moved;
    }

    /** Moves this same object into another level: the old level drops it (its level() changed). */
    protected void moveToLevel(Level destination) {
        if (destination == level) return;
        Level old = level;
        if (old != null) old.removeEntity(this);
        this.level = destination;
        if (destination instanceof ServerLevel sl) sl.addDuringTeleport(this); else destination.m_7967_(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (type == null ? "?" : type.idString()) + " #" + id
                + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}

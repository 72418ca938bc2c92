package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.storage.GolemStorage;
import com.renmeza.fortressgolem.world.RefugeManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Moss Golem: a golem that tends a crop farm. It grows nearby crops, harvests ripe ones
 * into a small inventory and delivers the drops to its farm chest or to the island owner's storage.
 */
public class MossGolemEntity extends AbstractGolem implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation TEND = RawAnimation.begin().thenPlay("tend");

    /** At most this many golems can claim the same farm chest at once. */
    public static final int GOLEMS_PER_FARM = 3;
    /** Half-size of the farm square centred under a plain chest (13x13). */
    private static final int CUSTOM_FARM_HALF = 6;
    /** Half the golem's body width; the farm clamp keeps this margin from the square's edge. */
    private static final double BODY = 0.35;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final SimpleContainer carried = new SimpleContainer(9);

    /** Centre of the farm square. */
    @Nullable private BlockPos farmCenter;
    /** Half-size of the farm square, in blocks. */
    private int farmHalf;
    /** The farm chest the golem serves, or null. */
    @Nullable private BlockPos farmChest;

    /** Tick count from which the golem may grow crops again. */
    private int nextGrowTick;

    public MossGolemEntity(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.22D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new FarmWorkGoal(this));
        f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, 0.9D));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    // --- farm state -------------------------------------------------------------------

    @Nullable
    public BlockPos getFarmChest() {
        return farmChest;
    }

    @Nullable
    public BlockPos getFarmCenter() {
        return farmCenter;
    }

    /** Binds this golem to the farm square {@code center}±{@code half}, optionally with a chest,
     *  and restricts its home to that square. */
    public void setFarm(BlockPos center, int half, @Nullable BlockPos chest) {
        this.farmCenter = center.m_7949_();
        this.farmHalf = half;
        this.farmChest = chest == null ? null : chest.m_7949_();
        this.m_21446_(farmCenter.m_7494_(), half);
    }

    /** With a farm, the restriction is the farm square, at any height. */
    @Override
    public boolean m_21444_(BlockPos pos) {
        if (farmCenter == null) return super.m_21444_(pos);
        return Math.abs(pos.m_123341_() - farmCenter.m_123341_()) <= farmHalf
                && Math.abs(pos.m_123343_() - farmCenter.m_123343_()) <= farmHalf;
    }

    /** Clamps a position horizontally into the farm square. */
    BlockPos clampToFarm(BlockPos pos) {
        if (farmCenter == null) return pos;
        int x = Math.max(farmCenter.m_123341_() - farmHalf, Math.min(farmCenter.m_123341_() + farmHalf, pos.m_123341_()));
        int z = Math.max(farmCenter.m_123343_() - farmHalf, Math.min(farmCenter.m_123343_() + farmHalf, pos.m_123343_()));
        return new BlockPos(x, pos.m_123342_(), z);
    }

    /** Keeps the whole body inside the farm square; when it had to be moved back, its horizontal
     *  velocity is cleared and its navigation stopped. */
    private void keepInsideFarm() {
        if (farmCenter == null) return;
        double minX = farmCenter.m_123341_() - farmHalf + BODY;
        double maxX = farmCenter.m_123341_() + farmHalf + 1 - BODY;
        double minZ = farmCenter.m_123343_() - farmHalf + BODY;
        double maxZ = farmCenter.m_123343_() + farmHalf + 1 - BODY;
        double x = Math.max(minX, Math.min(maxX, m_20185_()));
        double z = Math.max(minZ, Math.min(maxZ, m_20189_()));
        if (x != m_20185_() || z != m_20189_()) {
            m_6034_(x, m_20186_(), z);
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            m_21573_().m_26573_();
        }
    }

    private boolean isChest(BlockPos pos) {
        return m_9236_().m_8055_(pos).m_60734_() instanceof ChestBlock;
    }

    /** Sets up the farm for a chest: a fixed 11x11 layout when the marker block sits west of the
     *  chest, otherwise a 13x13 square centred under the chest. */
    private void adoptChest(BlockPos chest) {
        if (m_9236_().m_8055_(chest.m_122024_()).m_60713_(Blocks.f_50715_)) {
            setFarm(chest.m_7918_(-1, -1, 6), 5, chest);
        } else {
            setFarm(chest.m_7495_(), CUSTOM_FARM_HALF, chest);
        }
    }

    /** Finds the nearest chest within 24 blocks horizontally and 3 vertically that has crops around
     *  it and is claimed by fewer than {@link #GOLEMS_PER_FARM} other golems. */
    @Nullable
    private BlockPos findFarmChest() {
        BlockPos center = m_20183_();
        List<BlockPos> chests = new ArrayList<>();
        for (int cx = (center.m_123341_() - 24) >> 4; cx <= (center.m_123341_() + 24) >> 4; cx++) {
            for (int cz = (center.m_123343_() - 24) >> 4; cz <= (center.m_123343_() + 24) >> 4; cz++) {
                LevelChunk chunk = m_9236_().m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                for (BlockPos pos : chunk.m_62954_().keySet()) {
                    if (Math.abs(pos.m_123341_() - center.m_123341_()) > 24
                            || Math.abs(pos.m_123342_() - center.m_123342_()) > 3
                            || Math.abs(pos.m_123343_() - center.m_123343_()) > 24) continue;
                    if (isChest(pos)) chests.add(pos);
                }
            }
        }
        chests.sort(Comparator.comparingDouble(center::m_123331_));
        for (BlockPos pos : chests) {
            if (hasCropsAround(m_9236_(), pos) && golemsAt(pos) < GOLEMS_PER_FARM) return pos.m_7949_();
        }
        return null;
    }

    private int golemsAt(BlockPos chest) {
        return m_9236_().m_6443_(MossGolemEntity.class,
                new AABB(chest).m_82400_(32.0D),
                golem -> golem != this && chest.equals(golem.farmChest)).size();
    }

    /** Whether any plant lies within 6 blocks in x, 2 in y and 12 in z of the chest. */
    private static boolean hasCropsAround(Level level, BlockPos chest) {
        for (BlockPos pos : BlockPos.m_121940_(chest.m_7918_(-6, -2, -12), chest.m_7918_(6, 2, 12))) {
            if (FarmCrops.isPlant(level.m_8055_(pos))) return true;
        }
        return false;
    }

    /** The UUID of the owner of the refuge island this golem stands on, or null. */
    @Nullable
    UUID islandOwner() {
        if (!(m_9236_() instanceof ServerLevel sl) || sl.m_46472_() != RefugeManager.REFUGIO) return null;
        String id = RefugeManager.data(sl).islandAt(m_20185_(), m_20189_());
        if (id == null || id.equals("shared")) return null;
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // --- misc ---------------------------------------------------------------------------

    /** The golem never tramples farmland. */
    @Override
    public boolean canTrample(BlockState state, BlockPos pos, float fallDistance) {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) keepInsideFarm();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_ && f_19797_ % 200 == 17) {
            // A removed chest frees the golem.
            if (farmChest != null && !isChest(farmChest)) farmChest = null;
            // A golem without a farm looks for a chest to adopt.
            if (farmCenter == null) {
                BlockPos chest = findFarmChest();
                if (chest != null) adoptChest(chest);
            }
        }
    }

    // --- persistence --------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (farmCenter != null) {
            tag.m_128365_("FarmCenter", NbtUtils.m_129224_(farmCenter));
            tag.m_128405_("FarmHalf", farmHalf);
        }
        if (farmChest != null) tag.m_128365_("FarmChest", NbtUtils.m_129224_(farmChest));
        tag.m_128365_("Carried", carried.m_7927_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        BlockPos chest = tag.m_128441_("FarmChest") ? NbtUtils.m_129239_(tag.m_128469_("FarmChest")) : null;
        if (tag.m_128441_("FarmCenter")) {
            setFarm(NbtUtils.m_129239_(tag.m_128469_("FarmCenter")), tag.m_128451_("FarmHalf"), chest);
        } else if (chest != null) {
            setFarm(chest.m_7918_(-1, -1, 6), 5, chest);
        }
        // 10 is the NBT compound tag type
        carried.m_7797_(tag.m_128437_("Carried", 10));
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        Containers.m_19002_(m_9236_(), m_20183_(), carried);
    }

    // --- sounds ---------------------------------------------------------------------------

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144189_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_144187_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        m_5496_(SoundEvents.f_144191_, 0.4F, 1.1F);
    }

    @Override
    public float m_6100_() {
        return 0.8F;
    }

    // --- animation ------------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4,
                state -> state.setAndContinue(state.getLimbSwingAmount() > 0.05F ? WALK : IDLE)));
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("tend", TEND));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    private void workEffects(BlockPos pos) {
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    12, 0.6D, 0.3D, 0.6D, 0.0D);
        }
        triggerAnim("action", "tend");
    }

    // ====================================================================================
    // Farm loop: grow -> harvest -> deliver.
    // ====================================================================================

    /**
     * Picks a task on each scan (deliver, harvest or grow), walks to its target and carries it
     * out once within reach.
     */
    static class FarmWorkGoal extends Goal {
        private enum Task { DELIVER, HARVEST, GROW }

        private final MossGolemEntity golem;
        @Nullable private Task task;
        @Nullable private BlockPos target;
        private int ticks;
        private int scanDelay;

        FarmWorkGoal(MossGolemEntity golem) {
            this.golem = golem;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (--scanDelay > 0) return false;
            scanDelay = 20;
            pickTask();
            return task != null;
        }

        /** Delivers when carrying something and there is nothing ripe or no room left; otherwise
         *  harvests the nearest ripe crop, or grows young crops once the grow interval has passed. */
        private void pickTask() {
            task = null;
            target = null;
            BlockPos chest = golem.getFarmChest();
            if (chest == null && GolemConfig.MOSS_DELIVER_TO_STORAGE.get() && golem.islandOwner() != null) {
                chest = golem.m_20183_(); // no farm chest: deliver to storage where it stands
            }
            boolean carrying = !golem.carried.m_7983_();
            BlockPos mature = golem.getFarmCenter() != null && hasRoom() ? findCrop(true) : null;
            if (chest != null && carrying && (mature == null || !hasRoom())) {
                set(Task.DELIVER, chest);
            } else if (mature != null) {
                set(Task.HARVEST, mature);
            } else if (golem.f_19797_ >= golem.nextGrowTick) {
                BlockPos young = findCrop(false);
                if (young != null) set(Task.GROW, young);
            }
            // Nothing to do: the next scan tries again.
        }

        private void set(Task task, BlockPos target) {
            this.task = task;
            this.target = target;
        }

        private boolean hasRoom() {
            for (int i = 0; i < golem.carried.m_6643_(); i++) {
                if (golem.carried.m_8020_(i).m_41619_()) return true;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            return task != null && target != null && ticks < 240;
        }

        @Override
        public void m_8056_() {
            ticks = 0;
            moveToTarget();
        }

        @Override
        public void m_8041_() {
            task = null;
            target = null;
            scanDelay = 5;
            golem.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (target == null || task == null) return;
            ticks++;
            golem.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);
            double reach = task == Task.DELIVER ? 5.5D : 3.5D;
            if (golem.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5) > reach) {
                if (ticks % 20 == 1) moveToTarget();
                return;
            }
            golem.m_21573_().m_26573_();
            if (golem.m_9236_() instanceof ServerLevel sl) {
                switch (task) {
                    case DELIVER -> deliver(sl, target);
                    case HARVEST -> harvest(sl, target);
                    case GROW -> grow(sl, target);
                }
            }
            task = null; // ends the goal; a new task is picked on a later scan
        }

        private void moveToTarget() {
            if (target != null) {
                // The target may lie outside the farm square: the golem walks to the nearest
                // tile inside it and reaches out from there.
                BlockPos goal = golem.clampToFarm(target);
                golem.m_21573_().m_26519_(goal.m_123341_() + 0.5, goal.m_123342_(), goal.m_123343_() + 0.5, 0.9D);
            }
        }

        /** Grows every growable crop in the 3x3 patch around {@code center}, then waits the
         *  configured grow interval. */
        private void grow(ServerLevel sl, BlockPos center) {
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, 0, -1), center.m_7918_(1, 0, 1))) {
                BlockState state = sl.m_8055_(pos);
                if (FarmCrops.canGrow(sl, pos, state)) FarmCrops.grow(sl, pos.m_7949_(), state);
            }
            golem.nextGrowTick = golem.f_19797_ + GolemConfig.seconds(GolemConfig.MOSS_GROW_INTERVAL);
            golem.m_5496_(SoundEvents.f_144074_, 0.8F, 0.9F);
            golem.workEffects(center);
        }

        private void harvest(ServerLevel sl, BlockPos pos) {
            BlockState state = sl.m_8055_(pos);
            if (!FarmCrops.isMature(sl, pos, state)) return; // no longer ripe when the golem arrived
            for (ItemStack drop : FarmCrops.harvest(sl, pos, state)) {
                ItemStack rest = golem.carried.m_19173_(drop);
                if (!rest.m_41619_()) Block.m_49840_(sl, pos, rest); // pack full: drop it on the ground
            }
            golem.m_5496_(SoundEvents.f_11838_, 0.8F, 1.0F);
            golem.workEffects(pos);
        }

        /** Empties the whole inventory: into the island owner's storage when enabled, then into
         *  the container at the chest, and whatever is left pops out above the chest. */
        private void deliver(ServerLevel sl, BlockPos chest) {
            Container container = HopperBlockEntity.m_59390_(sl, chest);
            UUID owner = GolemConfig.MOSS_DELIVER_TO_STORAGE.get() ? golem.islandOwner() : null;
            boolean stored = false;
            for (int i = 0; i < golem.carried.m_6643_(); i++) {
                ItemStack stack = golem.carried.m_8016_(i);
                if (stack.m_41619_()) continue;
                if (owner != null) {
                    int before = stack.m_41613_();
                    stack = GolemStorage.insert(sl.m_7654_(), owner, stack);
                    stored |= stack.m_41613_() < before;
                    if (stack.m_41619_()) continue;
                }
                ItemStack rest = container != null ? HopperBlockEntity.m_59326_(null, container, stack, null) : stack;
                if (!rest.m_41619_()) Block.m_49840_(sl, chest.m_7494_(), rest);
            }
            golem.m_5496_(SoundEvents.f_11747_, 0.5F, 1.2F);
            if (stored) {
                golem.m_5496_(SoundEvents.f_11888_, 0.5F, 1.4F);
                sl.m_8767_(ParticleTypes.f_123760_, golem.m_20185_(), golem.m_20186_() + 1.0D, golem.m_20189_(),
                        20, 0.3D, 0.4D, 0.3D, 0.4D);
            }
            golem.triggerAnim("action", "tend");
        }

        /** Nearest mature crop, or nearest growable one, in the farm square. */
        @Nullable
        private BlockPos findCrop(boolean mature) {
            Level level = this.golem.m_9236_();
            BlockPos from = this.golem.m_20183_();
            // Golems without a farm search within 8 blocks of their own position.
            BlockPos farm = this.golem.getFarmCenter();
            BlockPos center = farm != null ? farm : from;
            int range = farm != null ? this.golem.farmHalf : 8;
            BlockPos best = null;
            double bestDistance = Double.MAX_VALUE;
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -2, -range), center.m_7918_(range, 3, range))) {
                BlockState state = level.m_8055_(pos);
                if (mature ? FarmCrops.isMature(level, pos, state) : FarmCrops.canGrow(level, pos, state)) {
                    double distance = pos.m_123331_(from);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos.m_7949_();
                    }
                }
            }
            return best;
        }
    }
}

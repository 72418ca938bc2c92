/*
 * Holds one pillar's rune stack plus its ritual link: the altar position and the ritual start
 * time. Every change goes through sync, which marks the entity dirty and sends a block update. The
 * update tag reuses the save writer, so the client gets the same rune and ritual fields.
 * startRitual and endRitual are package-private and are driven from the runeforge package. The
 * GeckoLib controller shows LIT while a ritual runs or a rune is present, and IDLE otherwise.
 */
package com.renmeza.fortressgolem.runeforge;

import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.rune.RuneType;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Contenedor de la runa de un formador + su animación GeckoLib: "idle" vacío,
 * "lit" con runa puesta o durante un ritual. Guarda el altar al que sirve y
 * el momento de inicio del ritual.
 */
public class RunePillarBlockEntity extends BlockEntity implements GeoBlockEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation LIT = RawAnimation.begin().thenLoop("lit");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private ItemStack rune = ItemStack.f_41583_;
    @Nullable
    private BlockPos altar;
    /**
     * -1 means no ritual; inRitual also needs altar set, so a time alone or an altar alone counts
     * as idle.
     */
    private long ritualStart = -1L;

    public RunePillarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RUNE_PILLAR.get(), pos, state);
    }

    public ItemStack getRune() {
        return rune;
    }

    @Nullable
    public RuneType runeType() {
        return RuneType.ofRune(rune.m_41720_());
    }

    public void setRune(ItemStack stack) {
        rune = stack;
        sync();
    }

    @Nullable
    public BlockPos getAltar() {
        return altar;
    }

    public long getRitualStart() {
        return ritualStart;
    }

    public boolean inRitual() {
        return altar != null && ritualStart >= 0;
    }

    // --- Ciclo de vida del ritual ---

    void startRitual(BlockPos altarPos, long time) {
        altar = altarPos;
        ritualStart = time;
        sync();
    }

    /** @param consumeRune true para gastar la runa al terminar el ritual. */
    void endRitual(boolean consumeRune) {
        altar = null;
        ritualStart = -1L;
        if (consumeRune) {
            // Without consumeRune the rune stays, so an aborted ritual leaves it in the pillar.
            rune = ItemStack.f_41583_;
        }
        sync();
    }

    private void sync() {
        m_6596_();
        if (f_58857_ != null) {
            // Skipped while the entity has no level yet, for example during construction or load.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    // --- Persistencia ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!rune.m_41619_()) {
            // An empty rune writes no key, and load treats a missing key as empty.
            tag.m_128365_("Rune", rune.m_41739_(new CompoundTag()));
        }
        if (altar != null) {
            tag.m_128365_("Altar", NbtUtils.m_129224_(altar));
            // RitualStart is written only with Altar, so a pillar with no altar loads with -1.
            tag.m_128356_("RitualStart", ritualStart);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each field resets to its default when its key is absent, so an update that omits Rune or
        // Altar clears the old value instead of keeping it.
        rune = tag.m_128441_("Rune") ? ItemStack.m_41712_(tag.m_128469_("Rune")) : ItemStack.f_41583_;
        altar = tag.m_128441_("Altar") ? NbtUtils.m_129239_(tag.m_128469_("Altar")) : null;
        ritualStart = tag.m_128441_("RitualStart") ? tag.m_128454_("RitualStart") : -1L;
    }

    // --- Sync cliente ↔ servidor (render de la runa + estado del ritual) ---

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Sends the full save data, the rune and ritual state, which the renderer and inRitual
        // read on the client.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(5, 6, 5);
    }

    // --- GeckoLib ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The lambda runs on every animation evaluation, so it follows rune and ritual changes as
        // they sync in; 8 is the controller's transition length in ticks.
        controllers.add(new AnimationController<>(this, "main", 8, state ->
                state.setAndContinue(inRitual() || !rune.m_41619_() ? LIT : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}

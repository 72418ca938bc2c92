/*
 * Moves one golem into an item stack and back out again. captureGolem refuses with a message when
 * the stack is already full, when m_21830_ fails for the player, or when a portal phase is active;
 * otherwise it saves the entity's own data under GOLEM, adds a display cache, and removes the
 * entity. release rebuilds a fresh entity from that data and spawns it only if its box fits, and
 * only then clears the keys. Using the item on a block or calling releaseBeside both lead to
 * release. The GOLEM key is the single flag every path checks, so a stack never holds more than
 * one golem.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemControl;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.entity.PortalPhase;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a captured golem. Using it on an owned golem stores the golem in the stack; using the
 * full reliquary on a block releases the golem there.
 *
 * The captured state is stored as raw NBT on the item stack, alongside a small display cache
 * for the tooltip, and is loaded back into a new entity on release.
 */
public class GolemReliquaryItem extends AnimatedHeldItem {

    /**
     * Key of the entity snapshot. Its presence alone is what isFull treats as a captured golem;
     * the other four keys are a cache that only the tooltip reads.
     */
    private static final String GOLEM = "Golem";
    private static final String NAME = "GolemName";
    private static final String TIER = "GolemTier";
    private static final String HEALTH = "GolemHealth";
    private static final String MAX_HEALTH = "GolemMaxHealth";

    public GolemReliquaryItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * False when the stack has no tag at all, so a fresh reliquary counts as empty without
     * creating one. A tag that lacks GOLEM also counts as empty, even if cache keys are left in
     * it.
     */
    public static boolean isFull(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(GOLEM);
    }

    /** Capture the golem into the reliquary (called when the player interacts with the golem). */
    public static InteractionResult captureGolem(FortressGolemEntity golem, Player player, ItemStack stack) {
        // Returns before any check when the level's f_46443_ flag is set, so the ServerLevel cast
        // further down is only reached with that flag false.
        if (golem.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // Refusals are checked in this order: full, then ownership, then portal phase. Each sends
        // an action-bar message and returns CONSUME, leaving both the stack and the golem
        // unchanged.
        if (isFull(stack)) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.reliquary.full"), true);
            return InteractionResult.CONSUME;
        }

        if (!golem.m_21830_(player)) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.reliquary.not_owner"), true);
            return InteractionResult.CONSUME;
        }

        if (golem.getPortalPhase() != PortalPhase.NONE) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.reliquary.busy"), true);
            return InteractionResult.CONSUME;
        }

        golem.m_20153_();

        // Snapshot the entity (health, equipment, name...) into the stack, alongside a display cache.
        CompoundTag data = new CompoundTag();
        golem.m_20240_(data);
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_(GOLEM, data);
        // The cache repeats values already inside the snapshot so the tooltip can show them
        // without loading an entity. The name is stored as serialized component text, and the
        // tooltip parses it back.
        tag.m_128359_(NAME, Component.Serializer.m_130703_(golem.m_7755_()));
        tag.m_128359_(TIER, golem.getTier().name());
        // Health values are written once at capture and never refreshed, so the tooltip shows the
        // golem as it was when taken.
        tag.m_128350_(HEALTH, golem.m_21223_());
        tag.m_128350_(MAX_HEALTH, golem.m_21233_());

        ServerLevel server = (ServerLevel) golem.m_9236_();
        Vec3 burst = golem.m_20182_().m_82520_(0, 2.3, 0);
        server.m_8767_(ParticleTypes.f_123789_,
                burst.f_82479_, burst.f_82480_, burst.f_82481_, 120, 1.0, 1.6, 1.0, 0.08);
        server.m_8767_(ParticleTypes.f_123809_,
                burst.f_82479_, burst.f_82480_, burst.f_82481_, 80, 1.0, 1.6, 1.0, 0.6);
        server.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.2f, 0.6f);
        server.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                ModSounds.GOLEM_PORTAL_ENTER.get(), SoundSource.NEUTRAL, 1.0f, 0.8f);

        player.m_5661_(
                Component.m_237110_("message.fortressgolem.reliquary.captured", golem.m_7755_()), true);
        ModAdvancements.grant(player, "reliquary");

        // Removal is the last step, after the position and name have been read for the particles,
        // sounds and message; from here the golem exists only as data in the stack.
        golem.m_146870_();
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        Level level = context.m_43725_();
        // Sneaking with the reliquary in hand adds this spot to the golem's route instead.
        if (context.m_43723_() != null && context.m_43723_().m_36341_()) {
            if (context.m_43723_() instanceof ServerPlayer serverPlayer) {
                BlockPos clicked = context.m_8083_();
                // When the clicked block's shape test m_83281_ is false, the route point moves to
                // the position given by m_7494_ instead of the clicked block.
                if (!level.m_8055_(clicked).m_60812_(level, clicked).m_83281_()) {
                    clicked = clicked.m_7494_();
                }
                GolemControl.addRoutePoint(serverPlayer, clicked);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // An empty reliquary passes, so other handling of the click can proceed.
        if (!isFull(stack)) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS; // animate client-side too

        BlockPos clicked = context.m_8083_();
        // The golem goes into the clicked position only when its shape test passes; otherwise it
        // goes into the neighbour on the side reported by m_43719_.
        BlockPos spot = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_()
                ? clicked
                : clicked.m_121945_(context.m_43719_());

        Player player = context.m_43723_();
        // Adds 180 degrees to the player's m_146908_ value; when the context has no player, facing
        // falls back to 0.
        float yaw = player != null ? player.m_146908_() + 180f : 0f;
        FortressGolemEntity released = release(server, stack, spot, yaw);
        // A null result means nothing was spawned and the stack still holds the golem, so the
        // player can retry elsewhere; FAIL is returned instead of CONSUME.
        if (released == null) {
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.reliquary.no_space"), true);
            }
            return InteractionResult.FAIL;
        }
        if (player != null) {
            player.m_5661_(
                    Component.m_237110_("message.fortressgolem.reliquary.released", released.m_7755_()), true);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Release the golem from the player's first full reliquary onto nearby ground. Returns the
     * golem, or null when the player has no full reliquary or no nearby spot has room.
     */
    @Nullable
    public static FortressGolemEntity releaseBeside(ServerPlayer player) {
        // The f_35974_ list is scanned in order and the first full reliquary wins; the m_21206_
        // stack is consulted only when none is found there.
        ItemStack stack = null;
        for (ItemStack candidate : player.m_150109_().f_35974_) {
            if (candidate.m_41720_() instanceof GolemReliquaryItem && isFull(candidate)) {
                stack = candidate;
                break;
            }
        }
        if (stack == null && isFull(player.m_21206_())) {
            stack = player.m_21206_();
        }
        if (stack == null) return null;

        ServerLevel server = player.m_284548_();
        float yaw = player.m_146908_();
        // Search rings 3 to 5 blocks out, eight directions each, for solid ground with room for the golem.
        for (int dist = 3; dist <= 5; dist++) {
            for (int side = 0; side < 8; side++) {
                // Angles start 90 degrees off the player's yaw and step by 45. For example, yaw 0,
                // side 0 and dist 3 give a rad of 90 degrees (sin 1, cos 0), so the candidate lies
                // 3 blocks toward negative x with no change in z.
                double rad = Math.toRadians(yaw + 90.0f + side * 45.0f);
                // Heights run from one block above the player's feet down to two below, so higher
                // spots win. With 3 distances, 8 directions and 4 heights, at most 96 candidates
                // are tried.
                for (int dy = 1; dy >= -2; dy--) {
                    BlockPos spot = BlockPos.m_274561_(
                            player.m_20185_() - Math.sin(rad) * dist,
                            player.m_20186_() + dy,
                            player.m_20189_() + Math.cos(rad) * dist);
                    // A candidate is attempted only when the block under it passes m_280296_.
                    // release then checks the golem's full box, and the first success ends the
                    // search.
                    if (server.m_8055_(spot.m_7495_()).m_280296_()) {
                        // Unlike release by clicking a block, the golem here keeps the player's
                        // own yaw, with no 180-degree turn.
                        FortressGolemEntity golem = release(server, stack, spot, yaw);
                        if (golem != null) return golem;
                    }
                }
            }
        }
        return null;
    }

    /** Pull a golem out of a full reliquary stack and place it at the given spot, or null if it doesn't fit. */
    @Nullable
    private static FortressGolemEntity release(ServerLevel server, ItemStack stack,
                                               BlockPos spot, float facing) {
        // A null from m_20615_ aborts before the stack is touched.
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(server);
        if (golem == null) return null;

        // The saved data is loaded from the m_6426_ result of the stored tag. The random UUID
        // passed next replaces the one in the snapshot, so the spawned golem does not reuse the
        // saved id.
        golem.m_20258_(stack.m_41784_().m_128469_(GOLEM).m_6426_());
        golem.m_20084_(UUID.randomUUID());
        // Adding 0.5 to x and z centres the golem on the block. The same facing goes to this call,
        // m_5616_ and m_5618_, so all three rotations agree.
        golem.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, facing, 0f);
        golem.m_5616_(facing);
        golem.m_5618_(facing);

        // The box test runs before spawning and before the keys are cleared, so a blocked spot
        // returns null with the reliquary still full.
        if (!server.m_45756_(golem, golem.m_20191_())) return null;

        golem.releasedFromReliquary();
        server.m_7967_(golem);

        // All five keys are removed, not just GOLEM, so no cached name or health outlives the
        // golem; this runs only after m_7967_ has been called.
        for (String key : new String[]{GOLEM, NAME, TIER, HEALTH, MAX_HEALTH}) {
            stack.m_41749_(key);
        }

        Vec3 burst = golem.m_20182_().m_82520_(0, 2.3, 0);
        server.m_8767_(ParticleTypes.f_123760_,
                burst.f_82479_, burst.f_82480_, burst.f_82481_, 120, 1.0, 1.6, 1.0, 0.6);
        server.m_8767_(ParticleTypes.f_123810_,
                burst.f_82479_, burst.f_82480_, burst.f_82481_, 30, 1.0, 1.6, 1.0, 0.05);
        server.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.2f, 1.2f);
        server.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                ModSounds.GOLEM_KNEEL.get(), SoundSource.NEUTRAL, 1.0f, 0.8f);
        return golem;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The answer tracks isFull, so it switches on at capture and off again at release.
        return isFull(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.reliquary.panel")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.reliquary.route")
                .m_130940_(ChatFormatting.GOLD));
        CompoundTag tag = stack.m_41783_();
        // An empty stack stops after the two fixed hint lines and the empty notice.
        if (tag == null || !tag.m_128441_(GOLEM)) {
            tooltip.add(Component.m_237115_("tooltip.fortressgolem.reliquary.empty")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        // If the cached name does not parse to a component, the entity's default translation is
        // shown instead.
        Component name = Component.Serializer.m_130701_(tag.m_128461_(NAME));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.reliquary.golem",
                        name != null ? name : Component.m_237115_("entity.fortressgolem.fortress_golem"))
                .m_130940_(ChatFormatting.AQUA));
        // Health is rounded up and max health truncated. For example, cached 12.3 of 40.0 shows as
        // 13 and 40, so a golem with any health left never shows 0.
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.reliquary.stats",
                        GolemTier.byName(tag.m_128461_(TIER)).displayName(),
                        (int) Math.ceil(tag.m_128457_(HEALTH)),
                        (int) tag.m_128457_(MAX_HEALTH))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.reliquary.release")
                .m_130940_(ChatFormatting.DARK_PURPLE));
    }
}

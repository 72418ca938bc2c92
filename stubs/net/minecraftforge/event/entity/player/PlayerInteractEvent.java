// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent, written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.player;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Player right-click interactions (posted before the game handles them). */
public class PlayerInteractEvent extends PlayerEvent {
    /**
     * No getHand() here, unlike Forge.
     */
    private final InteractionHand hand;
    private final BlockPos pos;
    @Nullable
    private final Direction face;
    /**
     * No setter exists here, so this stays PASS, while Forge lets listeners change it through
     * setCancellationResult.
     */
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public ItemStack getItemStack() {
        return getEntity().m_21120_(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    /** Right-click on an entity (the whole entity). */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_(), null);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Right-click on a point of an entity (localPos relative to the entity). */
    @Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        /**
         * Kept without a getter; Forge exposes it as getLocalPos().
         */
        private final Vec3 localPos;
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) {
            super(player, hand, target.m_20183_(), null);
            this.localPos = localPos;
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Right-click on a block; useBlock / useItem DENY stop the block's use / the item's use. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;
        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            // The face is left null here, where Forge takes it from the hit result's direction.
            super(player, hand, pos, null);
            this.hitVec = hitVec;
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }

        public void setUseBlock(Event.Result triggerBlock) {
            this.useBlock = triggerBlock;
        }

        public Event.Result getUseItem() {
            return useItem;
        }

        public void setUseItem(Event.Result triggerItem) {
            this.useItem = triggerItem;
        }

        @Override
        public void setCanceled(boolean canceled) {
            super.setCanceled(canceled);
            if (canceled) {
                useBlock = Event.Result.DENY;
                useItem = Event.Result.DENY;
            }
        }
    }

    /** Right-click with an item in the air. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_(), null);
        }
    }
}

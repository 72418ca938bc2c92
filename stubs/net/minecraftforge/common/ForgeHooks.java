// Stand-in for Forge's net.minecraftforge.common.ForgeHooks, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Event-firing helpers for the game flows the other stand-ins run (damage, death, interactions, block
 * break / place, players, ticks), each posting on MinecraftForge.EVENT_BUS, plus the tag-membership lookup.
 */
public final class ForgeHooks {
    // ---- tags ----

    /** Whether value is in tag: the tag's ids come from data/<ns>/tags/<folder>/<path>.json plus addToTag. */
    public static <T> boolean isInTag(TagKey<T> tag, T value) {
        if (tag == null || value == null) return false;
        ForgeRegistry<T> registry = ForgeRegistry.forKey(tag.registry());
        return registry.tags().getTag(tag).contains(value);
    }

    /** Adds ids ("ns:path") to a tag, next to its JSON contents (e.g. vanilla tags the data files don't ship). */
    public static void addToTag(TagKey<?> tag, ResourceLocation... ids) {
        ForgeRegistry<?> registry = ForgeRegistry.forName(tag.registry().location());
        registry.tags().addToTag(tag.location(), ids);
    }

    // ---- living ----

    /** Posts ShieldBlockEvent; when the returned event is cancelled the shield does not block. */
    public static ShieldBlockEvent onShieldBlock(LivingEntity blocker, DamageSource source, float blocked) {
        ShieldBlockEvent event = new ShieldBlockEvent(blocker, source, blocked);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    // ---- player interactions ----

    /** Posts AttackEntityEvent; false when cancelled (no attack). */
    public static boolean onPlayerAttackTarget(Player player, Entity target) {
        return !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }

    /** Posts EntityInteract; null to go on, else the result to return. */
    @Nullable
    public static InteractionResult onInteractEntity(Player player, Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, entity);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
    }

    /** Posts RightClickItem; null to go on, else the result to return. */
    @Nullable
    public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
    }

    /** Posts RightClickBlock; check isCanceled(), getUseBlock() and getUseItem() (DENY = skip that part). */
    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos,
                                                                        BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    // ---- blocks ----

    /** Posts BlockEvent.EntityPlaceEvent; true when cancelled (undo the placement). */
    public static boolean onBlockPlace(@Nullable Entity placer, Level level, BlockPos pos, BlockState placed,
                                       BlockState placedAgainst) {
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(placer, level, pos, placed, placedAgainst));
    }

    // ---- items ----

    public static ItemTooltipEvent onItemTooltip(ItemStack stack, @Nullable Player player, List<Component> lines,
                                                 TooltipFlag flags) {
        ItemTooltipEvent event = new ItemTooltipEvent(stack, player, lines, flags);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    public static void onItemCrafted(Player player, ItemStack crafted, Container craftMatrix) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }

    // ---- players ----

    public static void onPlayerClone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(newPlayer, oldPlayer, wasDeath));
    }

    // ---- spawn placements ----

    @Nullable
    public static SpawnPlacementRegisterEvent.Placement<?> getSpawnPlacement(EntityType<?> type) {
        return SpawnPlacementRegisterEvent.placements().get(type);
    }
}

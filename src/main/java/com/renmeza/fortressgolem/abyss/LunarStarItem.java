/*
 * Keeps an item's NBT pointed at the nearest lunar circle structure and reports the direction to
 * its holder. The per-tick inventory callback acts only on the server, only for a player, and only
 * while the stack is selected or is the stack returned by m_21206_ in the overworld. It reruns a
 * structure search when no target is stored or the player has moved far from the last search
 * point, then prints a compass word and a distance band once a second. angle turns the same stored
 * target into a model value relative to where the holder faces, and the tooltip shows the distance
 * band from the client player position. The keys TargetX, TargetZ, SearchedAt, FromX and FromZ are
 * shared by all three paths.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.client.ClientAccess;
import com.renmeza.fortressgolem.item.AnimatedHeldItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Points toward the nearest lunar circle structure. While held in the
 * overworld it searches for one and shows heading and distance on the action
 * bar; the tooltip shows the distance.
 */
public class LunarStarItem extends AnimatedHeldItem {
    /**
     * Structure tag fortressgolem:lunar_circle; the search accepts any structure in it.
     */
    public static final TagKey<Structure> LUNAR_CIRCLE =
            TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("fortressgolem", "lunar_circle"));

    private static final int SEARCH_CHUNKS = 100;
    /**
     * Minimum ticks before a repeat search once a target exists, and even then only after the
     * player has moved far from the last search point.
     */
    private static final int SEARCH_EVERY = 200;

    public LunarStarItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (!(level instanceof ServerLevel server) || !(entity instanceof ServerPlayer player)) {
            return;
        }
        // Counts as held when selected or when it is the same stack as m_21206_ returns; a copy in
        // any other slot does nothing.
        boolean held = isSelected || player.m_21206_() == stack;
        if (!held || level.m_46472_() != Level.f_46428_) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        long now = level.m_46467_();
        // By operator precedence this reads: no target yet, or both more than 200 ticks since the
        // last search and more than 128 blocks (16384 squared) from where it ran. The check uses
        // the player's own Y, so only horizontal distance counts; e.g. 100 blocks gives 10000,
        // which is not stale.
        boolean stale = !tag.m_128441_("TargetX") || now - tag.m_128454_("SearchedAt") > SEARCH_EVERY
                && player.m_20183_()
                        .m_123331_(new BlockPos(tag.m_128451_("FromX"), player.m_146904_(), tag.m_128451_("FromZ"))) > 16 * 16 * 64.0;
        // The 40-tick floor stops a search on every tick; when nothing is found the target keys
        // are removed, so stale stays true and the search repeats every 41 ticks.
        if (stale && now - tag.m_128454_("SearchedAt") > 40) {
            tag.m_128356_("SearchedAt", now);
            tag.m_128405_("FromX", player.m_146903_());
            tag.m_128405_("FromZ", player.m_146907_());

            // A null result clears the target, which stops the messages and sends angle to its
            // idle spin.
            BlockPos found = server.m_215011_(LUNAR_CIRCLE, player.m_20183_(), SEARCH_CHUNKS, false);
            if (found != null) {
                tag.m_128405_("TargetX", found.m_123341_());
                tag.m_128405_("TargetZ", found.m_123343_());
            } else {
                tag.m_128473_("TargetX");
                tag.m_128473_("TargetZ");
            }
        }

        // Once a second, tell the holder where the circle lies.
        if (now % 20 == 0 && tag.m_128441_("TargetX")) {
            // The 0.5 offsets aim at the center of the target block.
            double dx = tag.m_128451_("TargetX") + 0.5 - player.m_20185_();
            double dz = tag.m_128451_("TargetZ") + 0.5 - player.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            player.m_5661_(Component.m_237110_(
                            "message.fortressgolem.lunar_star.pull", new Object[]{direction(dx, dz), distanceName(dist)})
                    .m_130940_(ChatFormatting.AQUA), true);
        }
    }

    /** The direction the circle lies in, as a compass word. Z+ is south in Minecraft. */
    private static Component direction(double dx, double dz) {
        // atan2(dx, -dz) measures clockwise from north: dx = 0, dz = -10 gives 0 (n), and dx = 10,
        // dz = 0 gives 90 (e).
        double deg = (Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0;
        String[] names = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};
        // Rounding to the nearest 45 degrees and taking % 8 folds 337.5 and above back to n; e.g.
        // 350 rounds to 8, which becomes 0.
        return Component.m_237115_("direction.fortressgolem." + names[(int) Math.round(deg / 45.0) % 8]);
    }

    public static Component distanceName(double dist) {
        // More than 1500 blocks is very far and more than 400 is far; exactly 400 counts as near.
        return Component.m_237115_(dist > 1500 ? "message.fortressgolem.lunar_star.very_far"
                : dist > 400 ? "message.fortressgolem.lunar_star.far"
                : "message.fortressgolem.lunar_star.near");
    }

    /**
     * The ring's angle, as a model override: the circle's bearing relative to
     * where the holder faces.
     */
    public static float angle(ItemStack stack, @Nullable LivingEntity holder, @Nullable Level level) {
        CompoundTag tag = stack.m_41783_();
        if (holder == null || tag == null || !tag.m_128441_("TargetX") || level == null
                || level.m_46472_() != Level.f_46428_) {
            // With no level the value is 0. Otherwise, when the holder, target or overworld is
            // missing, it climbs from 0 to just under 1 every 200 ticks.
            return level == null ? 0f : (level.m_46467_() % 200) / 200f; // an idle slow spin
        }
        double dx = tag.m_128451_("TargetX") + 0.5 - holder.m_20185_();
        double dz = tag.m_128451_("TargetZ") + 0.5 - holder.m_20189_();
        double yaw = Math.toRadians(holder.m_146908_());
        // Bearing relative to the facing direction, in [0, 1).
        double fwd = dx * -Math.sin(yaw) + dz * Math.cos(yaw);
        double right = dx * -Math.cos(yaw) + dz * -Math.sin(yaw);
        // A negative bearing wraps, so a target directly to the left, at -0.25, becomes 0.75.
        return (float) Mth.m_14109_(Math.atan2(right, fwd) / (Math.PI * 2), 1.0);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.lunar_star").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.lunar_star.use").m_130940_(ChatFormatting.GRAY));
        CompoundTag tag = stack.m_41783_();
        // The player position is only read on the client.
        Vec3 pos = level != null && level.f_46443_ ? ClientAccess.playerPos() : null;
        if (tag != null && tag.m_128441_("TargetX") && pos != null) {
            // Unlike the overlay message this leaves out the 0.5 offset, which only matters right
            // at a band edge.
            double dx = tag.m_128451_("TargetX") - pos.f_82479_;
            double dz = tag.m_128451_("TargetZ") - pos.f_82481_;
            tooltip.add(Component.m_237110_("tooltip.fortressgolem.lunar_star.distance",
                    new Object[]{distanceName(Math.sqrt(dx * dx + dz * dz))}).m_130940_(ChatFormatting.DARK_AQUA));
        }
    }
}

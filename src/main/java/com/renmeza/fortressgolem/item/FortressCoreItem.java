/*
 * Summons a golem from a core used on a block, owned by the user and set to follow, and restores
 * that golem from the core's GolemData tag when the core carries one. The same tag makes the
 * m_5812_ check true and drives the tooltip through appendGolemData, which DamagedCoreItem also
 * calls.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A Fortress Golem Core. Use it on a block to summon a golem, restoring any golem data stored on the core.
 */
public class FortressCoreItem extends AnimatedHeldItem {

    public FortressCoreItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // Only the server spawns. On the client, the side-dependent result from m_19078_ is
        // returned, and a missing player ends the use with nothing spawned.
        if (level.f_46443_ || player == null) {
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // The golem appears in the block next to the clicked face, offset one step in that
        // direction. For example, clicking the top of a block at y 64 spawns it at y 65.
        BlockPos spawnPos = context.m_8083_().m_121945_(context.m_43719_());
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(level);
        if (golem == null) return InteractionResult.FAIL;

        // Centred on the block and turned 180 degrees from the player's yaw so it faces them; the
        // two following calls give its head and body that same yaw.
        golem.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                player.m_146908_() + 180f, 0f);
        golem.m_5616_(golem.m_146908_());
        golem.m_5618_(golem.m_146908_());
        // The space check runs before ownership or data are set, so a failed summon leaves the
        // core unspent.
        if (!level.m_45756_(golem, golem.m_20191_())) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.no_space"), true);
            return InteractionResult.FAIL;
        }

        golem.m_21828_(player);
        golem.setGolemState(GolemState.FOLLOW);
        golem.m_21530_();

        // Restore the stored golem data if this is a returning golem.
        CompoundTag golemData = context.m_43722_().m_41737_("GolemData");
        // Data is loaded before the golem is added to the level, so it enters the world already
        // restored.
        if (golemData != null) {
            golem.loadCoreData(golemData);
        }

        level.m_7967_(golem);
        golem.startEmerging();
        level.m_5594_(null, spawnPos, SoundEvents.f_12009_, SoundSource.NEUTRAL, 1f, 0.6f);
        player.m_5661_(Component.m_237115_(golemData != null
                ? "message.fortressgolem.revived"
                : "message.fortressgolem.summoned"), true);
        ModAdvancements.grant(player, ModAdvancements.SUMMON);
        if (golemData != null) {
            ModAdvancements.grant(player, ModAdvancements.REVIVE);
        }

        // One core is spent per summon unless that ability flag of the player is set.
        if (!player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41737_("GolemData") != null || super.m_5812_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        appendGolemData(stack, tooltip);
    }

    // Shared tooltip for any item carrying a stored golem.
    public static void appendGolemData(ItemStack stack, List<Component> tooltip) {
        // Without a GolemData tag nothing is added. A CustomName that fails to parse as a
        // component is skipped, while the tier line is always added once stored data exists.
        CompoundTag data = stack.m_41737_("GolemData");
        if (data == null) return;

        if (data.m_128441_("CustomName")) {
            Component name = Component.Serializer.m_130701_(data.m_128461_("CustomName"));
            if (name != null) {
                tooltip.add(name.m_6881_().m_130940_(ChatFormatting.GOLD));
            }
        }
        GolemTier tier = GolemTier.byName(data.m_128461_("Tier"));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.core_tier", tier.displayName())
                .m_130940_(ChatFormatting.AQUA));
    }
}

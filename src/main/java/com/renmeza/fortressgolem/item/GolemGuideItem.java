/*
 * Makes using the guide book open the guide screen on the client only; the other side just reports
 * a result.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.client.ClientGuide;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** The Golem Guide book: using it opens the guide screen on the client. */
public class GolemGuideItem extends Item {

    public GolemGuideItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            // Passing a supplier of the method reference keeps ClientGuide from being loaded
            // unless the code runs on the client distribution.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientGuide::open);
        }
        // The held stack is handed back unchanged, and the f_46443_ flag chooses which result each
        // side reports.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}

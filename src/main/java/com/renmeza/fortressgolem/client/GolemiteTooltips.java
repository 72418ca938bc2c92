/*
 * Client-side handler that, as each item tooltip is built, sorts the hovered item into one
 * Golemite ability group and inserts one translated note for that group. The pickaxe and shovel
 * share the "dig" note, and the four armor pieces share "armor", so one line of text serves
 * several items. Any other item's tooltip is left unchanged.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Appends the Golemite family's shared ability notes to their tooltips. */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class GolemiteTooltips {

    private GolemiteTooltips() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        Item item = event.getItemStack().m_41720_();
        // Stays null for items outside the family, which skips the insert below.
        String key = null;
        if (item == ModItems.GOLEMITE_SWORD.get()) {
            key = "sword";
        } else if (item == ModItems.GOLEMITE_PICKAXE.get()
                || item == ModItems.GOLEMITE_SHOVEL.get()) {
            key = "dig";
        } else if (item == ModItems.GOLEMITE_AXE.get()) {
            key = "axe";
        } else if (item == ModItems.GOLEMITE_HOE.get()) {
            key = "hoe";
        } else if (item == ModItems.GOLEMITE_SHIELD.get()) {
            key = "shield";
        } else if (item == ModItems.GOLEMITE_HELMET.get()
                || item == ModItems.GOLEMITE_CHESTPLATE.get()
                || item == ModItems.GOLEMITE_LEGGINGS.get()
                || item == ModItems.GOLEMITE_BOOTS.get()) {
            key = "armor";
        }
        if (key != null) {
            // Index 1 puts the note right after the first existing line, not at the end. For a
            // shovel the key becomes tooltip.fortressgolem.golemite.dig.
            event.getToolTip().add(1, Component
                    .m_237115_("tooltip.fortressgolem.golemite." + key)
                    .m_130940_(ChatFormatting.DARK_AQUA));
        }
    }
}

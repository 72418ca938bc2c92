/*
 * Defines a main-hand weapon item whose fixed modifier map applies only in the main-hand slot.
 * Each hit costs one durability, Golemite ingots repair it, and using it in the main hand makes
 * RunicStrike fire a wave on the server side. The tooltip reads three cooldown lengths from
 * GolemConfig and formats them with fmt. Client extensions are handed to GauntletClient. isHolding
 * lets other code test whether an entity's main-hand item is an instance of this class.
 */
package com.renmeza.fortressgolem.item.gauntlet;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.renmeza.fortressgolem.client.gauntlet.GauntletClient;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * The Runic Gauntlets — a heavy main-hand weapon; using it in the main
 * hand releases a rune wave.
 */
public class RunicGauntletsItem extends Item {

    /**
     * Constant identifier for the knockback-labelled modifier, so every instance builds that
     * modifier with the same id. The other two modifiers reuse the inherited f_41374_ and f_41375_
     * identifiers.
     */
    private static final UUID KNOCKBACK_ID =
            UUID.fromString("8d6f0a7e-3b8c-4d77-9a8f-5f1e2c4b7d21");

    /**
     * Built once per item instance and immutable, so the main-hand query always returns this same
     * map.
     */
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public RunicGauntletsItem(Properties properties) {
        super(properties);
        // Three additive modifiers: +10.0 on f_22281_, -1.6 on f_22283_ and +1.0 on f_22282_.
        this.modifiers = ImmutableMultimap.<Attribute, AttributeModifier>builder()
                .put(Attributes.f_22281_, new AttributeModifier(f_41374_,
                        "Gauntlets damage", 10.0, AttributeModifier.Operation.ADDITION))
                .put(Attributes.f_22283_, new AttributeModifier(f_41375_,
                        "Gauntlets speed", -1.6, AttributeModifier.Operation.ADDITION))
                .put(Attributes.f_22282_, new AttributeModifier(KNOCKBACK_ID,
                        "Gauntlets knockback", 1.0, AttributeModifier.Operation.ADDITION))
                .build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Any slot other than MAINHAND, including the off hand, gets the superclass result instead
        // of these modifiers.
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Costs one durability per hit, and the callback given to m_41622_ is applied to the
        // attacker with the MAINHAND slot. Returning true reports every hit as handled.
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use is answered with m_19098_ before any wave is considered, so only the main
        // hand can trigger it.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        // The wave runs only for a ServerPlayer. On the client the check fails and the method just
        // returns m_19096_ with the stack.
        if (player instanceof ServerPlayer sp) RunicStrike.wave(sp);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        // Only Golemite ingots count as repair material, and the stack being repaired is never
        // examined.
        return repair.m_150930_(ModItems.GOLEMITE_INGOT.get());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Four lines in a fixed order. The last three pass a cooldown read from GolemConfig at the
        // moment the tooltip is built as their translation argument.
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.runic_gauntlets.punch")
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.runic_gauntlets.heavy",
                fmt(GolemConfig.GAUNTLET_HEAVY_COOLDOWN.get())).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.runic_gauntlets.wave",
                fmt(GolemConfig.GAUNTLET_WAVE_COOLDOWN.get())).m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.runic_gauntlets.strike",
                fmt(GolemConfig.GAUNTLET_STRIKE_COOLDOWN.get())).m_130940_(ChatFormatting.GOLD));
    }

    private static String fmt(double seconds) {
        // Whole numbers print with no decimal part and other values with one decimal: 3.0 gives
        // "3" and 1.5 gives "1.5". Locale.ROOT keeps the separator a dot in every locale.
        return seconds == Math.rint(seconds) ? String.valueOf((long) seconds)
                : String.format(Locale.ROOT, "%.1f", seconds);
    }

    /** Wire the client-side item extensions. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        GauntletClient.extensions(consumer);
    }

    /** True if the entity has gauntlets in its main hand. */
    public static boolean isHolding(@Nullable LivingEntity entity) {
        // A null entity yields false, and subclasses of this item also count as held.
        return entity != null && entity.m_21205_().m_41720_() instanceof RunicGauntletsItem;
    }
}

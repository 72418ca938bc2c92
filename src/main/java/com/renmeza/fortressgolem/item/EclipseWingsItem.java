/*
 * Makes a Golemite chestplate that flies like an elytra, limited by a stamina budget kept in the
 * player's persistent NBT. canElytraFly and elytraFlightTick both ask canFly, which reads the same
 * Energy and Tired values that onPlayerTick drains, refills and writes back each server tick.
 * onAction receives the client's wing input: flap flags go into STATES, which onPlayerTick reads
 * while gliding. Boost requests spend energy and set the NextBoost and BoostEnd times, and the
 * player tick reads BoostEnd for its particles. sendHud reports energy changes to the owner, and
 * Fx packets show flaps and boosts to players tracking the wearer.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.item.golemite.GolemiteArmorItem;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingsPackets;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Eclipse Wings — a worn chestplate that rides the normal elytra gliding engine behind its own
 * night switch and energy reservoir:
 * <ul>
 *   <li>Outside unlimited conditions, gliding drains a Wing Energy bar (flapping costs extra);
 *       it recharges while not gliding and on the ground. Running dry forces a landing, and
 *       flight stays locked until a quarter charge is back.</li>
 *   <li>At night (ticks 13000–23000) in dimensions whose type allows it, and in the Abyss:
 *       flight is unlimited.</li>
 * </ul>
 * Because {@code canElytraFly} routes through the real elytra flight tick, gliding works like
 * any elytra; a boost action spends energy, starts a cooldown and is shown to tracking players
 * through an FX packet.
 */
public class EclipseWingsItem extends GolemiteArmorItem {

    /**
     * TAG is the persistent-data compound; the other keys are entries inside it, all read and
     * written through data().
     */
    private static final String TAG = "fortressgolem_eclipse";
    private static final String ENERGY = "Energy";
    private static final String TIRED = "Tired";
    private static final String DEBT = "Debt";
    private static final String NEXT_BOOST = "NextBoost";
    private static final String BOOST_END = "BoostEnd";
    private static final String GRANTED = "Granted";

    /** Latest wing input flags per player. Server-only; weak keys drop with the player. */
    private static final Map<Player, Integer> STATES = new WeakHashMap<>();

    /**
     * The armour type is always CHESTPLATE, which is the slot isWearing checks.
     */
    public EclipseWingsItem(ArmorMaterial material, Item.Properties properties) {
        super(material, ArmorItem.Type.CHESTPLATE, properties);
    }

    /** Whether the entity wears the wings in its chest slot. */
    public static boolean isWearing(LivingEntity entity) {
        // Only the chest slot counts; wings held or stored elsewhere do not enable anything.
        return entity.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.ECLIPSE_WINGS.get());
    }

    /** The night switch: the Abyss, or night time in a dimension whose type allows it. */
    public static boolean unlimited(Level level) {
        if (level.m_46472_() == AbyssManager.ABYSS) return true;
        // If the dimension type's m_63967_ flag is true, night flight is never unlimited there,
        // although the Abyss check above still wins.
        if (level.m_6042_().m_63967_()) return false;
        // The day time is taken modulo 24000, so 37000 becomes 13000, and the window 13000 up to
        // but not including 23000 counts as night.
        long time = level.m_46468_() % 24000L;
        return time >= 13000 && time < 23000;
    }

    private static int maxEnergy(Player player) {
        // Wing stamina upgrades scale the daytime flight budget.
        return Math.round(GolemConfig.seconds(GolemConfig.ECLIPSE_DAY_FLIGHT)
                * WingUpgrades.stamina(WingUpgrades.worn(player)));
    }

    private static CompoundTag data(Player player) {
        // Callers that change the returned compound put it back under TAG, so the changes are kept
        // even when this returned a newly made compound.
        return player.getPersistentData().m_128469_(TAG);
    }

    private static boolean canFly(Player player) {
        if (unlimited(player.m_9236_())) return true;
        CompoundTag data = data(player);
        // A player with no stored Energy counts as full.
        int energy = data.m_128441_(ENERGY) ? data.m_128451_(ENERGY) : maxEnergy(player);
        // Once Tired is set, flight needs a quarter of the budget again (300 of 1200); otherwise
        // any energy above zero is enough.
        return data.m_128471_(TIRED) ? energy >= maxEnergy(player) / 4 : energy > 0;
    }

    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        // When the level's f_46443_ flag is set the answer is always yes; on the other side canFly
        // decides.
        return entity instanceof Player player && (player.m_9236_().f_46443_ || canFly(player));
    }

    /** Drive the stock elytra tick, but own when that gliding state is allowed to continue. */
    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        // When f_46443_ is set, or the wearer is not a player, gliding always continues and only
        // the other side enforces energy.
        if (entity.m_9236_().f_46443_ || !(entity instanceof Player player)) return true;
        // A game event is emitted on every 20th flight tick, counting from flight tick 19.
        if ((flightTicks + 1) % 20 == 0) entity.m_146850_(GameEvent.f_223705_);
        // Returning false ends the glide once energy runs out or Tired is still blocking.
        return canFly(player);
    }

    /** Server tick: clear leftover granted flight, drain / recharge, the tired landing, effects and the HUD. */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players is handled, so each player is processed once per
        // tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        CompoundTag data = data(player);

        // The special players, creative or spectator, are exempt from the energy rules below, but
        // their GRANTED marker is still cleared.
        boolean special = player.m_7500_() || player.m_5833_();

        // A stored flight grant is removed; its abilities are revoked unless creative or spectator.
        if (data.m_128471_(GRANTED)) {
            if (!special) {
                Abilities abilities = player.m_150110_();
                abilities.f_35936_ = false;
                abilities.f_35935_ = false;
                player.m_6885_();
            }
            data.m_128473_(GRANTED);
            player.getPersistentData().m_128365_(TAG, data);
        }
        // Without the wings worn, stored energy is left untouched and does not recharge.
        if (!isWearing(player) || special) return;

        int max = maxEnergy(player);
        // Stored energy is capped at the current budget, so losing a stamina upgrade clips any
        // surplus.
        int energy = data.m_128441_(ENERGY) ? Math.min(data.m_128451_(ENERGY), max) : max;
        boolean night = unlimited(player.m_9236_());
        boolean gliding = player.m_21255_();
        int before = energy;

        // Input flags count only while gliding, so a stale flap state from STATES never costs
        // energy on the ground.
        int flags = gliding ? STATES.getOrDefault(player, 0) : 0;
        // Bit 1 set and bit 2 clear means flapping; bit 2 cancels the flap.
        boolean flapping = (flags & 1) != 0 && (flags & 2) == 0;

        if (gliding && !night) {
            // Flapping costs extra; the fractional part carries over as debt.
            int drain = 1;
            if (flapping) {
                // Debt accumulates the fractional flap cost: with a cost of 0.4, the third
                // flapping tick reaches 1.2, drains 2 that tick and leaves 0.2 of debt.
                float debt = data.m_128457_(DEBT) + GolemConfig.ECLIPSE_FLAP_COST.get().floatValue();
                drain += (int) debt;
                data.m_128350_(DEBT, debt - (int) debt);
            }
            energy = Math.max(0, energy - drain);
        } else if (!gliding && (player.m_20096_() || night)) {
            int recharge = Math.max(1, GolemConfig.seconds(GolemConfig.ECLIPSE_RECHARGE));
            // Each tick adds max divided by the recharge time, at least 1: a budget of 1200 over
            // 600 recharge ticks adds 2 per tick, so it refills in 600 ticks.
            energy = Math.min(max, energy + Math.max(1, max / recharge));
        }

        // Tired is cleared as soon as energy is back to a quarter of the budget, which matches the
        // threshold in canFly.
        if (energy >= max / 4) {
            data.m_128473_(TIRED);
        }
        // Hitting zero sets Tired, forces the landing, applies a short 80-tick effect and plays a
        // message and sound; this happens only outside unlimited conditions.
        if (gliding && !night && energy <= 0) {
            data.m_128379_(TIRED, true);
            player.m_36321_(); // stop gliding
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0, false, false, true));
            player.m_5661_(Component.m_237115_("message.fortressgolem.eclipse_wings.tired")
                    .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12230_,
                    SoundSource.PLAYERS, 0.8f, 0.6f);
        }

        // While flapping, a flap sound plays every 8th value of f_19797_, with the pitch varied
        // between 0.85 and 1.0.
        if (flapping && player.f_19797_ % 8 == 0) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12230_, SoundSource.PLAYERS, 0.55f,
                    0.85f + player.m_217043_().m_188501_() * 0.15f);
        }

        if (gliding) {
            ServerLevel level = player.m_284548_();
            // A boost stays active until the level time reaches BoostEnd, which onAction stores.
            boolean boosting = level.m_46467_() < data.m_128454_(BOOST_END);
            // During a boost the denser particle runs every 2 ticks; otherwise the trail runs
            // every 10.
            if (player.f_19797_ % (boosting ? 2 : 10) == 0) {
                level.m_8767_(boosting ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                        player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(),
                        boosting ? 2 : 3, 0.4, 0.2, 0.4, 0.01);
            }
        }

        // The HUD updates only when energy changed, and then only on reaching full or empty or on
        // every fifth tick, which limits the packet rate.
        if (energy != before && (energy == max || energy == 0 || player.f_19797_ % 5 == 0)) {
            // In unlimited conditions the bar is shown as full, whatever the stored value.
            sendHud(player, night ? max : energy, max);
        }

        // Energy is stored on every tick for a wearer, so canFly on the next check sees the value
        // computed here.
        data.m_128405_(ENERGY, energy);
        player.getPersistentData().m_128365_(TAG, data);
    }

    private static void sendHud(ServerPlayer player, int energy, int max) {
        // Kind 6 in GolemiteHudPacket tells the client this bar belongs to the wings.
        ModNetwork.sendTo(player, new GolemiteHudPacket(6, energy, max));
    }

    /** Serverbound wing input: kind 2 updates the flap flags, kind 1 requests a boost. */
    public static void onAction(ServerPlayer player, int kind, int value) {
        // Input from players without the wings, and from spectators, is dropped entirely.
        if (!isWearing(player) || player.m_5833_()) return;
        if (kind == 2) {
            // Only the low two bits are kept, the flap bit and the cancel bit that onPlayerTick
            // reads.
            int flags = value & 3;
            // Tracking players get an Fx packet only when the flags actually change, so repeated
            // identical input sends nothing.
            if (STATES.getOrDefault(player, 0) != flags) {
                STATES.put(player, flags);
                ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                        new WingsPackets.Fx(player.m_19879_(), kind, flags));
            }
            return;
        }
        // A boost request is honoured only while gliding; any other kind is ignored.
        if (kind != 1 || !player.m_21255_()) return;

        CompoundTag data = data(player);
        long now = player.m_9236_().m_46467_();
        // Requests before NextBoost are silently dropped.
        if (now < data.m_128454_(NEXT_BOOST)) return;

        int max = maxEnergy(player);
        int energy = data.m_128441_(ENERGY) ? Math.min(data.m_128451_(ENERGY), max) : max;
        if (!unlimited(player.m_9236_()) && !player.m_7500_()) {
            // The configured cost is multiplied by 20 and rounded, so 1.5 costs 30 energy; at
            // least 1 energy must be present, even when the cost rounds to 0.
            int cost = (int) Math.round(GolemConfig.ECLIPSE_BOOST_COST.get() * 20);
            if (energy < Math.max(1, cost)) return;
            energy -= cost;
            data.m_128405_(ENERGY, energy);
            sendHud(player, energy, max);
        }
        // Boost cooldown upgrades scale the configured base cooldown.
        data.m_128356_(NEXT_BOOST, now + Math.max(1, Math.round(
                GolemConfig.seconds(GolemConfig.ECLIPSE_BOOST_COOLDOWN)
                        * WingUpgrades.boostCooldown(WingUpgrades.worn(player))) - 2));
        // The boost length sets BoostEnd and is sent to trackers as the Fx value, so their effect
        // lasts the same number of ticks.
        int ticks = GolemConfig.seconds(GolemConfig.ECLIPSE_BOOST_SECONDS);
        data.m_128356_(BOOST_END, now + ticks);
        // The cooldown ends at least one tick after now: a scaled cooldown of 100 gives NextBoost
        // = now + 98.
        player.getPersistentData().m_128365_(TAG, data);

        // The two boost sounds play only after the cooldown and energy checks have passed.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11893_, SoundSource.PLAYERS, 0.8f, 1.3f);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11932_, SoundSource.PLAYERS, 0.6f, 0.7f);
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                new WingsPackets.Fx(player.m_19879_(), kind, ticks));
    }

    /**
     * The tooltip shows fixed description lines, the day flight setting read from config, and the
     * stack's wing style and stat levels.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.eclipse_wings")
                .m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.eclipse_wings.controls")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.eclipse_wings.day",
                GolemConfig.ECLIPSE_DAY_FLIGHT.get().intValue()).m_130940_(net.minecraft.ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.eclipse_wings.night")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        // Worn wing style + applied stat marks.
        int style = WingUpgrades.style(stack);
        // The style index from the stack picks both the translation key suffix in STYLES and the
        // colour in STYLE_COLORS, so the two arrays must stay the same length.
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.eclipse_wings.style", Component.m_237115_("gui.fortressgolem.wing_stand.style." + WingUpgrades.STYLES[style])
                .m_130938_(s -> s.m_178520_(WingUpgrades.STYLE_COLORS[style])))
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        for (var stat : WingUpgrades.Stat.values()) {
            // Stats at level 0 are hidden; a level of 3 is written as " III" after the stat name.
            int lv = WingUpgrades.level(stack, stat);
            if (lv > 0) {
                tooltip.add(Component.m_237113_(" + ").m_7220_(Component.m_237115_(
                        "gui.fortressgolem.wing_stand.stat." + stat.id))
                        .m_130946_(" " + "I".repeat(lv))
                        .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            }
        }
    }
}

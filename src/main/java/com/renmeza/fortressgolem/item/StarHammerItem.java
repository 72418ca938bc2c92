/*
 * Adds a hammer weapon with two abilities, and all their state is kept server-side. Using it in
 * the main hand launches the player forward, shows a ground marker and records the player in
 * SLAMS. The static per-tick handler then advances that record each player tick and detonates an
 * area slam on landing. Melee hits are counted in the stack's tag, and every third hit sets off a
 * burst of area damage.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.client.HeldItemRenderer;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.GolemCombat;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.item.golemite.GolemiteMaterials;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class StarHammerItem extends SwordItem implements GeoItem {

    /**
     * Ticks elapsed since launch, keyed by player UUID and shared by every hammer. The use handler
     * adds the entry and onPlayerTick removes it when the slam fires. A second launch before then
     * resets the count to 0.
     */
    private static final Map<UUID, Integer> SLAMS = new HashMap<>();

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public StarHammerItem(Properties properties) {
        super(GolemiteMaterials.TIER, 8, -3.0F, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (level instanceof ServerLevel serverLevel) {
            // Launch: forward hop toward where the player is looking.
            Vec3 look = player.m_20154_().m_82542_(1, 0, 1);
            // Looking almost straight up or down leaves a near-zero vector that can't be
            // normalised. The look is zeroed instead, so the hop goes straight up and the marker
            // sits at the player's own position.
            if (look.m_82556_() < 1.0e-4) look = Vec3.f_82478_;
            else look = look.m_82541_();
            // Example: looking due east gives a velocity of (0.6, 0.75, 0), a fixed hop that
            // doesn't depend on the player's speed.
            player.m_20334_(look.f_82479_ * 0.6, 0.75, look.f_82481_ * 0.6);
            // Flags the entity's velocity change so it gets sent to the client.
            player.f_19864_ = true;
            float radius = (float) (double) GolemConfig.STAR_HAMMER_RADIUS.get();
            // The marker is centred three blocks ahead along the flattened look and raised 0.05
            // above the feet. It uses the same configured radius as the slam.
            TelegraphEntity.circle(serverLevel, player.m_20182_().m_82549_(look.m_82490_(3)).m_82520_(0, 0.05, 0), radius, 0xD2E0F6, 16);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1f, 1.2f);
            SLAMS.put(player.m_20148_(), 0);
            player.m_36335_().m_41524_(this, GolemConfig.seconds(GolemConfig.STAR_HAMMER_COOLDOWN));
            // Costs two durability per launch; the callback runs if the stack breaks.
            stack.m_41622_(2, player, holder -> holder.m_21190_(hand));
        }
        player.m_6674_(hand);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Slam crash: while airborne after a star launch, fall damage is cancelled;
     * after at least 5 ticks the slam detonates on landing (or after 60 ticks).
     */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player) || SLAMS.isEmpty()) return;
        // Players without an entry are not mid-slam and are ignored.
        Integer ticks = SLAMS.get(player.m_20148_());
        if (ticks == null) return;
        SLAMS.put(player.m_20148_(), ticks + 1);
        // Fall distance is reset on every tracked tick, so the landing deals no fall damage.
        player.f_19789_ = 0.0f;
        // ticks is the count before this tick's increment. Example: put at 0 on launch, it reads
        // 0..4 on the first five ticks and can't fire. From then on it fires on the first tick on
        // the ground, or at the latest when it reads 60.
        if (ticks < 5 || !(player.m_20096_() || ticks >= 60)) return;

        // The entry is removed before any damage is dealt, so the slam fires exactly once per
        // launch.
        SLAMS.remove(player.m_20148_());
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        double radius = GolemConfig.STAR_HAMMER_RADIUS.get();
        float damage = (float) (double) GolemConfig.STAR_HAMMER_SLAM_DAMAGE.get();
        // The search box spans the configured radius horizontally and 2.5 blocks vertically around
        // the landing point. It skips the player, dead entities, all players, the player's allies
        // and tamed animals the player owns.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                new AABB(pos, pos).m_82377_(radius, 2.5, radius),
                e -> e != player && e.m_6084_() && !(e instanceof Player)
                        && !e.m_7307_(player)
                        && !(e instanceof TamableAnimal tamable
                        && tamable.m_21830_(player)))) {
            entity.m_6469_(player.m_269291_().m_269075_(player), damage);
            // Bosses take the damage but get no knockback.
            if (!GolemCombat.isBoss(entity)) {
                Vec3 out = entity.m_20182_().m_82546_(pos).m_82542_(1, 0, 1);
                // An entity standing exactly at the centre has no outward direction, so it falls
                // back to being pushed along +Z.
                if (out.m_82556_() < 1.0e-4) out = new Vec3(0, 0, 1);
                else out = out.m_82541_();
                entity.m_20334_(out.f_82479_ * 0.9, 0.9, out.f_82481_ * 0.9);
                entity.f_19864_ = true;
            }
        }
        // Moon shockwave.
        DustParticleOptions moon = new DustParticleOptions(new Vector3f(0.85f, 0.92f, 1f), 1.8f);
        // Forty evenly spaced dust points, 9 degrees apart, mark the slam's full radius.
        for (int i = 0; i < 40; i++) {
            double angle = i * Math.PI * 2 / 40;
            level.m_8767_(moon, pos.f_82479_ + Math.cos(angle) * radius, pos.f_82480_ + 0.2,
                    pos.f_82481_ + Math.sin(angle) * radius, 1, 0, 0.05, 0, 0);
        }
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 60, radius * 0.4, 0.2, radius * 0.4, 0.15);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 2, 0.5, 0.1, 0.5, 0.0);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11668_, SoundSource.PLAYERS, 1.2f, 0.6f);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11738_, SoundSource.PLAYERS, 1.2f, 1.6f);
    }

    /**
     * Starfall: every third hit rains a brief column of particles on the victim
     * and deals magic damage to nearby creatures, ignoring their invulnerability frames.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.m_7579_(stack, target, attacker);
        if (attacker.m_9236_() instanceof ServerLevel level) {
            // The counter is stored already wrapped to 0..2. Example: a stored 2 becomes 3, is
            // saved as 0 and triggers. A stack with no counter reads 0, so its third hit triggers.
            int hits = stack.m_41784_().m_128451_("Hits") + 1;
            stack.m_41784_().m_128405_("Hits", hits % 3);
            if (hits % 3 == 0) {
                Vec3 pos = target.m_20182_();
                for (int i = 0; i < 8; i++) {
                    level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 6 - i * 0.7, pos.f_82481_, 2, 0.05, 0.05, 0.05, 0.0);
                }
                level.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 1, 0, 0, 0, 0);
                level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_144242_, SoundSource.PLAYERS, 1.2f, 1.6f);
                // extra AoE burst on the star hits
                for (LivingEntity near : level.m_6443_(LivingEntity.class,
                        target.m_20191_().m_82400_(1.8),
                        e -> e != attacker && e.m_6084_() && !(e instanceof Player))) {
                    near.f_19802_ = 0;
                    near.m_6469_(attacker.m_269291_().m_269104_(attacker, attacker), 5.0f);
                }
            }
        }
        return hit;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.star_hammer").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.star_hammer.slam",
                (int) (double) GolemConfig.STAR_HAMMER_COOLDOWN.get()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.star_hammer.star").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        HeldAnimations.registerIdle(this, controllers);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        HeldAnimations.client(consumer, HeldItemRenderer::new);
    }
}

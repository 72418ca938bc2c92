// Stand-in for Minecraft's Arrow, written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The plain arrow; may carry effects applied to what it hits. */
public class Arrow extends AbstractArrow {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, LivingEntity shooter) { super(EntityType.ARROW, shooter, level); }

    /** addEffect. */
    public void m_36870_(MobEffectInstance effect) { effects.add(effect); }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        for (MobEffectInstance e : effects) target.m_147207_(new MobEffectInstance(e), m_19749_());
    }
}

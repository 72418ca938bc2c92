// Stand-in for Forge's net.minecraftforge.event.entity.living.ShieldBlockEvent, written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a shield blocks damage; cancelling means the shield does not block. */
@Cancelable
public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    private final float originalBlocked;
    private float blocked;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blocked) {
        super(blocker);
        this.source = source;
        this.originalBlocked = blocked;
        this.blocked = blocked;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getBlockedDamage() {
        return blocked;
    }
}

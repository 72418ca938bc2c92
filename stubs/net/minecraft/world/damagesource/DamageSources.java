// Stand-in for Minecraft's DamageSources, written from this mod's calls; not the real class.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Factory of damage sources (Entity.m_269291_()). Meanings inferred from the callers:
 * m_269075_ a player's attack, m_269104_ indirect magic (direct entity + owner), m_269333_ a mob's
 * attack, m_287172_ the kill that ignores invulnerability, m_269425_ the plain fallback used when
 * there is no attacker, m_269387_ plain magic.
 */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource m_269104_(Entity direct, @Nullable Entity owner) { return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, owner); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource m_287172_() { return new DamageSource(DamageTypes.GENERIC_KILL); }
    public DamageSource m_269425_() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource m_269387_() { return new DamageSource(DamageTypes.MAGIC); }

    public DamageSource onFire() { return new DamageSource(DamageTypes.ON_FIRE); }
    public DamageSource outOfWorld() { return new DamageSource(DamageTypes.f_268724_); }
}

// Stand-in for Minecraft's MobEffects, written from this mod's calls; not the real class.
package net.minecraft.world.effect;

/** The vanilla effects the mod applies (named by their SRG field, no caller shows a plain name). */
public class MobEffects {
    public static final MobEffect f_19591_ = new MobEffect("f_19591_", true);
    public static final MobEffect f_19597_ = new MobEffect("f_19597_", false);
    public static final MobEffect f_19600_ = new MobEffect("f_19600_", true);
    public static final MobEffect f_19605_ = new MobEffect("f_19605_", true);
    public static final MobEffect f_19606_ = new MobEffect("f_19606_", true);
    public static final MobEffect f_19610_ = new MobEffect("f_19610_", false);
    public static final MobEffect f_19613_ = new MobEffect("f_19613_", false);
    public static final MobEffect f_19615_ = new MobEffect("f_19615_", false);
    public static final MobEffect f_19619_ = new MobEffect("f_19619_", false);
    public static final MobEffect f_19620_ = new MobEffect("f_19620_", false);
}

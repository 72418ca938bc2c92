// Stand-in for Forge's net.minecraftforge.common.crafting.conditions.ICondition, written from this mod's calls; not the real class.
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

/** A recipe / data condition read from a JSON "conditions" array. */
public interface ICondition {
    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may look at while data loads (nothing is needed here). */
    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}

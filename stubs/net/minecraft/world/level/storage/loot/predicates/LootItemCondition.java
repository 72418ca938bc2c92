// Stand-in for Minecraft's LootItemCondition, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

/** A test on a loot roll (entries, pools and functions carry them). */
public interface LootItemCondition extends Predicate<LootContext> {
}

// Stand-in for Minecraft's LootContextParamSet, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot roll must and may carry. */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> allowed) {
        this.required = Set.copyOf(required);
        this.allowed = Set.copyOf(allowed);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }
}

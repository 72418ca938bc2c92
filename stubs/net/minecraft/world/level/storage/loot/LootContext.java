// Stand-in for Minecraft's LootContext, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import org.jetbrains.annotations.Nullable;

/** A loot roll in progress: the params and the random source. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    /** getRandom. */
    public RandomSource m_230907_() {
        return random;
    }

    /** getParamOrNull. */
    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.getParamOrNull(param) != null;
    }

    public float getLuck() {
        return params.getLuck();
    }
}

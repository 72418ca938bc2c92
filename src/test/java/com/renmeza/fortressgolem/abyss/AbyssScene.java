package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.world.Scene;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;

/**
 * Scenes of the Abyss tests: blocks placed in the overworld (cleared after each test), the
 * player taken into the built Abyss and onto its arena, a player's right click on a block.
 */
public abstract class AbyssScene extends GameTest {
    private final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void clearScene() {
        for (BlockPos p : placed) overworld.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        placed.clear();
        overworld.m_8615_(1000L);
        game.tick(2); // pending travel runs out
    }

    protected void place(BlockPos pos, BlockState state) {
        placed.add(pos.m_7949_());
        overworld.m_7731_(pos, state, 3);
    }

    protected ServerLevel abyss() {
        return game.server.m_129880_(AbyssManager.ABYSS);
    }

    /** Into the Abyss by the dev command (the portal's own path), then onto the arena near the altar. */
    protected ServerLevel enterArena() {
        run("golem dev v13 abismo");
        ServerLevel abyss = abyss();
        player.m_8999_(abyss, AbyssManager.ALTAR.m_123341_() + 2.5, AbyssManager.Y + 1, 0.5, 0.0F, 0.0F);
        return abyss;
    }

    /** The player's right click on the top of a block with the main hand, as the server takes it. */
    protected InteractionResult use(BlockPos pos) {
        return Scene.useBlock(player, pos);
    }

    /** A hit from the player through the target's own hurt. */
    protected boolean hit(LivingEntity target, float amount) {
        target.f_19802_ = 0;
        return target.m_6469_(target.m_9236_().m_269111_().m_269075_(player), amount);
    }

    protected <T extends Entity> List<T> living(ServerLevel level, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (type.isInstance(e) && e.m_6084_()) out.add(type.cast(e));
        }
        return out;
    }

    protected boolean advancementDone(String id) {
        var adv = game.server.m_129889_().m_136041_(new ResourceLocation("fortressgolem", id));
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }
}

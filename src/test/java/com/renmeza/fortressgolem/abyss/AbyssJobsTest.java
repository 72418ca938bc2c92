/*
 * Runs the lunar pedestal, the Abyss portal, the Abyss build and the Devourer altar inside a live
 * game. Each test places blocks, moves or kills the player, advances ticks, and then checks block
 * states, the player's level and position, entity counts, chat and the client's drawn text. The
 * lunarCircle, lit and active helpers all share one layout at z = 26, so a change to the frame's
 * size or position must be made in all three together.
 */
package com.renmeza.fortressgolem.abyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The pedestal, the portal, the built Abyss and the altar. */
class AbyssJobsTest extends AbyssScene {
    /**
     * The frame built by lunarCircle lies six blocks from here along z, in the plane z = 26.
     */
    private static final BlockPos PEDESTAL = new BlockPos(20, 64, 20);

    /** The lunar circle: a pedestal and, 6 blocks north, a 5x6 frame of unlit moonstone round an idle portal. */
    private void lunarCircle() {
        place(PEDESTAL, ModBlocks.LUNAR_PEDESTAL.get().m_49966_());
        BlockState frame = ModBlocks.CHISELED_MOONSTONE.get().m_49966_();
        BlockState portal = ModBlocks.ABYSS_PORTAL.get().m_49966_();
        // Five columns (dx -2..2) by six rows (dy 0..5) make 30 blocks. The two outer columns (12)
        // plus the top and bottom of the three inner columns (6) give 18 frame blocks, and the 3
        // by 4 inside gives 12 portal blocks, the numbers the tests assert.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = 0; dy <= 5; dy++) {
                boolean edge = Math.abs(dx) == 2 || dy == 0 || dy == 5;
                place(new BlockPos(20 + dx, 64 + dy, 26), edge ? frame : portal);
            }
        }
    }

    private long lit() {
        // The box runs from x 18 to 22 and y 64 to 69, the whole frame, and counts only moonstone
        // whose LIT property is true, so the result is 0 to 18.
        return BlockPos.m_121990_(new BlockPos(18, 64, 26), new BlockPos(22, 69, 26))
                .filter(p -> overworld.m_8055_(p).m_60713_(ModBlocks.CHISELED_MOONSTONE.get())
                        && overworld.m_8055_(p).m_61143_(ChiseledMoonstoneBlock.LIT)).count();
    }

    private long active() {
        // The box covers only the 3 by 4 inside of the frame, x 19..21 and y 65..68, so the count
        // tops out at 12.
        return BlockPos.m_121990_(new BlockPos(19, 65, 26), new BlockPos(21, 68, 26))
                .filter(p -> overworld.m_8055_(p).m_61143_(AbyssPortalBlock.ACTIVE)).count();
    }

    @Test
    void lunarStarOnPedestalAtNightLightsTheFrameAndOpensThePortal() {
        lunarCircle();
        // 14000 here and 1000 in the pedestal test are the two time values these tests use for
        // night and day.
        overworld.m_8615_(14000L);
        hold(ModItems.LUNAR_STAR.get(), 1);
        use(PEDESTAL);
        assertTrue(player.m_21205_().m_41619_(), "the star is set on the pedestal");
        LunarPedestalBlockEntity pedestal = (LunarPedestalBlockEntity) overworld.m_7702_(PEDESTAL);
        assertTrue(pedestal.hasStar());
        // Waits the pedestal's LENGTH plus 20 ticks, with one tick to spare, before expecting the
        // portal open.
        tick(20 + LunarPedestalBlockEntity.LENGTH + 1);
        assertTrue(pedestal.isOpen());
        assertEquals(18, lit());
        assertEquals(12, active());
        assertTrue(advancementDone("moonlight"));
        tick(5);
        // Locale.ROOT makes the upper-casing of the translated title the same on every machine, so
        // it matches what the client draws.
        assertTrue(String.join("", game.client.lastFrame().drawnText()).contains(net.minecraft.network.chat.Component
                .m_237115_("message.fortressgolem.portal.title").getString().toUpperCase(java.util.Locale.ROOT)),
                "the client shows the portal's title card");
    }

    @Test
    void portalTakesThePlayerIntoTheAbyssAndBack() {
        place(new BlockPos(3, 64, 3), ModBlocks.ABYSS_PORTAL.get().m_49966_().m_61124_(AbyssPortalBlock.ACTIVE, true));
        player.m_7678_(3.5, 64, 3.5, 0.0F, 0.0F);
        // Two ticks short of ENTER_TICKS the player must still be in the overworld; the three
        // further ticks below carry the count past it.
        tick(AbyssPortalBlock.ENTER_TICKS - 2);
        assertSame(overworld, player.m_9236_(), "80 ticks are needed");
        tick(3);
        ServerLevel abyss = abyss();
        assertSame(abyss, player.m_9236_());
        assertEquals(AbyssManager.arrivalPoint(), player.m_20182_());
        assertTrue(advancementDone("abyss"));

        // dying there keeps only what the respawn's clone copies, the return point among it
        player.getPersistentData().m_128379_("NotCopied", true);
        player.setRespawnPosition(AbyssManager.ABYSS, BlockPos.m_274446_(AbyssManager.arrivalPoint()).m_7495_(), 0.0F, false, false);
        // Float.MAX_VALUE damage is sure to kill; the 21 ticks that follow give the respawn time
        // to run.
        player.m_6469_(abyss.m_269111_().m_287172_(), Float.MAX_VALUE);
        tick(21);
        assertTrue(player.m_6084_());
        assertSame(abyss, player.m_9236_(), "back at the respawn point");
        assertFalse(player.getPersistentData().m_128441_("NotCopied"));
        // the arrival island's exit portal (west of the arrival point) takes them back
        player.m_7678_(-78.5, AbyssManager.Y + 2, 0.5, 0.0F, 0.0F);
        tick(AbyssPortalBlock.ENTER_TICKS + 1);
        assertSame(overworld, player.m_9236_());
        // Landing exactly where the player stepped into the overworld portal shows that the return
        // point, saved on entry, survived the death.
        assertEquals(new Vec3(3.5, 64, 3.5), player.m_20182_());
    }

    @Test
    void firstEntryBuildsTheAbyss() {
        run("golem dev v13 abismo");
        ServerLevel abyss = abyss();
        assertSame(abyss, player.m_9236_());
        assertTrue(AbyssManager.data(abyss).isBuilt());
        assertFalse(abyss.m_8055_(BlockPos.m_274446_(AbyssManager.arrivalPoint()).m_7495_()).m_60795_(), "arrival floor");
        assertTrue(abyss.m_8055_(AbyssManager.ALTAR).m_60713_(ModBlocks.DEVOURER_ALTAR.get()));
        assertTrue(abyss.m_7702_(AbyssManager.ALTAR) instanceof DevourerAltarBlockEntity);
        BlockState exit = abyss.m_8055_(new BlockPos(-79, AbyssManager.Y + 2, 0));
        assertTrue(exit.m_61143_(AbyssPortalBlock.ACTIVE));
        assertEquals(Direction.Axis.Z, exit.m_61143_(AbyssPortalBlock.AXIS));
        assertTrue(abyss.m_8055_(new BlockPos(-79, AbyssManager.Y + 1, 0)).m_61143_(ChiseledMoonstoneBlock.LIT));
        // the arena template stands and the ruins hold their loot chests
        assertTrue(AbyssArena.template().entrySet().stream().allMatch(e -> abyss.m_8055_(e.getKey()) == e.getValue()
                || e.getKey().m_123341_() < -40));
        long chests = abyss.getBlockEntities().stream().filter(be -> be instanceof ChestBlockEntity chest
                && AbyssBuilder.RUINS_LOOT.equals(chest.getLootTable())).count();
        assertEquals(8, chests);
    }

    @Test
    void usingTheAltarStartsTheDevourerFight() {
        ServerLevel abyss = enterArena();
        use(AbyssManager.ALTAR);
        List<VoidDevourerEntity> bosses = living(abyss, VoidDevourerEntity.class);
        assertEquals(1, bosses.size());
        VoidDevourerEntity boss = bosses.get(0);
        assertEquals(AbyssManager.DEVOURER_HOME, boss.m_20182_());
        assertTrue(boss.cinematic().isActive(), "the intro plays");
        // A second use while the boss lives must leave the count at one.
        use(AbyssManager.ALTAR); // a second use starts no second Devourer
        assertEquals(1, living(abyss, VoidDevourerEntity.class).size());
    }

    @Test
    void pedestalWaitsForNightAndOpenSkyAndTakesOneStar() {
        lunarCircle();
        overworld.m_8615_(1000L);
        // Moves the player off the pedestal, on the side away from the frame.
        player.m_6021_(20.5, 64, 17.5);
        hold(net.minecraft.world.item.Items.f_42415_, 1);
        // Any item other than a Lunar Star must be refused with PASS and left in hand.
        assertEquals(net.minecraft.world.InteractionResult.PASS, use(PEDESTAL), "only a Lunar Star");
        hold(ModItems.LUNAR_STAR.get(), 2);
        use(PEDESTAL);
        use(PEDESTAL);
        // Two stars held and two uses leave one star, so the second use takes nothing.
        assertEquals(1, player.m_21205_().m_41613_(), "one star per pedestal");
        List<String> chat = tick(200);
        assertEquals(0, active(), "by day the portal stays shut");
        assertTrue(chat.contains("[action bar] " + net.minecraft.network.chat.Component.m_237115_(
                "message.fortressgolem.pedestal.wait").getString()));
        // Puts a block over the pedestal to cut off the sky before the night try.
        place(PEDESTAL.m_6630_(5), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        overworld.m_8615_(14000L);
        chat = tick(200);
        assertEquals(0, lit(), "under a roof the moon cannot reach it");
        assertTrue(chat.contains("[action bar] " + net.minecraft.network.chat.Component.m_237115_(
                "message.fortressgolem.pedestal.sky").getString()));
    }

    @Test
    void steppingOutOfThePortalRestartsTheCountAndNoReturnPointLeadsToTheBed() {
        BlockPos portal = new BlockPos(3, 64, 3);
        place(portal, ModBlocks.ABYSS_PORTAL.get().m_49966_().m_61124_(AbyssPortalBlock.ACTIVE, true));
        player.m_7678_(3.5, 64, 3.5, 0.0F, 0.0F);
        // Two 60-tick stays broken by 5 ticks outside must not add up; the player stays in the
        // overworld only if leaving the portal resets the count.
        tick(60);
        player.m_6021_(0.5, 64, 0.5);
        tick(5);
        player.m_6021_(3.5, 64, 3.5);
        tick(60);
        assertSame(overworld, player.m_9236_(), "the count started over");
        // The same spot turned back into an idle portal must take no one, even after 40 more
        // ticks.
        place(portal, ModBlocks.ABYSS_PORTAL.get().m_49966_()); // an idle portal takes no one
        tick(40);
        assertSame(overworld, player.m_9236_());

        run("golem dev v13 abismo");
        // Dropping AbyssReturn from the mod's compound forces the exit portal to fall back to the
        // respawn position.
        player.getPersistentData().m_128469_("fortressgolem").m_128473_("AbyssReturn");
        BlockPos bed = new BlockPos(-3, 64, 3);
        overworld.m_7731_(bed, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        player.setRespawnPosition(net.minecraft.world.level.Level.f_46428_, bed, 0, false, false);
        try {
            player.m_6021_(-78.5, AbyssManager.Y + 2, 0.5);
            tick(AbyssPortalBlock.ENTER_TICKS + 1);
            assertSame(overworld, player.m_9236_());
            // x and z are the centre of the column at bed, so the player lands at the respawn
            // position, not at the spot where they entered.
            assertEquals(new Vec3(-2.5, 64.5625, 3.5), player.m_20182_());
        } finally {
            player.setRespawnPosition(net.minecraft.world.level.Level.f_46428_, null, 0, false, false);
            overworld.m_7731_(bed, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }
}

package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.world.Scene;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;

/**
 * Scenes of the block, boss and dungeon tests: blocks placed in the overworld (cleared after each
 * test), a player's right click on a block as the game runs it, bosses spawned through the level,
 * and the items lying around or held.
 */
public abstract class BlockScene extends GameTest {
    private final List<BlockPos> placed = new ArrayList<>();
    private Vec3 spot;

    @AfterEach
    void clearPlaced() {
        spot = null;
        player.m_21051_(Attributes.f_22276_).m_22100_(20.0);
        player.m_21153_(20.0F);
        for (BlockPos p : placed) overworld.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        placed.clear();
    }

    /** Places a block (as a structure or a player's placement leaves it) and returns its block entity, if any. */
    protected BlockEntity place(BlockPos pos, BlockState state) {
        placed.add(pos.m_7949_());
        overworld.m_7731_(pos, state, 3);
        return overworld.m_7702_(pos);
    }

    protected BlockEntity place(BlockPos pos, Block block) {
        return place(pos, block.m_49966_());
    }

    /** Places a block with the block-entity data a structure template carries for it. */
    protected BlockEntity placeWithData(BlockPos pos, Block block, CompoundTag data) {
        BlockEntity be = place(pos, block);
        be.m_142466_(data);
        return be;
    }

    /** A stone floor of radius r under y (the blocks at y-1). */
    protected void floor(BlockPos center, int r) {
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-r, -1, -r), center.m_7918_(r, -1, r))) {
            place(p.m_7949_(), Blocks.f_50069_);
        }
    }

    /** The player's right click on the top face of a block with the main hand, as the server takes it. */
    protected InteractionResult use(BlockPos pos) {
        return Scene.useBlock(player, pos);
    }

    /**
     * Ticks a fight while the player stands their ground: healed before each tick, as potions
     * would, with a large health pool for the duration of the test so no single boss hit is
     * lethal, and back on their spot after each knockback.
     */
    protected void fight(int ticks) {
        player.m_21051_(Attributes.f_22276_).m_22100_(2000.0);
        // The spot is where the test put the player (a move of more than 16 blocks is a new spot).
        if (spot == null || player.m_20182_().m_82557_(spot) > 16 * 16) spot = player.m_20182_();
        for (int i = 0; i < ticks; i++) {
            player.m_21153_(player.m_21233_());
            tick(1);
            if (player.m_9236_() == overworld && player.m_20182_().m_82557_(spot) > 1.0) {
                player.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
                player.m_20256_(Vec3.f_82478_);
            }
        }
    }

    /** Spawns a mob through the level at the given spot. */
    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(overworld);
        e.m_7678_(x, y, z, 0.0F, 0.0F);
        overworld.m_7967_(e);
        return e;
    }

    /** A hit from the player (the boss's own hurt method, player damage source). */
    protected boolean hit(Entity target, float amount) {
        target.f_19802_ = 0;
        return target.m_6469_(overworld.m_269111_().m_269075_(player), amount);
    }

    /** A ranged hit the player caused (no melee attacker next to the target). */
    protected boolean shoot(Entity target, float amount) {
        target.f_19802_ = 0;
        return target.m_6469_(overworld.m_269111_().m_269104_(null, player), amount);
    }

    /** Kills a mob with big player hits (again while a scene shields it), then ticks so its death runs out. */
    protected void kill(LivingEntity target) {
        for (int i = 0; i < 200 && target.m_6084_(); i++) {
            if (!hit(target, 10000.0F)) shoot(target, 10000.0F);
            fight(1);
        }
        fight(25);
    }

    /**
     * The player holds jump on the client until the boss's running cinematic ends (the skip the
     * client sends as CinematicPackets.Skip); returns the ticks it took.
     */
    protected int skipCinematic(BossCinematic.Host boss) {
        game.client.f_91066_.f_92089_.press();
        int t = 0;
        while (boss.cinematic().isActive() && t < 200) {
            tick(1);
            t++;
        }
        game.client.f_91066_.f_92089_.release();
        return t;
    }

    /** Item entities lying in the overworld. */
    protected List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        for (Entity e : overworld.getAllEntities()) {
            if (e instanceof ItemEntity item && !item.m_213877_()) out.add(item.m_32055_());
        }
        return out;
    }

    protected boolean dropped(Item item) {
        return drops().stream().anyMatch(s -> s.m_150930_(item));
    }

    /** How many of the item the player holds or could pick up (lying in the world). */
    protected int countOwnedOrLying(Item item) {
        int n = countInInventory(item);
        for (ItemStack s : drops()) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    protected int countInInventory(Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    protected <T extends Entity> List<T> living(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : overworld.getAllEntities()) {
            if (type.isInstance(e) && e.m_6084_()) out.add(type.cast(e));
        }
        return out;
    }

    /** Whether a chat message the player got was built on this translation key (at any depth of its arguments). */
    protected boolean received(String key) {
        return player.getSystemMessages().stream().anyMatch(c -> uses(c, key));
    }

    private static boolean uses(Object o, String key) {
        if (!(o instanceof net.minecraft.network.chat.Component c)
                || !(c.m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents t)) return false;
        if (t.getKey().equals(key)) return true;
        for (Object arg : t.getArgs()) if (uses(arg, key)) return true;
        return false;
    }

    protected boolean advancementDone(String id) {
        var adv = game.server.m_129889_().m_136041_(new ResourceLocation("fortressgolem", id));
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }
}

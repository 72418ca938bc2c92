package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeEach;

/** Helpers the golem tests share: summoning through the Fortress Core, clicks, packets, progress. */
abstract class GolemTestBase extends GameTest {
    private int chatMark;

    @BeforeEach
    void resetGolemScene() throws ReflectiveOperationException {
        Field adv = ServerPlayer.class.getDeclaredField("advancements");
        adv.setAccessible(true);
        adv.set(player, null);
        player.setShiftKeyDown(false);
        chatMark = player.getSystemMessages().size();
        floor(overworld, -12, 12);
        ModNetwork.CHANNEL.clearHistory();
        player.drainNewChat();
    }

    /** A stone floor at y=63 over x,z in [from, to], the terrain the stand-in world lacks. */
    protected static void floor(ServerLevel level, int from, int to) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(from, 63, from), new BlockPos(to, 63, to))) {
            level.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
    }

    /** The player uses the stack in the main hand on a block face, as the game's right click does. */
    protected InteractionResult useOn(ItemStack stack, BlockPos pos, Direction face) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player.f_8941_.useItemOn(player, player.m_284548_(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    /** Summons a golem with a Fortress Core (carrying {@code data} when not null) and waits out its rise. */
    protected FortressGolemEntity summon(CompoundTag data) {
        ItemStack core = new ItemStack(ModItems.FORTRESS_CORE.get());
        if (data != null) core.m_41784_().m_128365_(FortressGolemEntity.CORE_DATA, data);
        List<FortressGolemEntity> before = golems();
        useOn(core, new BlockPos(0, 63, 3), Direction.UP);
        FortressGolemEntity golem = golems().stream().filter(g -> !before.contains(g)).findFirst().orElseThrow();
        tick(FortressGolemEntity.EMERGE_TOTAL + 1);
        return golem;
    }

    /** A golem of the tier whose bosses the player has restored, as the player would have earned it. */
    protected FortressGolemEntity golemOfTier(GolemTier tier) {
        earnUpTo(tier);
        CompoundTag data = new CompoundTag();
        data.m_128359_("Tier", tier.name());
        data.m_128379_("V11", true);
        return summon(data);
    }

    protected void earnUpTo(GolemTier tier) {
        CustodianProgress progress = CustodianProgress.get(game.server);
        for (GolemTier t : GolemTier.values()) {
            if (t.ordinal() <= tier.ordinal() && t.requiredBoss != null) {
                progress.defeat(player, t.requiredBoss);
                progress.restore(player, t.requiredBoss);
            }
        }
    }

    protected List<FortressGolemEntity> golems() {
        return overworld.getAllEntities().stream()
                .filter(e -> e instanceof FortressGolemEntity && e.m_6084_())
                .map(e -> (FortressGolemEntity) e).toList();
    }

    protected InteractionResult rightClick(Entity target, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        return player.interactOn(target, InteractionHand.MAIN_HAND);
    }

    protected <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(overworld);
        mob.m_7678_(x, 64, z, 0.0F, 0.0F);
        overworld.m_7967_(mob);
        return mob;
    }

    /** A hostile mob standing still (as summoned with NoAI), so that only the golem acts. */
    protected Mob hostile(double x, double z) {
        Mob mob = spawn(EntityType.f_20501_, x, z);
        mob.m_21557_(true);
        return mob;
    }

    protected boolean advancementDone(String id) {
        Advancement adv = game.server.m_129889_().m_136041_(new ResourceLocation("fortressgolem", id));
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }

    /** Messages of the type the server delivered to the player's client. */
    protected static <M> List<M> toClient(Class<M> type) {
        return ModNetwork.CHANNEL.recentDeliveries().stream()
                .filter(d -> d.handled() && d.direction() == NetworkDirection.PLAY_TO_CLIENT)
                .map(SimpleChannel.Delivery::message)
                .filter(type::isInstance).map(type::cast).toList();
    }

    /** Translation keys of the chat lines (system messages) the player has received, nested args included. */
    protected List<String> chatKeys() {
        List<Component> all = player.getSystemMessages();
        return all.subList(chatMark, all.size()).stream().flatMap(c -> keys(c).stream()).toList();
    }

    private static List<String> keys(Object o) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        if (o instanceof Component c) {
            if (c.m_214077_() instanceof TranslatableContents t) {
                out.add(t.getKey());
                for (Object arg : t.getArgs()) out.addAll(keys(arg));
            }
            for (Component sibling : c.m_7360_()) out.addAll(keys(sibling));
        }
        return out;
    }
}

package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeEach;

/** The client tests' scene: a floor, golems summoned with a Fortress Core, keys, frames and packets. */
abstract class ClientScene extends GameTest {

    @BeforeEach
    void clientScene() {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-12, 63, -12), new BlockPos(12, 63, 12))) {
            overworld.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
        player.setShiftKeyDown(false);
        ModNetwork.CHANNEL.clearHistory();
    }

    /** A golem of this tier (its bosses restored first), summoned from a Fortress Core as a player would. */
    protected FortressGolemEntity golem(GolemTier tier) {
        CustodianProgress progress = CustodianProgress.get(game.server);
        for (GolemTier t : GolemTier.values()) {
            if (t.ordinal() <= tier.ordinal() && t.requiredBoss != null) {
                progress.defeat(player, t.requiredBoss);
                progress.restore(player, t.requiredBoss);
            }
        }
        ItemStack core = new ItemStack(ModItems.FORTRESS_CORE.get());
        CompoundTag data = new CompoundTag();
        data.m_128359_("Tier", tier.name());
        data.m_128379_("V11", true);
        core.m_41784_().m_128365_(FortressGolemEntity.CORE_DATA, data);
        BlockPos floor = new BlockPos(0, 63, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, core);
        core.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        FortressGolemEntity golem = overworld.getAllEntities().stream()
                .filter(e -> e instanceof FortressGolemEntity && e.m_6084_())
                .map(e -> (FortressGolemEntity) e).findFirst().orElseThrow();
        for (int i = 0; i < 200 && golem.isEmerging(); i++) tick(1);
        return golem;
    }

    /** Right-clicks the entity with this stack in the main hand, as the game's use key on it does. */
    protected void rightClick(net.minecraft.world.entity.Entity target, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        player.interactOn(target, InteractionHand.MAIN_HAND);
    }

    /** The HUD and screen as the last client frame drew them. */
    protected GuiGraphics frame() {
        return game.client.lastFrame();
    }

    protected List<String> frameText() {
        return frame().drawnText();
    }

    /** Messages of this type the server delivered to the player's client. */
    protected static <M> List<M> toClient(Class<M> type) {
        return delivered(type, NetworkDirection.PLAY_TO_CLIENT);
    }

    /** Messages of this type the client sent to the server and it handled. */
    protected static <M> List<M> toServer(Class<M> type) {
        return delivered(type, NetworkDirection.PLAY_TO_SERVER);
    }

    private static <M> List<M> delivered(Class<M> type, NetworkDirection direction) {
        return ModNetwork.CHANNEL.recentDeliveries().stream()
                .filter(d -> d.handled() && d.direction() == direction)
                .map(SimpleChannel.Delivery::message)
                .filter(type::isInstance).map(type::cast).toList();
    }
}

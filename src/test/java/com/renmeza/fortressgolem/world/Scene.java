package com.renmeza.fortressgolem.world;

import com.mojang.authlib.GameProfile;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.PortalPhase;
import com.renmeza.fortressgolem.registry.ModItems;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Launcher;

/** What the refuge and command tests do as a player would: summon, click, walk through the portal. */
public final class Scene {
    private Scene() {}

    /** Uses a Fortress Core on the floor two blocks east of the player and waits until the golem has risen. */
    public static FortressGolemEntity summonGolem(Launcher game, ServerPlayer player) {
        BlockPos floor = player.m_20183_().m_7918_(2, -1, 0);
        ItemStack core = new ItemStack(ModItems.FORTRESS_CORE.get());
        player.m_150109_().m_6836_(player.m_150109_().selected, core);
        core.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        List<FortressGolemEntity> golems = player.m_284548_().m_6443_(FortressGolemEntity.class,
                new AABB(floor).m_82400_(2), g -> g.m_21830_(player));
        if (golems.isEmpty()) throw new AssertionError("no golem rose: " + player.getChatLog());
        FortressGolemEntity golem = golems.get(0);
        for (int i = 0; i < 200 && golem.getEmergeTicks() > 0; i++) game.tick(1);
        return golem;
    }

    /** Right-clicks the top of a block with the main hand, as the server takes the game's right click. */
    public static InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        return player.f_8941_.useItemOn(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /**
     * The way into the refuge: left-click the own golem, wait for its chest portal to open and step
     * into it; the travel runs at the end of the server tick.
     */
    public static void enterByPortal(Launcher game, ServerPlayer player, FortressGolemEntity golem) {
        player.attack(golem);
        for (int i = 0; i < 200 && golem.getPortalPhase() != PortalPhase.OPEN; i++) game.tick(1);
        if (golem.getPortalPhase() != PortalPhase.OPEN) throw new AssertionError("portal never opened");
        AABB box = golem.getPortalEntryBox();
        Vec3 c = box.m_82399_();
        player.m_7678_(c.f_82479_, box.f_82289_, c.f_82481_, player.m_146908_(), 0.0F);
        game.tick(2);
    }

    /** Summons a golem and walks through its portal; returns the origin of the island reached. */
    public static BlockPos enterOwnIsland(Launcher game, ServerPlayer player) {
        enterByPortal(game, player, summonGolem(game, player));
        if (player.m_9236_() != refugio(game)) throw new AssertionError("not in the refuge");
        return RefugeManager.data(refugio(game)).getOrigin(RefugeManager.refugeIdFor(player.m_20148_()));
    }

    /** A second player (name given) who logs into the overworld spawn. */
    public static ServerPlayer friend(Launcher game, String name) {
        ServerLevel overworld = game.server.m_129783_();
        ServerPlayer friend = new ServerPlayer(game.server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        friend.m_7678_(3.5, 64, 3.5, 0.0F, 0.0F);
        game.server.addPlayer(friend, overworld);
        return friend;
    }

    /** The refuge records start empty again (a world where nobody has an island yet). */
    public static RefugeSavedData freshRefuges(Launcher game) {
        ServerLevel refugio = game.server.m_129880_(RefugeManager.REFUGIO);
        RefugeSavedData fresh = new RefugeSavedData();
        refugio.m_8895_().m_164855_(RefugeSavedData.NAME, fresh);
        return fresh;
    }

    public static ServerLevel refugio(Launcher game) {
        return game.server.m_129880_(RefugeManager.REFUGIO);
    }

    /** Translation keys of the chat messages the player got from index {@code from} on. */
    public static List<String> keys(ServerPlayer player, int from) {
        List<String> out = new ArrayList<>();
        List<Component> all = player.getSystemMessages();
        for (Component c : all.subList(from, all.size())) collect(c, out);
        return out;
    }

    private static void collect(Component c, List<String> out) {
        if (c.m_214077_() instanceof TranslatableContents t) {
            out.add(t.getKey());
            for (Object a : t.getArgs()) if (a instanceof Component ac) collect(ac, out);
        }
        for (Component s : c.m_7360_()) collect(s, out);
    }
}

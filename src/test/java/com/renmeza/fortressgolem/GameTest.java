package com.renmeza.fortressgolem;

import com.renmeza.fortressgolem.progress.CustodianProgress;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.Launcher;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: the mod is started once per JVM through the launcher, as the README's start
 * command does; before each test the player is back at the overworld spawn, alive with 20 health,
 * in survival, with an empty inventory, no item cooldowns, no respawn point, no progress and no mod
 * data, and every other entity is gone.
 */
public abstract class GameTest {
    protected static Launcher game;
    protected ServerPlayer player;
    protected ServerLevel overworld;

    @BeforeAll
    static void startGame() {
        game = Launcher.start(Paths.get(System.getProperty("game.dir", "target/test-run")));
    }

    @BeforeEach
    void resetWorld() {
        player = game.player;
        overworld = game.server.m_129783_();
        for (ServerLevel level : game.server.m_129785_()) {
            for (Entity e : level.getAllEntities()) {
                if (!(e instanceof Player)) e.m_146870_();
            }
        }
        if (player.m_9236_() != overworld) {
            player.m_8999_(overworld, 0.5, 64, 0.5, 0.0F, 0.0F);
        } else {
            player.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        }
        player.setRespawnPosition(Level.f_46428_, null, 0.0F, false, false);
        player.setGameMode("survival");
        player.setPermissionLevel(2);
        player.m_21051_(Attributes.f_22276_).m_22100_(20.0);
        player.m_21153_(player.m_21233_());
        player.stopUsingItem();
        player.m_150109_().m_6211_();
        ForgeRegistries.ITEMS.getValues().forEach(player.m_36335_()::removeCooldown);
        for (String key : new ArrayList<>(player.getPersistentData().m_128431_())) {
            player.getPersistentData().m_128473_(key);
        }
        CustodianProgress.get(game.server).reset(player.m_20148_());
        game.client.setScreen(null);
        game.tick(1);
    }

    /** Runs a command as the player, ticks the world, and returns the chat it received. */
    protected List<String> run(String command) {
        return game.run(command);
    }

    protected List<String> tick(int ticks) {
        return game.tick(ticks);
    }

    /** Puts the stack in the player's selected slot (the main hand) and returns it. */
    protected ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_150109_().m_6836_(player.m_150109_().selected, stack);
        return stack;
    }
}

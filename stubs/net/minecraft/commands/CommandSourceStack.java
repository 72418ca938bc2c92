// Stand-in for Minecraft's CommandSourceStack, written from this mod's calls; not the real class.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: the source entity (a ServerPlayer, or none for the console), level, position, permission
 * level and server. Feedback is recorded ({@link #getMessages}) and delivered: to the player's chat through
 * ServerPlayer.m_213846_ (sendSystemMessage), or printed for the console.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;
    private final List<Component> messages;
    private final Consumer<Component> output;

    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server) {
        this(entity, position, level, permissionLevel, textName, displayName, server, false, new ArrayList<>(), null);
    }

    private CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                               Component displayName, MinecraftServer server, boolean silent, List<Component> messages,
                               Consumer<Component> output) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.silent = silent;
        this.messages = messages;
        this.output = output;
    }

    /** The source of a player's typed commands; the permission level is the highest the player has (m_20310_). */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        int perm = 0;
        for (int i = 4; i > 0; i--) {
            if (player.m_20310_(i)) {
                perm = i;
                break;
            }
        }
        return new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), perm,
                player.m_36316_().getName(), player.m_5446_(), player.f_8924_);
    }

    /** The server console: no entity, permission level 4, feedback printed. */
    public static CommandSourceStack console(MinecraftServer server, ServerLevel level) {
        // Position is fixed at the origin in this stub, while the real console source is placed at
        // the overworld's spawn point.
        return new CommandSourceStack(null, Vec3.f_82478_, level, 4,
                "Server", Component.m_237113_("Server"), server);
    }

    // ---- queries

    /** hasPermission(level) */
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public boolean hasPermission(int level) { return m_6761_(level); }

    public Entity getEntity() { return entity; }

    /** getPlayer: the source player, or null */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { return m_81375_(); }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    public MinecraftServer getServer() { return server; }

    @Override
    public Collection<String> m_5982_() {
        if (server == null) return Collections.emptyList();
        List<String> names = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) names.add(p.m_36316_().getName());
        return names;
    }

    // ---- feedback

    /** sendSuccess(message supplier, broadcastToOps) */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (silent) return;
        // broadcastToAdmins is ignored in this stub. In Minecraft, true also relays the message to
        // other operators, but here only this source receives it.
        deliver(message.get());
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { m_288197_(message, broadcastToAdmins); }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        if (silent) return;
        deliver(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    public void sendFailure(Component message) { m_81352_(message); }

    private void deliver(Component message) {
        messages.add(message);
        if (output != null) output.accept(message);
        if (entity instanceof ServerPlayer p) {
            p.m_213846_(message);
        } else {
            // Console feedback goes to standard output with a "[Server] " prefix here. In
            // Minecraft, the server writes it to its log instead.
            System.out.println("[" + textName + "] " + message.getString());
        }
    }
}

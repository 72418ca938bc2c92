// Stand-in for Minecraft's Commands, written from this mod's calls; not the real class.
package net.minecraft.commands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** The server's command dispatcher, the builder shortcuts, and running a typed command line. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<UUID, Integer> commandTreesSent = new LinkedHashMap<>();

    public Commands() {}

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** literal(name) */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return m_82127_(name); }

    /** argument(name, type) */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return m_82129_(name, type);
    }

    /** sendCommands(player): resends the tree the player may use (recorded; there is no client to receive it). */
    public void m_82095_(ServerPlayer player) {
        commandTreesSent.merge(player.m_20148_(), 1, Integer::sum);
    }

    /** How many times the command tree was (re)sent to that player. */
    public int commandTreesSentTo(UUID player) { return commandTreesSent.getOrDefault(player, 0); }

    /**
     * performPrefixedCommand: runs a command line (a leading '/' is dropped). A syntax error is reported to the
     * source in red, with the input up to the error marked, as the game does; the result count is returned (0 on error).
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.m_237119_().m_130944_(ChatFormatting.GRAY);
                if (cursor > 10) context.m_130946_("...");
                context.m_130946_(e.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < e.getInput().length()) {
                    context.m_7220_(Component.m_237113_(e.getInput().substring(cursor)).m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                }
                context.m_7220_(Component.m_237113_("<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.m_81352_(context);
            }
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}

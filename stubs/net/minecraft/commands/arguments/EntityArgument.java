// Stand-in for Minecraft's EntityArgument, written from this mod's calls; not the real class.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** An entity or player target: a player name, a UUID, or @s / @p / @a / @e / @r with [options]. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entity() */
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    /** getEntity(context, name) */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    /** getPlayer(context, name) */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = reader.canRead() && reader.peek() == '@' ? parseSelector(reader) : parseNameOrUuid(reader);
        if (single && selector.getMaxResults() > 1) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, playersOnly
                    ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one");
        }
        if (playersOnly && selector.getKind() == EntitySelector.Kind.ALL_ENTITIES) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    private static EntitySelector parseNameOrUuid(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty() || text.length() > 36) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        if (text.length() == 36 && text.indexOf('-') > 0) {
            try {
                return new EntitySelector(EntitySelector.Kind.UUID, null, UUID.fromString(text), 1, null, null, null, null);
            } catch (IllegalArgumentException ignored) {
                // not a UUID: a name
            }
        }
        // This stub accepts only letters, digits and underscores in unquoted names. Minecraft
        // reads the name as a brigadier string, so it also allows characters such as '-', '.' and
        // '+', and quoted names.
        if (text.length() > 16 || !text.matches("[A-Za-z0-9_]+")) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid name or UUID");
        }
        return new EntitySelector(EntitySelector.Kind.NAME, text, null, 1, null, null, null, null);
    }

    private static EntitySelector parseSelector(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        reader.skip();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Missing selector type");
        char c = reader.read();
        EntitySelector.Kind kind;
        int max;
        switch (c) {
            case 's' -> { kind = EntitySelector.Kind.SELF; max = 1; }
            case 'p' -> { kind = EntitySelector.Kind.NEAREST_PLAYER; max = 1; }
            case 'r' -> { kind = EntitySelector.Kind.RANDOM_PLAYER; max = 1; }
            case 'a' -> { kind = EntitySelector.Kind.ALL_PLAYERS; max = Integer.MAX_VALUE; }
            case 'e' -> { kind = EntitySelector.Kind.ALL_ENTITIES; max = Integer.MAX_VALUE; }
            default -> {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + c + "'");
            }
        }
        String sort = null;
        Double min = null, maxDist = null;
        String name = null;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                int optStart = reader.getCursor();
                String key = reader.readUnquotedString();
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                int valueStart = reader.getCursor();
                String value;
                if (reader.canRead() && StringReader.isQuotedStringStart(reader.peek())) {
                    value = reader.readQuotedString();
                } else {
                    while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') reader.skip();
                    value = reader.getString().substring(valueStart, reader.getCursor()).trim();
                }
                // Only limit, sort, distance and name are understood. Every other option Minecraft
                // supports (type, tag, team, x/y/z, scores, gamemode and others) is rejected here
                // as an unknown option.
                switch (key) {
                    case "limit" -> {
                        try {
                            max = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            reader.setCursor(valueStart);
                            throw CommandSyntaxException.at(reader, "Invalid integer '" + value + "'");
                        }
                        if (max < 1) {
                            reader.setCursor(valueStart);
                            throw CommandSyntaxException.at(reader, "Limit must be at least 1");
                        }
                    }
                    case "sort" -> {
                        if (!List.of("nearest", "furthest", "random", "arbitrary").contains(value)) {
                            reader.setCursor(valueStart);
                            throw CommandSyntaxException.at(reader, "Invalid or unknown sort type '" + value + "'");
                        }
                        sort = value;
                    }
                    // Negative bounds are accepted in this stub. Minecraft rejects them with
                    // "Distance cannot be negative".
                    case "distance" -> {
                        try {
                            int dots = value.indexOf("..");
                            if (dots < 0) {
                                min = maxDist = Double.parseDouble(value);
                            } else {
                                String a = value.substring(0, dots), b = value.substring(dots + 2);
                                if (!a.isEmpty()) min = Double.parseDouble(a);
                                if (!b.isEmpty()) maxDist = Double.parseDouble(b);
                            }
                        } catch (NumberFormatException e) {
                            reader.setCursor(valueStart);
                            throw CommandSyntaxException.at(reader, "Invalid range '" + value + "'");
                        }
                    }
                    case "name" -> name = value;
                    default -> {
                        reader.setCursor(optStart);
                        throw CommandSyntaxException.at(reader, "Unknown option '" + key + "'");
                    }
                }
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    reader.skipWhitespace();
                }
            }
            reader.expect(']');
        }
        return new EntitySelector(kind, null, null, max, sort, min, maxDist, name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(List.of("@p", "@a", "@r", "@s"));
        if (!playersOnly) candidates.add("@e");
        if (context.getSource() instanceof SharedSuggestionProvider provider) candidates.addAll(provider.m_5982_());
        return SharedSuggestionProvider.m_82970_(candidates, builder);
    }
}

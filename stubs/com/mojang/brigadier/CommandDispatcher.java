// Stand-in for brigadier's CommandDispatcher, written from this mod's calls; not the real class.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * The command tree: register merges trees under the same root literal; parse walks the input over the tree
 * (literals, argument types, requirements), execute runs the matched command, and completion suggestions are
 * offered for the word at the cursor. Bad input ends in a CommandSyntaxException.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.getCursor() < reader.getString().length()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            StringReader at = new StringReader(reader.getString());
            at.setCursor(reader.getCursor());
            if (parse.getContext().getRange().isEmpty()) throw CommandSyntaxException.at(at, "Unknown or incomplete command, see below for error");
            throw CommandSyntaxException.at(at, "Incorrect argument for command");
        }
        String command = reader.getString();
        CommandContext<S> context = parse.getContext().build(command);
        if (context.getCommand() == null) {
            StringReader at = new StringReader(command);
            at.setCursor(command.length());
            throw CommandSyntaxException.at(at, "Unknown or incomplete command, see below for error");
        }
        // Runs just this one command and returns its value; real brigadier also follows redirects
        // and forks, adds up the results and tells its result consumer.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = null;
        List<ParseResults<S>> potentials = null;
        int cursor = originalReader.getCursor();

        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException ex) {
                if (errors == null) errors = new LinkedHashMap<>();
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            if (potentials == null) potentials = new ArrayList<>(1);
            // Real brigadier asks for one character less after a redirecting node; without
            // redirects this always asks for the separator plus one more.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }

        if (potentials != null) {
            if (potentials.size() > 1) {
                potentials.sort((a, b) -> {
                    if (a.fullyRead() != b.fullyRead()) return a.fullyRead() ? -1 : 1;
                    boolean ae = a.getExceptions().isEmpty(), be = b.getExceptions().isEmpty();
                    if (ae != be) return ae ? -1 : 1;
                    return 0;
                });
            }
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors == null ? Collections.emptyMap() : errors);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        SuggestionContext<S> nodeBeforeCursor = context.findSuggestionContext(cursor);
        CommandNode<S> parent = nodeBeforeCursor.parent;
        int start = Math.min(nodeBeforeCursor.startPos, cursor);

        String fullInput = parse.getReader().getString();
        String truncatedInput = fullInput.substring(0, cursor);
        String truncatedInputLowerCase = truncatedInput.toLowerCase(Locale.ROOT);
        List<Suggestions> results = new ArrayList<>();
        for (CommandNode<S> node : parent.getChildren()) {
            if (!node.canUse(context.getSource())) continue;
            try {
                // Each node's future is joined in turn and RuntimeException is swallowed as well;
                // real brigadier waits on all futures together and catches only
                // CommandSyntaxException.
                Suggestions s = node.listSuggestions(context.build(truncatedInput),
                        new SuggestionsBuilder(truncatedInput, truncatedInputLowerCase, start)).join();
                results.add(s);
            } catch (CommandSyntaxException | RuntimeException ignored) {
                // a node that cannot suggest contributes nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(fullInput, results));
    }
}

// Stand-in for brigadier's ParseResults, written from this mod's calls; not the real class.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** The outcome of parsing: the context so far, where the reader stopped, and per-node errors. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final ImmutableStringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, ImmutableStringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public ImmutableStringReader getReader() { return reader; }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }

    boolean fullyRead() { return reader.getCursor() >= reader.getString().length(); }
}

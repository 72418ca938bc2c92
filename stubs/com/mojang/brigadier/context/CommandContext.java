// Stand-in for brigadier's CommandContext, written from this mod's calls; not the real class.
package com.mojang.brigadier.context;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** A parsed command: the source, the input, the arguments by name and the command to run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Command<S> command;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes;
    private final StringRange range;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
                          CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes, StringRange range) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.rootNode = rootNode;
        this.nodes = nodes;
        this.range = range;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /** The named argument's value; IllegalArgumentException when absent or of another type. */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        Class<?> boxed = box(clazz);
        if (boxed.isAssignableFrom(result.getClass())) return (V) result;
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                + ", not " + clazz);
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == long.class) return Long.class;
        // byte, short and char stay primitive here, so asking for them always throws; real
        // brigadier maps them to their wrappers too.
        return c;
    }
}

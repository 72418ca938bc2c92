// Stand-in for brigadier's DynamicCommandExceptionType, written from this mod's calls; not the real class.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.Message;

/** An error kind whose message depends on one argument. */
public class DynamicCommandExceptionType implements CommandExceptionType {
    private final Function<Object, Message> function;

    public DynamicCommandExceptionType(Function<Object, Message> function) { this.function = function; }

    public CommandSyntaxException create(Object arg) { return new CommandSyntaxException(this, function.apply(arg)); }

    public CommandSyntaxException createWithContext(ImmutableStringReader reader, Object arg) {
        return new CommandSyntaxException(this, function.apply(arg), reader.getString(), reader.getCursor());
    }
}

// Stand-in for brigadier's SimpleCommandExceptionType, written from this mod's calls; not the real class.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** An error kind with a fixed message. */
public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(this, message); }

    @Override public String toString() { return message.getString(); }
}

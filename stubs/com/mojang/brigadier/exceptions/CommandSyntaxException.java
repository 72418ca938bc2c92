// Stand-in for brigadier's CommandSyntaxException, written from this mod's calls; not the real class.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

/** A command failed to parse or run; carries a message and, for parse errors, the input and cursor. */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain error with this text, no position. */
    public static CommandSyntaxException of(String text) {
        return new CommandSyntaxException(new SimpleCommandExceptionType(new LiteralMessage(text)), new LiteralMessage(text));
    }

    /** An error with this text at the reader's cursor. */
    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(new SimpleCommandExceptionType(new LiteralMessage(text)), new LiteralMessage(text),
                reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String msg = message.getString();
        String context = getContext();
        return context == null ? msg : msg + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() { return message; }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        StringBuilder sb = new StringBuilder();
        int c = Math.min(input.length(), cursor);
        if (c > CONTEXT_AMOUNT) sb.append("...");
        sb.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        sb.append("<--[HERE]");
        return sb.toString();
    }
}

// Stand-in for brigadier's StringArgumentType, written from this mod's calls; not the real class.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word, a (possibly quoted) phrase, or the rest of the line. */
public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String text = reader.getRemaining();
                reader.setCursor(reader.getTotalLength());
                return text;
            }
            case SINGLE_WORD: {
                int start = reader.getCursor();
                String word = reader.readUnquotedString();
                // An empty word is an error here, while real brigadier returns the empty string
                // for SINGLE_WORD.
                if (word.isEmpty()) {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at(reader, "Expected a word");
                }
                return word;
            }
            default:
                return reader.readString();
        }
    }
}

// Stand-in for brigadier's LiteralMessage, written from this mod's calls; not the real class.
package com.mojang.brigadier;

/** A plain-string message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }

    @Override public String getString() { return string; }

    @Override public String toString() { return string; }
}

// Stand-in for brigadier's ImmutableStringReader, written from this mod's calls; not the real class.
package com.mojang.brigadier;

/** Read-only view of a reader's string and cursor. */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}

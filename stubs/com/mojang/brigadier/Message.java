// Stand-in for brigadier's Message, written from this mod's calls; not the real class.
package com.mojang.brigadier;

/** A piece of text for a command's feedback or error. */
public interface Message {
    String getString();
}

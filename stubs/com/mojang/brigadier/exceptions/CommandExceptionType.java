// Stand-in for brigadier's CommandExceptionType, written from this mod's calls; not the real class.
package com.mojang.brigadier.exceptions;

/** A kind of command error. */
public interface CommandExceptionType {
}

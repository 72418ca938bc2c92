package com.renmeza.fortressgolem.entity.devourer;

/**
 * Marker interface for void-aligned creatures allied with the Devourer. Its parts treat
 * these as allies and ignore damage coming from them.
 */
public interface VoidMinion {
}

// Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext, written from this mod's calls; not the real class.
package net.minecraftforge.client.settings;

/** Where a key mapping is active, and which other contexts it clashes with. */
public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}

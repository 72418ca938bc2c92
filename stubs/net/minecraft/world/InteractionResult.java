// Stand-in for Minecraft's InteractionResult, written from this mod's calls; not the real class.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** Whether the action counts as done (SUCCESS, CONSUME, CONSUME_PARTIAL). */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }

    /** SUCCESS on the client side, CONSUME on the server side. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}

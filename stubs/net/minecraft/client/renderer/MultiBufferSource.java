// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type; nothing is drawn. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    default VertexConsumer m_6299_(RenderType type) { return getBuffer(type); }

    static BufferSource immediate(BufferBuilder builder) { return new BufferSource(builder); }

    /** Remembers which render types have pending vertices until endBatch. */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder builder;
        private final Set<RenderType> pending = new LinkedHashSet<>();

        protected BufferSource(BufferBuilder builder) {
            this.builder = builder;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            pending.add(type);
            return VertexConsumer.NONE;
        }

        public void endBatch(RenderType type) { pending.remove(type); }

        public void m_109912_(RenderType type) { endBatch(type); }
    }
}

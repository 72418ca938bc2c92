// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import java.util.Objects;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named render state (kind of drawing plus texture); nothing is set up. Equal kind and texture
 * give equal render types. The kinds are named after how the mod uses each factory.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType entity(String name, ResourceLocation texture) {
        return new RenderType(name, texture, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    /** Entity with cutout, no face culling. */
    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture); }
    /** Entity, translucent. */
    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture); }
    /** Glowing eyes (full bright). */
    public static RenderType m_110488_(ResourceLocation texture) { return entity("eyes", texture); }
    /** Scrolling energy swirl (charged creeper style). */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        return entity("energy_swirl_" + u + "_" + v, texture);
    }
    /** Lightning: untextured, additive. */
    public static RenderType m_110502_() {
        return new RenderType("lightning", null, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);
    }
    /** Entity, translucent and emissive. */
    public static RenderType m_234338_(ResourceLocation texture) { return entity("entity_translucent_emissive", texture); }
    /** Untextured quads behind text (text background). */
    public static RenderType m_269058_() {
        return new RenderType("text_background", null, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return "RenderType[" + name + (texture == null ? "" : ", " + texture) + "]"; }
}

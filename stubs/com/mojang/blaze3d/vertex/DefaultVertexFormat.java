// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat f_85815_ = POSITION_COLOR;
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
    public static final VertexFormat f_85817_ = POSITION_TEX;
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}

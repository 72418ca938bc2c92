// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, written from this mod's calls; not the real class.
package com.mojang.blaze3d.platform;

/** A fixed window: 1708x960 pixels at GUI scale 2, i.e. 854x480 scaled. */
public class Window {
    private int width = 1708, height = 960;
    private double guiScale = 2.0;

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int m_85445_() { return getGuiScaledWidth(); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
    public int m_85446_() { return getGuiScaledHeight(); }
}

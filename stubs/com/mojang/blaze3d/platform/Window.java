// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, written from this mod's calls; not the real class.
package com.mojang.blaze3d.platform;

/** A fixed window: 1708x960 pixels at GUI scale 2, i.e. 854x480 scaled. */
public class Window {
    private int width = 1708, height = 960;
    private double guiScale = 2.0;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int m_85445_() { return getGuiScaledWidth(); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
    public int m_85446_() { return getGuiScaledHeight(); }

    public double getGuiScale() { return guiScale; }
    public double m_85449_() { return getGuiScale(); }

    public void setGuiScale(double scale) { this.guiScale = scale; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

/** A named shader program; nothing is compiled or bound. */
public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public void close() {}
}

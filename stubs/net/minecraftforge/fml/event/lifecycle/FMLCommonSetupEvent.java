// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent, written from this mod's calls; not the real class.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}

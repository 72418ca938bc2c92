// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable, written from this mod's calls; not the real class.
package mezz.jei.api.gui.drawable;

/** Something JEI can draw at a position, with a size. */
public interface IDrawable {
}

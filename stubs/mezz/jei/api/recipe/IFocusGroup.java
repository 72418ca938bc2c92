// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup, written from this mod's calls; not the real class.
package mezz.jei.api.recipe;

/** What the player is looking up (an ingredient as input or output); empty when browsing. */
public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}

// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers, written from this mod's calls; not the real class.
package mezz.jei.api.helpers;

/** The helpers JEI hands plugins. */
public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}

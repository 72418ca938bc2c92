// Stand-in for JEI's mezz.jei.api.ingredients.subtypes.UidContext, written from this mod's calls; not the real class.
package mezz.jei.api.ingredients.subtypes;

/** Whether a subtype key is asked for the ingredient list or for recipe matching. */
public enum UidContext {
    Ingredient
}

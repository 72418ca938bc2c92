// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType, written from this mod's calls; not the real class.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI shows (item stacks, fluids...). */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}

// Stand-in for JEI's mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter, written from this mod's calls; not the real class.
package mezz.jei.api.ingredients.subtypes;

/** Gives the key that tells apart variants of one item (stacks with equal keys are one entry). */
@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String NONE = "";

    String apply(T ingredient, UidContext context);
}

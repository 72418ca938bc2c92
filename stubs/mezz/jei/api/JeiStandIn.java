// Stand-in for JEI's runtime (the part that loads plugins), written from this mod's calls; not the real class.
package mezz.jei.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Loads JEI plugins as JEI does (subtypes, categories, recipes, catalysts, in that order) and
 * keeps everything they register so it can be listed; lays out and "draws" a recipe through
 * its category (drawables draw nothing).
 */
public final class JeiStandIn {
    private static final List<IModPlugin> PLUGINS = new ArrayList<>();
    private static final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> SUBTYPES = new IdentityHashMap<>();
    private static final Map<RecipeType<?>, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    private static final Map<RecipeType<?>, List<Object>> RECIPES = new LinkedHashMap<>();
    private static final Map<RecipeType<?>, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();

    /** Instantiates each class carrying @JeiPlugin (no-arg constructor) and loads it. */
    public static synchronized List<IModPlugin> loadAnnotated(Class<?>... candidates) {
        List<IModPlugin> loaded = new ArrayList<>();
        for (Class<?> c : candidates) {
            if (!c.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(c)) continue;
            try {
                IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
                load(plugin);
                loaded.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + c.getName(), e);
            }
        }
        return loaded;
    }

    /** Runs one plugin's registrations. */
    public static synchronized void load(IModPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerItemSubtypes((item, interpreter) -> SUBTYPES.put(item, interpreter));
        plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
                for (IRecipeCategory<?> c : recipeCategories) CATEGORIES.put(c.getRecipeType(), c);
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return HELPERS;
            }
        });
        plugin.registerRecipes(new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
                RECIPES.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipes);
            }
        });
        plugin.registerRecipeCatalysts((stack, types) -> {
            for (RecipeType<?> t : types) CATALYSTS.computeIfAbsent(t, k -> new ArrayList<>()).add(stack);
        });
    }

    public static synchronized List<IModPlugin> plugins() { return List.copyOf(PLUGINS); }
    public static synchronized Map<RecipeType<?>, IRecipeCategory<?>> categories() { return Collections.unmodifiableMap(new LinkedHashMap<>(CATEGORIES)); }

    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(RECIPES.getOrDefault(type, List.of()));
    }

    public static synchronized List<ItemStack> catalysts(RecipeType<?> type) {
        return List.copyOf(CATALYSTS.getOrDefault(type, List.of()));
    }

    /** The subtype key of a stack ("" when its item has no interpreter). */
    public static synchronized String subtypeOf(ItemStack stack, UidContext context) {
        IIngredientSubtypeInterpreter<ItemStack> interpreter = SUBTYPES.get(stack.m_41720_());
        return interpreter == null ? IIngredientSubtypeInterpreter.NONE : interpreter.apply(stack, context);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static synchronized <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) CATEGORIES.get(type);
    }

    /** One placed slot: its role, position and the stacks it cycles through. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            stacks.addAll(itemStacks);
            return this;
        }
    }

    /** A recipe laid out by its category: the slots in the order they were added. */
    public record Layout(List<Slot> slots) implements IRecipeLayoutBuilder, IRecipeSlotsView {
        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        }

        @Override
        public List<List<ItemStack>> getStacks(RecipeIngredientRole role) {
            List<List<ItemStack>> out = new ArrayList<>();
            for (Slot s : slots) if (s.role() == role) out.add(List.copyOf(s.stacks()));
            return out;
        }
    }

    /** Lays the recipe out through the category's setRecipe, as JEI does when showing it. */
    public static <T> Layout layout(IRecipeCategory<T> category, T recipe) {
        Layout layout = new Layout(new ArrayList<>());
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    /** A drawable of a fixed size that draws nothing (blank areas, ingredient icons). */
    public record Drawable(int width, int height, @Nullable Object ingredient) implements IDrawable {
    }

    private static final IGuiHelper GUI_HELPER = new IGuiHelper() {
        @Override
        public IDrawable createBlankDrawable(int width, int height) {
            return new Drawable(width, height, null);
        }

        @Override
        public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
            return new Drawable(16, 16, ingredient);
        }
    };

    private static final IJeiHelpers HELPERS = () -> GUI_HELPER;
}

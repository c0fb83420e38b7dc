// Stand-in for Minecraft's Ingredient (host engine, not served here): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Matches stacks of any of its items (tier repair items). */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        return stack != null && items.stream().anyMatch(item -> stack.is(item));
    }

    public ItemStack[] getItems() {
        return items.stream().map(item -> new ItemStack(item)).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}

/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;

/** An item id, a count and its components; a count of 0 is empty. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
    private final String item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(String item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return count <= 0; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    /** Host side: sets a component. */
    public <T> ItemStack set(DataComponentType<T> type, T value) { components.put(type, value); return this; }

    public ItemStack copy() { ItemStack copy = new ItemStack(item, count); copy.components.putAll(components); return copy; }

    public static boolean matches(ItemStack left, ItemStack right) {
        return left.item.equals(right.item) && left.count == right.count && Objects.equals(left.components, right.components);
    }
}

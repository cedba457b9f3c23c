// Stand-in for Minecraft's net.minecraft.world.item.ItemStack, written for this project.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /**
     * Holds only what was set on this stack, whereas Minecraft's stack also sees its item's
     * default components, which this stub lacks.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public ItemStack split(int amount) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        shrink(taken.getCount());
        return taken;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /**
     * Always the item's default here, where Minecraft reads the stack's max-stack-size component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public Tag save(HolderLookup.Provider registries) {
        // Writes only the id, count, custom name, lore and custom data under flat keys, and writes
        // air with count 0 for an empty stack; Minecraft encodes every component through its codec
        // and throws on an empty stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            tag.put("custom_name", Component.Serializer.toTag(name));
        }
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) {
            ListTag lines = new ListTag();
            lore.lines().forEach(line -> lines.add(Component.Serializer.toTag(line)));
            tag.put("lore", lines);
        }
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            tag.put("custom_data", data.copyTag());
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item, compound.getInt("count"));
        if (compound.contains("custom_name")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.Serializer.fromTag(compound.getCompound("custom_name")));
        }
        if (compound.contains("lore")) {
            ListTag lines = compound.getList("lore", Tag.TAG_COMPOUND);
            List<Component> lore = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                lore.add(Component.Serializer.fromTag(lines.getCompound(i)));
            }
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        if (compound.contains("custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(compound.getCompound("custom_data")));
        }
        return Optional.of(stack);
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory, written for this project.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The 36 main slots: hotbar 0-8, then the three rows 9-35. */
public class Inventory implements Container {
    /**
     * Only the main slots exist here; Minecraft's Inventory also holds armor and offhand lists.
     */
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into matching stacks, then fills empty slots; shrinks {@code stack} by what fit. */
    public boolean add(ItemStack stack) {
        // Slots are scanned from 0 here; Minecraft tries the selected slot and the offhand first
        // when merging.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack here = items.get(i);
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                    if (moved > 0) {
                        here.grow(moved);
                        stack.shrink(moved);
                    }
                } else if (pass == 1 && here.isEmpty()) {
                    items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                }
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return getItem(slot).split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                CompoundTag entry = (CompoundTag) items.get(i).save(null);
                // Stored as an int here; Minecraft writes the slot as a byte and also saves armor
                // and offhand.
                entry.putInt("Slot", i);
                list.add(entry);
            }
        }
        return list;
    }

    public void load(ListTag list) {
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Read as an int here, to match save; Minecraft reads a byte and also restores armor
            // and offhand.
            ItemStack.parse(null, entry).ifPresent(stack -> items.set(entry.getInt("Slot"), stack));
        }
    }
}

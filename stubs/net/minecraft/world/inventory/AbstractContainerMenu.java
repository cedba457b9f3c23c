// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    /** What the client was last sent of each slot: what the player sees. */
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** The items as last synced to the client. */
    public NonNullList<ItemStack> getRemoteSlots() {
        return remoteSlots;
    }

    /** Every menu of the mod handles its own clicks; vanilla slot handling isn't needed here. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.isSameItemSameComponents(now, remoteSlots.get(i)) || now.getCount() != remoteSlots.get(i).getCount()) {
                // Only the recorded copy changes in this stub; Minecraft also sends the changed
                // slot to the client.
                remoteSlots.set(i, now.copy());
            }
        }
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
        }
    }

    public void removed(Player player) {
        // This stub only adds carried items to the inventory; Minecraft drops what doesn't fit, or
        // all of it if the player is dead.
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }
}

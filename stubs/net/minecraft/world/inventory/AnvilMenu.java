// Stand-in for Minecraft's net.minecraft.world.inventory.AnvilMenu, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots 0-1 are the inputs, 2 the result, then the player's inventory. */
public class AnvilMenu extends AbstractContainerMenu {
    protected final Container inputSlots = new SimpleContainer(2);
    protected final ResultContainer resultSlots = new ResultContainer();
    private String itemName;

    public AnvilMenu(int containerId, Inventory playerInventory) {
        super(MenuType.ANVIL, containerId);
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /** The result is the first input renamed to the typed name. */
    public void createResult() {
        ItemStack input = inputSlots.getItem(0);
        ItemStack result = input.copy();
        if (!result.isEmpty() && itemName != null && !itemName.isBlank()) {
            result.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public boolean setItemName(String name) {
        this.itemName = name;
        createResult();
        // Always true here; Minecraft returns false and changes nothing when the name is invalid
        // or unchanged.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Empty here, so shift-click moves nothing; Minecraft moves the stack.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true here; Minecraft checks the anvil block is still present.
        return true;
    }
}

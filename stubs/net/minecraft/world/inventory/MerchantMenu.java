// Stand-in for Minecraft's net.minecraft.world.inventory.MerchantMenu, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

/** The trade screen: slots 0-1 are the payment, 2 the result, then the player's inventory. */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final SimpleContainer tradeContainer = new SimpleContainer(3);
    private int selectionHint = -1;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 108 + col * 18, 142));
        }
    }

    /** The trade the player picked in the list. */
    public void setSelectionHint(int index) {
        this.selectionHint = index;
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Empty here, so shift-click moves nothing; Minecraft moves the stack.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    @Override
    public void removed(Player player) {
        // Payment items in slots 0-1 stay put in this stub; Minecraft gives them back to the
        // player or drops them.
        super.removed(player);
        trader.setTradingPlayer(null);
    }
}

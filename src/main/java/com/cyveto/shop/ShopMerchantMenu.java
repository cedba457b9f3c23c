/*
 * Turns the vanilla merchant trade screen into a coin shop. The client's trade choice is
 * remembered, and a server-side click on the result slot runs a purchase instead of the vanilla
 * slot handling. The purchase checks the shop, the selection, the item and the stock, then takes
 * the price from the buyer and pays the owner the taxed share. It then lowers the stock, counts a
 * BUY quest step, hands over a copy of the item and resends the rebuilt offers. The menu stays
 * valid only while the merchant still reports a shop.
 */
package com.cyveto.shop;

import com.cyveto.economy.BalanceManager;
import com.cyveto.economy.Tax;
import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.Sfx;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The shop purchase screen, rendering the shop's stock in the vanilla trade GUI. Selecting a trade
 * remembers it, and clicking result slot {@link #RESULT_SLOT} buys it via {@link #clicked}.
 */
public final class ShopMerchantMenu extends MerchantMenu {
    private static final int RESULT_SLOT = 2;

    private final ShopMerchant shopMerchant;
    private final BlockPos pos;
    /**
     * Starts at -1, so a buy attempted before any trade is chosen takes the "Select an item"
     * branch.
     */
    private int selected = -1;

    public ShopMerchantMenu(int containerId, Inventory playerInventory, ShopMerchant merchant, BlockPos pos) {
        super(containerId, playerInventory, merchant);
        this.shopMerchant = merchant;
        this.pos = pos;
    }

    @Override
    public void setSelectionHint(int index) {
        this.selected = index;
        super.setSelectionHint(index);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // super.clicked is never called, so every other click, including in the player's own
        // inventory, does nothing; only the result slot on the server buys.
        if (slotId == RESULT_SLOT && player instanceof ServerPlayer serverPlayer) {
            buy(serverPlayer);
        }
    }

    private void buy(ServerPlayer player) {
        ShopBlockEntity shop = shopMerchant.shop();
        if (shop == null) {
            player.sendSystemMessage(Msg.shop("This shop no longer exists."));
            Sfx.play(player, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        List<ShopOffer> offers = shop.getOffers();
        // Rejects both the unselected -1 and an index left stale after the shop's offer list
        // shrank.
        if (selected < 0 || selected >= offers.size()) {
            player.sendSystemMessage(Msg.shop("Select an item from the list first."));
            Sfx.play(player, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        ShopOffer offer = offers.get(selected);
        if (offer.getItem().isEmpty()) {
            return;
        }
        if (offer.getStock() <= 0) {
            player.sendSystemMessage(Msg.shop("That item is out of stock."));
            Sfx.play(player, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        long price = offer.getPrice();
        BalanceManager balances = BalanceManager.get(server);
        // Nothing has changed before this point, so a failed withdrawal leaves the shop and the
        // owner untouched. With a price of 100, the buyer loses 100 and the owner receives
        // Tax.sellerProceeds(100).
        if (!balances.withdraw(player.getUUID(), price)) {
            player.sendSystemMessage(Msg.shop("You need " + price + " coins."));
            Sfx.play(player, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        UUID owner = shop.getOwner();
        // For an ownerless shop the price is still withdrawn but no one is credited.
        if (owner != null) {
            balances.deposit(owner, Tax.sellerProceeds(price));
        }
        offer.addStock(-1);
        shop.markDirty();
        // Each purchase counts toward BUY quests.
        QuestManager.get(server).addProgress(player.getUUID(), Quest.Type.BUY, 1);

        // The offer's own stack is copied so it stays the template for later sales.
        ItemStack bought = offer.getItem().copy();
        ItemDelivery.giveOrDrop(player, bought);
        player.sendSystemMessage(Msg.shop(
                "Bought " + bought.getCount() + "x " + bought.getHoverName().getString() + " for " + price + " coins."));
        Sfx.play(player, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.2f);

        // Rebuild the visible stock and re-send so the player sees the decremented listing.
        shopMerchant.overrideOffers(ShopMerchant.buildOffers(shop));
        // Sent with level 0, xp 0, no progress bar and no restock flag, so only the trade list
        // refreshes.
        player.sendMerchantOffers(containerId, shopMerchant.getOffers(), 0, 0, false, false);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicks move nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the screen once the shop is gone, for example when its block is removed.
        return shopMerchant.shop() != null;
    }
}

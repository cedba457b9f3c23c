/*
 * Runs a server-side sell screen for one player. Clicking an inventory slot moves a priced stack
 * into a static per-player cart, clicking a cart icon gives it back, and a confirm page pays out
 * the cart's value. Each draw records a kind code and an index for every display slot in parallel
 * arrays, and clicked dispatches on them. Switching pages opens a new menu while the player's UUID
 * is in TRANSITIONING, so closing the outgoing menu keeps the cart; any other close returns it.
 * Coins are deposited only in doSell, which then drops the cart.
 */
package com.cyveto.economy;

import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.util.GuiText;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.Sfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * The /sell interface. A 6-row "select" screen where a player clicks items in their inventory to
 * place them in a sell cart and clicks any cart item to return it. Confirming swaps in a small
 * confirm dialog, then deposits the total and returns to the select screen.
 *
 * <p>No coins are paid until the sale is confirmed.
 * If the player closes the menu early, the cart is returned to them.
 */
public final class SellGuiMenu extends AbstractContainerMenu {

    /**
     * Five full rows (5 × 9) for cart stacks. The sixth row holds the buttons at 48–50. The cart
     * is capped at this many stacks so each one has a display slot.
     */
    private static final int PAGE_SIZE = 45;

    /** Per-player cart of items placed for sale. */
    private static final Map<UUID, List<ItemStack>> CART = new HashMap<>();
    /** Players mid-menu-swap, so closing one menu doesn't return their cart. */
    private static final Set<UUID> TRANSITIONING = new HashSet<>();

    /**
     * Kind codes stored per display slot in kind and switched on in clicked. K_NONE marks filler
     * and info icons, which only trigger a redraw.
     */
    private static final int K_NONE = 0;
    private static final int K_RETURN = 1;
    private static final int K_CLEAR = 2;
    private static final int K_SELL_OPEN = 3;
    private static final int K_CONFIRM = 4;
    private static final int K_BACK = 5;

    /**
     * May be null, which both the constructor and stillValid allow for. Only clicks from this
     * exact player are acted on.
     */
    private final ServerPlayer owner;
    private final Page page;
    private final int rows;
    private final int containerSize;
    private final ReadOnlyContainer display;
    /**
     * Parallel to the display slots: kind says what a click does, and data holds the cart index
     * for K_RETURN slots.
     */
    private final int[] kind;
    private final int[] data;

    /**
     * Each page fixes its row count (SELECT 6, CONFIRM 3) and the window title.
     */
    private enum Page {
        SELECT(6, "Sell Items"),
        CONFIRM(3, "Confirm Sale");

        final int rows;
        final String title;

        Page(int rows, String title) {
            this.rows = rows;
            this.title = title;
        }
    }

    /** Opens the sell menu with a clean cart for this sales session. */
    public static void openFresh(ServerPlayer player) {
        // Leftovers from an earlier session go back to the player instead of carrying into the new
        // one.
        returnCart(player);
        open(player, Page.SELECT);
    }

    private static void open(ServerPlayer player, Page page) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new SellGuiMenu(id, inv, (ServerPlayer) p, page),
                GuiText.title(page.title, ChatFormatting.DARK_PURPLE)));
    }

    /** Returns the player's pending cart items to their inventory (or drops them). */
    public static void returnCart(ServerPlayer player) {
        // remove rather than get, so the entry is gone before any items are handed out, and a
        // second call finds null and gives nothing twice.
        List<ItemStack> cart = CART.remove(player.getUUID());
        if (cart != null) {
            for (ItemStack stack : cart) {
                ItemDelivery.giveOrDrop(player, stack);
            }
        }
    }

    private SellGuiMenu(int containerId, Inventory playerInv, ServerPlayer owner, Page page) {
        // Three-row pages use the 9x3 layout and anything else uses 9x6, which matches the CONFIRM
        // and SELECT row counts.
        super(page.rows == 3 ? MenuType.GENERIC_9x3 : MenuType.GENERIC_9x6, containerId);
        this.owner = owner;
        this.page = page;
        this.rows = page.rows;
        this.containerSize = rows * 9;
        this.display = new ReadOnlyContainer(containerSize);
        this.kind = new int[containerSize];
        this.data = new int[containerSize];

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                // Row-major indexing in 18-pixel cells: row 5, column 3 gives index 48, the Return
                // All button.
                addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // Shifts the player inventory 18 pixels per row beyond four: 36 for SELECT and −18 for
        // CONFIRM.
        int invShift = (rows - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9–35 form the main grid and 0–8 the hotbar. Menu slot
                // ids therefore run from containerSize to containerSize + 35 for the player's 36
                // slots.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + invShift));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 161 + invShift));
        }
        // Only draws when the owner is attached to a server, since populate reads the cart keyed
        // by the owner's UUID.
        if (owner != null && owner.getServer() != null) {
            populate();
        }
    }

    // ======================================================================
    // Cart
    // ======================================================================

    private List<ItemStack> cart() {
        // Creates an empty list on first use, so even reading the total leaves an entry in CART
        // until it is removed.
        return CART.computeIfAbsent(owner.getUUID(), k -> new ArrayList<>());
    }

    /**
     * Sums unit price × count over stacks with a positive price. For example, 10 items at 3 coins
     * plus 5 items at 0 coins gives 30.
     */
    private long total() {
        long total = 0;
        for (ItemStack stack : cart()) {
            long unit = SellPrices.priceOf(stack);
            if (unit > 0) {
                total += unit * stack.getCount();
            }
        }
        return total;
    }

    private int itemCount() {
        int count = 0;
        for (ItemStack stack : cart()) {
            count += stack.getCount();
        }
        return count;
    }

    // ======================================================================
    // GUI drawing
    // ======================================================================

    private void put(int slot, ItemStack stack, int k, int d) {
        display.place(slot, stack);
        kind[slot] = k;
        data[slot] = d;
    }

    private void populate() {
        // Clears every slot and its kind first, so a K_RETURN left from a cart entry that has
        // since been removed cannot stay clickable.
        for (int i = 0; i < containerSize; i++) {
            display.place(i, ItemStack.EMPTY);
            kind[i] = K_NONE;
            data[i] = 0;
        }

        if (page == Page.SELECT) {
            List<ItemStack> cart = cart();
            // Cart entry i goes to slot i with data i, so a click on slot i removes cart.get(i).
            for (int i = 0; i < cart.size() && i < PAGE_SIZE; i++) {
                ItemStack stack = cart.get(i);
                long unit = SellPrices.priceOf(stack);
                // The icon is a copy, so adding value lore does not change the stack that will be
                // returned or sold.
                ItemStack shown = stack.copy();
                shown.set(DataComponents.LORE, new ItemLore(List.of(
                        GuiText.kv("Value", (unit * stack.getCount()) + " coins", ChatFormatting.GOLD),
                        GuiText.flat("Click to return to inventory", ChatFormatting.RED))));
                put(i, shown, K_RETURN, i);
            }

            // Bottom-row buttons: 48 returns everything, 49 is a passive summary and 50 opens the
            // confirm page.
            put(48, GuiText.button(Items.BARRIER, GuiText.title("Return All", ChatFormatting.RED)),
                    K_CLEAR, 0);

            put(49, GuiText.button(Items.PAPER,
                    GuiText.title("Total: " + total() + " coins",
                            total() > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    GuiText.kv("Items", String.valueOf(itemCount()), ChatFormatting.AQUA),
                    Component.empty(),
                    GuiText.flat("Click inventory items to add them", ChatFormatting.GRAY)),
                    K_NONE, 0);

            put(50, GuiText.button(Items.EMERALD_BLOCK,
                    GuiText.title("Sell — " + total() + " coins", ChatFormatting.GREEN),
                    GuiText.flat("Click to review the sale", ChatFormatting.YELLOW)),
                    K_SELL_OPEN, 0);
        } else {
            // Middle row of the 27-slot confirm page: Confirm at 11, summary at 13, Cancel at 15.
            put(13, GuiText.button(Items.PAPER,
                    GuiText.title("Sell " + itemCount() + " items?", ChatFormatting.GOLD),
                    GuiText.kv("You receive", total() + " coins", ChatFormatting.GREEN)),
                    K_NONE, 0);
            put(11, GuiText.button(Items.LIME_STAINED_GLASS_PANE,
                    GuiText.title("Confirm Sale", ChatFormatting.GREEN),
                    GuiText.flat("Sell for " + total() + " coins", ChatFormatting.GRAY)),
                    K_CONFIRM, 0);
            put(15, GuiText.button(Items.RED_STAINED_GLASS_PANE,
                    GuiText.title("Cancel", ChatFormatting.RED),
                    GuiText.flat("Keep your items", ChatFormatting.GRAY)),
                    K_BACK, 0);
        }

        // Any slot not drawn above gets filler while keeping K_NONE.
        for (int i = 0; i < containerSize; i++) {
            if (display.getItem(i).isEmpty()) {
                display.place(i, GuiText.filler());
            }
        }
    }

    /**
     * Clears the cursor stack, redraws, and pushes the full state so the client's predicted click
     * result is overwritten.
     */
    private void refresh() {
        setCarried(ItemStack.EMPTY);
        populate();
        broadcastChanges();
        sendAllDataToRemote();
    }

    private boolean reopen(Page target) {
        // The flag is set only around open, so the removed call on the menu being replaced skips
        // returnCart. This always returns true, so every caller's branch returns.
        TRANSITIONING.add(owner.getUUID());
        open(owner, target);
        TRANSITIONING.remove(owner.getUUID());
        return true;
    }

    // ======================================================================
    // Interaction
    // ======================================================================

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ignores client-side calls and any player other than the owner.
        if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer != owner) {
            return;
        }
        MinecraftServer server = serverPlayer.getServer();
        if (server == null) {
            return;
        }

        // Player inventory slot on the select page: add sellable items to the cart.
        if (page == Page.SELECT && slotId >= containerSize && slotId < slots.size()) {
            Slot slot = getSlot(slotId);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                // Stacks with a price of zero or less are refused and stay in the inventory.
                if (SellPrices.priceOf(stack) <= 0) {
                    serverPlayer.sendSystemMessage(Msg.econ("You can't sell that to the server."));
                    Sfx.play(serverPlayer, SoundEvents.VILLAGER_NO, 0.8f);
                } else if (cart().size() >= PAGE_SIZE) {
                    serverPlayer.sendSystemMessage(Msg.econ("Your sell cart is full."));
                    Sfx.play(serverPlayer, SoundEvents.VILLAGER_NO, 0.8f);
                } else {
                    // Copies the whole stack into the cart and then empties the slot, so the items
                    // move rather than duplicate.
                    cart().add(stack.copy());
                    slot.set(ItemStack.EMPTY);
                    Sfx.play(serverPlayer, SoundEvents.ITEM_PICKUP, 1.4f);
                }
            }
            // Refreshes even when nothing changed, to undo whatever the client showed after its
            // click.
            refresh();
            return;
        }

        // Reached by negative ids such as clicks outside the window, and by inventory slots on the
        // confirm page.
        if (slotId < 0 || slotId >= containerSize) {
            refresh();
            return; // click outside the display grid
        }

        switch (kind[slotId]) {
            case K_RETURN -> {
                int index = data[slotId];
                // Bounds check against the live cart. A removal shifts later entries, and the
                // following refresh reassigns the slot indices.
                if (index >= 0 && index < cart().size()) {
                    ItemDelivery.giveOrDrop(serverPlayer, cart().remove(index));
                    Sfx.play(serverPlayer, SoundEvents.ITEM_PICKUP, 0.9f);
                }
                refresh();
            }
            case K_CLEAR -> {
                returnCart(serverPlayer);
                refresh();
            }
            case K_SELL_OPEN -> {
                if (total() <= 0) {
                    serverPlayer.sendSystemMessage(Msg.econ("Add some sellable items first."));
                    refresh();
                } else if (reopen(Page.CONFIRM)) {
                    return;
                }
            }
            case K_CONFIRM -> {
                // Sells, then returns to the select page, which now shows an empty cart.
                doSell(server, serverPlayer);
                if (reopen(Page.SELECT)) {
                    return;
                }
            }
            case K_BACK -> {
                if (reopen(Page.SELECT)) {
                    return;
                }
            }
            default -> refresh();
        }
    }

    /**
     * Recomputes the payout from current prices rather than from the displayed totals, counting
     * only priced stacks. For example, two stacks of 16 at 4 coins give 128 coins for 32 items.
     */
    private void doSell(MinecraftServer server, ServerPlayer serverPlayer) {
        long total = 0;
        int items = 0;
        for (ItemStack stack : cart()) {
            long unit = SellPrices.priceOf(stack);
            if (unit > 0) {
                total += unit * stack.getCount();
                items += stack.getCount();
            }
        }
        // The cart is removed even when total is zero, before any payout.
        CART.remove(serverPlayer.getUUID()); // sold — nothing to return
        if (total > 0) {
            // Balance, quest progress and the message happen only for a positive total.
            BalanceManager.get(server).deposit(serverPlayer.getUUID(), total);
            QuestManager.get(server).addProgress(serverPlayer.getUUID(), Quest.Type.SELL, items);
            serverPlayer.sendSystemMessage(Msg.econ("Sold " + items + " items for " + total + " coins."));
            Sfx.play(serverPlayer, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.2f);
        }
    }

    /** Returns any un-sold cart items if the menu is closed (unless transitioning). */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // During a page swap the cart stays for the menu that replaces this one.
        if (TRANSITIONING.contains(serverPlayer.getUUID())) {
            return;
        }
        returnCart(serverPlayer);
    }

    /**
     * Shift-click does nothing and returns EMPTY, so no stack is moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Double-click gathering and dragging are both disabled, so items cannot be spread across or
     * collected from the display.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return false;
    }

    @Override
    public boolean canDragTo(Slot slot) {
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only for the owner, or for any player when there is no owner.
        return owner == null || player == owner;
    }

    /**
     * Display slots refuse pickup and placement, so icons cannot be taken out or replaced through
     * slot logic.
     */
    private static final class DisplaySlot extends Slot {

        DisplaySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}

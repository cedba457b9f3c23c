/*
 * Shows a read-only, paged catalog of sell prices from SellPrices.sortedEntries in a six-row chest
 * layout. Each page holds 45 entries in the top five rows, with previous, page-info and next
 * buttons in the bottom row. The only state is the page index: clicked moves it, and populate
 * clamps it before drawing, so every click ends in a full redraw and resync. No items move,
 * because clicked never calls the default handling and shift-click, drag and pick-all are
 * disabled.
 */
package com.cyveto.economy;

import com.cyveto.util.GuiText;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.Sfx;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * The sell-prices list as a chest GUI — a paged catalog of sellable items with their
 * sell price. Display only.
 */
public final class SellListMenu extends AbstractContainerMenu {

    /**
     * 54 slots in total, with the first 45 used for entries.
     */
    private static final int ROWS = 6;
    private static final int CONTAINER_SIZE = ROWS * 9;
    private static final int PAGE_SIZE = 45;

    /**
     * Bottom row, columns 3–5 (for example 5 × 9 + 3 = 48).
     */
    private static final int SLOT_PREV = 48;
    private static final int SLOT_INFO = 49;
    private static final int SLOT_NEXT = 50;

    private final ReadOnlyContainer display = new ReadOnlyContainer(CONTAINER_SIZE);
    /**
     * Zero-based. clicked may push it past the last page, and populate pulls it back.
     */
    private int page = 0;

    public static void open(ServerPlayer player) {
        // No owner is recorded, so any player viewing this menu is treated the same.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new SellListMenu(id, inv),
                GuiText.title("Sell Prices", ChatFormatting.DARK_PURPLE)));
    }

    private SellListMenu(int containerId, Inventory playerInv) {
        super(MenuType.GENERIC_9x6, containerId);

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // 36 pixels for six rows, which places the player inventory below the chest grid.
        int invShift = (ROWS - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + invShift));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 161 + invShift));
        }
        populate();
    }

    private void populate() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
        }

        List<Map.Entry<Item, Long>> entries = SellPrices.sortedEntries();
        // Last zero-based page: 90 entries gives 89 / 45 = 1 (two pages), 91 entries gives 2, and
        // an empty list gives 0 (one empty page).
        int maxPage = entries.isEmpty() ? 0 : (entries.size() - 1) / PAGE_SIZE;
        // Clamping absorbs Next clicks on the last page and a price list that has shrunk since the
        // last draw.
        page = Math.max(0, Math.min(page, maxPage));

        for (int i = 0; i < PAGE_SIZE; i++) {
            // Entries are offset by page: page 1, slot 0 shows entry 45.
            int idx = page * PAGE_SIZE + i;
            if (idx >= entries.size()) {
                break;
            }
            Map.Entry<Item, Long> entry = entries.get(idx);
            ItemStack stack = new ItemStack(entry.getKey());
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    GuiText.kv("Sells for", entry.getValue() + " coins", ChatFormatting.GOLD),
                    GuiText.flat("per item", ChatFormatting.DARK_GRAY))));
            display.place(i, stack);
        }

        // Previous and Next are drawn only when that page exists, but their slot ids still react
        // to clicks; the clamping keeps page in range.
        if (page > 0) {
            display.place(SLOT_PREV, GuiText.button(Items.ARROW, GuiText.title("« Previous", ChatFormatting.YELLOW)));
        }
        display.place(SLOT_INFO, GuiText.button(Items.PAPER,
                GuiText.flat("Page " + (page + 1) + " / " + (maxPage + 1), ChatFormatting.GRAY),
                GuiText.flat(entries.size() + " sellable items", ChatFormatting.DARK_GRAY)));
        if (page < maxPage) {
            display.place(SLOT_NEXT, GuiText.button(Items.ARROW, GuiText.title("Next »", ChatFormatting.YELLOW)));
        }

        // Every slot left empty, including hidden arrow slots, gets filler.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (display.getItem(i).isEmpty()) {
                display.place(i, GuiText.filler());
            }
        }
    }

    /**
     * Clears the cursor, redraws, and resends all slots so the client's predicted changes are
     * undone.
     */
    private void refresh() {
        setCarried(ItemStack.EMPTY);
        populate();
        broadcastChanges();
        sendAllDataToRemote();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Client-side calls are ignored.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (slotId == SLOT_PREV) {
            page = Math.max(0, page - 1);
            Sfx.click(serverPlayer, 1.5f);
        } else if (slotId == SLOT_NEXT) {
            page++;
            Sfx.click(serverPlayer, 1.5f);
        }
        // Every click refreshes, even on entries or filler.
        refresh();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return false;
    }

    @Override
    public boolean canDragTo(Slot slot) {
        return false;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Empties the display when the menu closes.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Never closes itself on a validity check, since no owner or position is tracked.
        return true;
    }

    /**
     * Display slots refuse pickup and placement, so catalog icons cannot be taken out or swapped.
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

/*
 * Runs a server-side bank screen for one player. A 27-slot read-only grid above the player's
 * inventory shows the balance and three withdraw buttons, each tagged through the parallel kind
 * and data arrays. clicked reads those tags or the clicked inventory stack, moves coins through
 * BalanceManager, and then refresh rebuilds the grid and resends everything. Vanilla slot movement
 * never runs, because clicked does not call the superclass.
 */
package com.cyveto.economy;

import com.cyveto.util.GuiText;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.Sfx;

import net.minecraft.ChatFormatting;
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

/**
 * The /bank screen: shows the balance, withdraws coins as one banknote per button click, and
 * deposits a whole stack of banknotes clicked in the player's inventory.
 */
public final class BankMenu extends AbstractContainerMenu {
    private static final int CONTAINER_SIZE = 27;
    /**
     * Values of the withdraw buttons; a button's data entry is an index into this array.
     */
    private static final long[] NOTES = {100, 1_000, 10_000};

    private static final int K_NONE = 0;
    private static final int K_WITHDRAW = 1;

    private final ServerPlayer owner;
    private final ReadOnlyContainer display = new ReadOnlyContainer(CONTAINER_SIZE);
    /**
     * kind and data run parallel to the display slots: kind says what a click on that slot does,
     * and data holds its argument.
     */
    private final int[] kind = new int[CONTAINER_SIZE];
    private final int[] data = new int[CONTAINER_SIZE];

    public static void open(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new BankMenu(id, inv, (ServerPlayer) p),
                GuiText.title("Bank", ChatFormatting.DARK_GREEN)));
    }

    private BankMenu(int containerId, Inventory playerInv, ServerPlayer owner) {
        super(MenuType.GENERIC_9x3, containerId);
        this.owner = owner;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Display slots get menu ids 0 to 26; the player's main inventory follows as 27 to
                // 53 and the hotbar as 54 to 62, which the range checks in clicked rely on.
                addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        int py = 103 - 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, py + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 161 - 18));
        }

        // The grid is filled only when the owner and its server are known, because populate reads
        // the balance from server data.
        if (owner != null && owner.getServer() != null) {
            populate();
        }
    }

    private static String coins(long amount) {
        // Uses the default locale's digit grouping; for example, 10000 becomes "10,000 coins"
        // under an English locale.
        return String.format("%,d", amount) + " coins";
    }

    private void put(int slot, ItemStack stack, int k, int d) {
        display.place(slot, stack);
        kind[slot] = k;
        data[slot] = d;
    }

    private void populate() {
        // Every slot is cleared and untagged first, so a button left over from an earlier fill
        // can't keep its old action.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
            kind[i] = K_NONE;
            data[i] = 0;
        }

        long balance = BalanceManager.get(owner.getServer()).getBalance(owner.getUUID());
        put(4, GuiText.button(Items.GOLD_INGOT,
                GuiText.title("Balance: " + coins(balance), ChatFormatting.GOLD),
                GuiText.flat("Click banknotes in your inventory to deposit them", ChatFormatting.GRAY)),
                K_NONE, 0);

        // The buttons land in slots 11, 13 and 15 and are tagged with note indexes 0, 1 and 2.
        for (int i = 0; i < NOTES.length; i++) {
            put(11 + i * 2, GuiText.button(Items.PAPER,
                    GuiText.title("Withdraw " + coins(NOTES[i]), ChatFormatting.GREEN),
                    GuiText.flat("Click for one banknote of " + coins(NOTES[i]), ChatFormatting.GRAY)),
                    K_WITHDRAW, i);
        }

        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (display.getItem(i).isEmpty()) {
                display.place(i, GuiText.filler());
            }
        }
    }

    private void refresh() {
        // The carried stack is cleared so nothing stays on the cursor after a click; then the grid
        // is rebuilt and synced.
        setCarried(ItemStack.EMPTY);
        populate();
        broadcastChanges();
        sendAllDataToRemote();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks from anyone other than the owning server player are dropped, without a refresh.
        if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer != owner
                || serverPlayer.getServer() == null) {
            return;
        }
        BalanceManager balances = BalanceManager.get(serverPlayer.getServer());

        if (slotId >= CONTAINER_SIZE && slotId < slots.size()) {
            // Inventory slot: a banknote stack is deposited whole; anything else is ignored.
            Slot slot = getSlot(slotId);
            ItemStack stack = slot.getItem();
            // A non-banknote is worth 0 and is skipped; for example, a stack of 3 notes of 1,000
            // deposits 3,000 and empties the slot.
            long total = Banknote.valuePer(stack) * stack.getCount();
            if (total > 0) {
                slot.set(ItemStack.EMPTY);
                balances.deposit(serverPlayer.getUUID(), total);
                serverPlayer.sendSystemMessage(Msg.bank("Deposited " + coins(total) + "."));
                Sfx.play(serverPlayer, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.2f);
            }
        } else if (slotId >= 0 && slotId < CONTAINER_SIZE && kind[slotId] == K_WITHDRAW) {
            long value = NOTES[data[slotId]];
            if (balances.withdraw(serverPlayer.getUUID(), value)) {
                ItemDelivery.giveOrDrop(serverPlayer, Banknote.create(value));
                serverPlayer.sendSystemMessage(Msg.bank("Withdrew a banknote of " + coins(value) + "."));
                Sfx.play(serverPlayer, SoundEvents.ITEM_PICKUP, 1.2f);
            } else {
                serverPlayer.sendSystemMessage(Msg.bank("You need " + coins(value) + " for that banknote."));
                Sfx.play(serverPlayer, SoundEvents.VILLAGER_NO, 0.8f);
            }
        }

        // Runs for every click that passed the owner check, including clicks on filler or outside
        // the grid, so the client is resynced to the server's state every time.
        refresh();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicks move nothing.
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
    public boolean stillValid(Player player) {
        // A menu built without an owner stays open for any player.
        return owner == null || player == owner;
    }

    /**
     * Display slots refuse both taking and placing, which keeps the grid's items out of players'
     * hands.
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

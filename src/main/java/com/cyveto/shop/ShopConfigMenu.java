/*
 * Provides the shop owner's server-side offer editor, a 9x6 chest-style menu whose top 54 slots
 * are locked display copies of the shop's offers plus two buttons, with the owner's inventory
 * below. Each click goes through clicked, which reads the parallel kind and data arrays to decide
 * what a display slot means, mutates the shop's offer list in place, marks the shop dirty and then
 * calls refresh. Refresh clears the cursor and rebuilds every display slot through populate, so
 * after each click the screen shows the shop's current offers and price step. The block entity is
 * looked up by position on each use rather than held.
 */
package com.cyveto.shop;

import com.cyveto.util.GuiText;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.Sfx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The owner's offer editor. Top 6 rows are read-only display slots mirroring the shop's
 * offers; the player's full inventory sits below. Actions:
 *  - click an inventory item  -> add/merge that item into the shop's stock (unit price default 100)
 *  - left-click an offer      -> price += step
 *  - right-click offer        -> price -= step
 *  - shift-click offer        -> remove (stock returns to owner)
 *  - click the step button    -> cycle the price-adjust step (1 / 10 / 100 / 1000)
 */
public final class ShopConfigMenu extends AbstractContainerMenu {
    private static final int ROWS = 6;
    private static final int CONTAINER_SIZE = ROWS * 9;
    /**
     * Cap on offers per shop, enforced in deposit for new offers only; populate also shows at most
     * this many, in display slots 0 to 8.
     */
    private static final int MAX_OFFERS = 9;
    private static final long DEFAULT_PRICE = 100L;
    /**
     * Price steps chosen by stepIndex; clicking the step button advances the index modulo the
     * array length.
     */
    private static final long[] STEPS = {1, 10, 100, 1000};

    /**
     * Slot meanings stored in kind: K_OFFER slots hold an offer index in data, K_STEP marks the
     * step button, K_NONE covers filler and the add-items button.
     */
    private static final int K_NONE = 0, K_OFFER = 1, K_STEP = 2;

    private final ServerPlayer owner;
    private final BlockPos pos;
    private final ReadOnlyContainer display = new ReadOnlyContainer(CONTAINER_SIZE);

    /**
     * Parallel to the display slots and rewritten by populate on every refresh, so an index in
     * data is only valid until the next rebuild.
     */
    private final int[] kind = new int[CONTAINER_SIZE];
    private final int[] data = new int[CONTAINER_SIZE];

    private int stepIndex = 1; // default step = 10

    public ShopConfigMenu(int containerId, Inventory playerInv, ServerPlayer owner, BlockPos pos) {
        super(MenuType.GENERIC_9x6, containerId);
        this.owner = owner;
        this.pos = pos;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < 9; c++) {
                // Display slots take menu slot ids 0 to 53, which lets clicked treat ids below
                // CONTAINER_SIZE as display slots and index kind and data with them directly.
                this.addSlot(new DisplaySlot(display, c + r * 9, 8 + c * 18, 18 + r * 18));
            }
        }
        // Player inventory sits below the six display rows.
        int invShift = 36;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(playerInv, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + invShift));

        for (int c = 0; c < 9; c++) addSlot(new Slot(playerInv, c, 8 + c * 18, 161 + invShift));

        // populate dereferences shop() without a null check, so it runs only once the block entity
        // is known to exist.
        if (owner != null && shop() != null) {
            populate();
        }
    }

    /**
     * Resolved from the owner's level on every call, so it returns null once the block is broken
     * or replaced, and also when owner is null.
     */
    private ShopBlockEntity shop() {
        if (owner == null) return null;
        var be = owner.level().getBlockEntity(pos);
        return be instanceof ShopBlockEntity shop ? shop : null;
    }

    private long step() {
        return STEPS[stepIndex];
    }

    private void put(int slotIdx, ItemStack stack, int k, int d) {
        display.place(slotIdx, stack);
        kind[slotIdx] = k;
        data[slotIdx] = d;
    }

    /** Rebuild the display slots from the shop's current offers. */
    private void populate() {
        // Clears every slot and its meaning first so removed offers and stale indices do not
        // linger.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
            kind[i] = K_NONE;
            data[i] = 0;
        }
        ShopBlockEntity shop = shop();
        List<ShopOffer> offers = shop.getOffers();
        // Display slot i maps to offer index i; an offer with an empty item leaves slot i blank,
        // later filled with filler, so offer slots can have gaps.
        for (int i = 0; i < offers.size() && i < MAX_OFFERS; i++) {
            ShopOffer offer = offers.get(i);
            if (offer.getItem().isEmpty()) continue;
            ItemStack shown = offer.getItem().copy();
            // The lore goes on a copy, leaving the shop's stored item without it, and both click
            // hints quote the current step.
            shown.set(DataComponents.LORE, new ItemLore(List.of(
                    GuiText.title("Offer #" + (i + 1), ChatFormatting.GOLD),
                    GuiText.kv("Price", offer.getPrice() + " coins", ChatFormatting.GOLD),
                    GuiText.kv("Stock", String.valueOf(offer.getStock()), ChatFormatting.AQUA),
                    Component.empty(),
                    GuiText.flat("Left-click: +" + step() + " price", ChatFormatting.GREEN),
                    GuiText.flat("Right-click: -" + step() + " price", ChatFormatting.RED),
                    GuiText.flat("Shift-click: remove (returns stock)", ChatFormatting.DARK_GRAY))));
            put(i, shown, K_OFFER, i);
        }

        // Slot 45 is the first slot of the bottom row and slot 49 its middle; both lie beyond the
        // nine offer slots, so they never collide with offers.
        put(45, GuiText.button(Items.COMPARATOR,
                        GuiText.title("Price step: " + step(), ChatFormatting.AQUA),
                        GuiText.flat("Click to cycle 1 / 10 / 100 / 1000", ChatFormatting.GRAY)),
                K_STEP, 0);

        put(49, GuiText.button(Items.PAPER,
                        GuiText.title("Add items & stock", ChatFormatting.GREEN),
                        GuiText.flat("Click an item in your inventory below:", ChatFormatting.GRAY),
                        GuiText.flat("Same item -> adds to its stock", ChatFormatting.DARK_GRAY),
                        GuiText.flat("New item -> new offer @ 100 coins", ChatFormatting.DARK_GRAY)),
                K_NONE, 0);

        // Filler for the remaining empty display slots.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (display.getItem(i).isEmpty()) display.place(i, GuiText.filler());
        }
    }

    private void refresh() {
        // Clearing the carried stack leaves nothing on the cursor after a click, since clicked
        // never moves stacks through it; the two sends then push the rebuilt slots and cursor
        // state to the client.
        this.setCarried(ItemStack.EMPTY);
        populate();
        this.broadcastChanges();
        this.sendAllDataToRemote();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // All clicks are handled on the server only.
        if (!(player instanceof ServerPlayer sp)) return;

        // Without the block entity the click is ignored and nothing is rebuilt.
        ShopBlockEntity shop = shop();
        if (shop == null) return;

        // Player inventory below the display: add an item to the shop.
        if (slotId >= CONTAINER_SIZE && slotId < this.slots.size()) {
            // The whole stack is deposited: clicking 32 iron ingots when an iron offer exists adds
            // 32 to its stock and empties the slot; when deposit fails the slot keeps its items.
            Slot slot = this.getSlot(slotId);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty() && deposit(shop, stack)) {
                slot.set(ItemStack.EMPTY);
                Sfx.play(sp, SoundEvents.ITEM_PICKUP, 1.4f);
            }
            refresh();
            return;
        }

        // Ids outside the display range, such as clicks outside the window, only trigger a
        // rebuild.
        if (slotId < 0 || slotId >= CONTAINER_SIZE) {
            refresh();
            return;
        }

        switch (kind[slotId]) {
            case K_STEP -> {
                // From the default index 1 the step cycles 10, 100, 1000, 1 and back to 10; the
                // new step appears in the lore after refresh.
                stepIndex = (stepIndex + 1) % STEPS.length;
                Sfx.click(sp, 1.5f);
            }
            case K_OFFER -> {
                // data holds the offer index from the last populate; the bounds check skips an
                // index that no longer exists in the list.
                int idx = data[slotId];
                List<ShopOffer> offers = shop.getOffers();
                if (idx >= 0 && idx < offers.size()) {
                    ShopOffer offer = offers.get(idx);
                    // QUICK_MOVE is tested before the button, so a shift-click with either button
                    // removes the offer; stock is returned before removal because returnStock
                    // reads the offer.
                    if (clickType == ClickType.QUICK_MOVE) {
                        returnStock(sp, offer);
                        offers.remove(idx);
                        Sfx.play(sp, SoundEvents.ITEM_PICKUP, 0.9f);
                    } else if (button == 1) {
                        // The price is floored at 1: with price 5 and step 10 the result is max(1,
                        // -5) = 1.
                        offer.setPrice(Math.max(1, offer.getPrice() - step()));
                        Sfx.click(sp, 1.3f);
                    } else {
                        offer.setPrice(offer.getPrice() + step());
                        Sfx.click(sp, 1.6f);
                    }
                    // Runs after any of the three branches so the changed offer list is saved.
                    shop.markDirty();
                }
            }
            default -> {
                // K_NONE (add-items button or empty filler): no-op, just refresh.
            }
        }
        refresh();
    }

    /** Add {@code stack} to the matching offer's stock, or create a new offer for it. */
    private boolean deposit(ShopBlockEntity shop, ItemStack stack) {
        // Compares the offer's item with a one-count copy of the stack, so only item and
        // components decide the match, not the count.
        for (ShopOffer offer : shop.getOffers()) {
            if (ItemStack.isSameItemSameComponents(offer.getItem(), single(stack))) {
                offer.addStock(stack.getCount());
                shop.markDirty();
                return true;
            }
        }
        // The cap applies only to new offers; stock still merges into an existing offer when the
        // shop is full. Returning false leaves the caller's slot untouched.
        if (shop.getOffers().size() >= MAX_OFFERS) {
            owner.sendSystemMessage(Msg.shop("This shop already has " + MAX_OFFERS + " offers."));
            return false;
        }
        // The offer stores one unit as its item and the deposited count as its stock.
        shop.getOffers().add(new ShopOffer(single(stack), DEFAULT_PRICE, stack.getCount()));
        shop.markDirty();
        return true;
    }

    private static ItemStack single(ItemStack stack) {
        ItemStack one = stack.copy();
        one.setCount(1);
        return one;
    }

    /** Dump an offer's remaining stock back to the owner when it is removed. */
    private void returnStock(ServerPlayer player, ShopOffer offer) {
        // Gives stock back in chunks no larger than the item's max stack size, so 150 of a
        // 64-stack item goes out as 64, 64 and 22. An empty item returns early and leaves the
        // stock unchanged.
        ItemStack unit = offer.getItem();
        if (unit.isEmpty()) return;
        int remaining = offer.getStock();
        int max = unit.getMaxStackSize();
        while (remaining > 0) {
            int count = Math.min(remaining, max);
            ItemStack give = unit.copy();
            give.setCount(count);
            ItemDelivery.giveOrDrop(player, give);
            remaining -= count;
        }
        offer.setStock(0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Slot mutation is driven explicitly in clicked(); disable vanilla shift-move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // No slot yields items to a double-click collect, so display items cannot be gathered onto
        // the cursor.
        return false;
    }

    @Override
    public boolean canDragTo(Slot slot) {
        // Drag-spreading is refused for every slot, display or inventory.
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the player object given at construction keeps the menu open, and it closes once the
        // shop block entity is gone.
        return shop() != null && player == owner;
    }

    /** Read-only slot: never takable, never insertable by the normal path. */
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

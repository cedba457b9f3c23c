/*
 * Runs an auction house as a server-side chest menu. Each page redraws a read-only grid and
 * records an action kind and a long argument for every display slot in parallel arrays. The static
 * open builds a fresh menu for a page. clicked reads the kind and argument of the clicked slot and
 * calls AuctionManager, BalanceManager or MailboxManager. It then either opens a different page as
 * a new menu or changes this menu's fields and calls refresh to redraw. The player's inventory
 * slots follow the display slots, and no vanilla item movement is allowed.
 */
package com.cyveto.auction;

import com.cyveto.economy.BalanceManager;
import com.cyveto.economy.MailboxManager;
import com.cyveto.util.GuiText;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.SearchAnvilMenu;
import com.cyveto.util.Sfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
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
 * Single-container-menu auction house. Every content slot dispatches an action
 * based on the kind and data stored for it.
 *
 * The auction slots in `clicked` consume the click before any vanilla handling.
 */
public final class AuctionMenu extends AbstractContainerMenu {

    /**
     * Number of entries per page, filling slots 0-44 of a 6-row grid so the bottom row 45-53 stays
     * free for controls; page index p shows entries p*45 through p*45+44, e.g. index 1 shows
     * entries 45-89.
     */
    private static final int PAGE_SIZE = 45;
    /**
     * Upper clamp for sellPrice in K_PRICE handling; the lower clamp is 1.
     */
    private static final long MAX_PRICE = 1_000_000_000L;

    // ---- slot action kinds ----
    private static final int K_NONE = 0;
    /**
     * Kinds live in kind[] and their arguments in data[], both indexed by display slot; K_NONE (0)
     * is what clearBoard and fillEmpty leave, so unmarked slots do nothing in clicked.
     */
    private static final int K_BUY = 1;       // data = listing id
    private static final int K_OPEN_CANCEL = 2; // data = listing id
    private static final int K_CLAIM = 3;     // data = mailbox index
    private static final int K_NAV = 4;       // data = nav constant
    private static final int K_PRICE = 5;     // data = delta
    private static final int K_SELL_CONFIRM = 6;
    private static final int K_CANCEL_CONFIRM = 7; // data = listing id
    private static final int K_SORT = 8;      // click = next, right-click = prior
    private static final int K_SEARCH = 9;    // click = open anvil, right-click = clear

    // ---- nav constants ----
    private static final int NAV_BROWSE = 1, NAV_SELL = 2, NAV_MINE = 3,
            NAV_RETURNS = 4, NAV_MAIN = 5, NAV_PREV = 6, NAV_NEXT = 7, NAV_CLAIM_ALL = 8;

    /**
     * The player this menu was built for; stillValid compares by identity, and a null owner skips
     * populate in the constructor.
     */
    private final ServerPlayer owner;
    /**
     * Either 3 or 6, copied from the page; it decides the slot layout and containerSize.
     */
    private final int rows;
    /**
     * rows * 9, so 27 or 54; menu slot ids below this are display slots and ids from here on are
     * the player's inventory.
     */
    private final int containerSize;
    /**
     * Shown stacks only; DisplaySlot forbids taking or placing, and clicked never hands clicks to
     * vanilla.
     */
    private final ReadOnlyContainer display;
    /**
     * Action kind per display slot, written only through put, clearBoard and fillEmpty so it stays
     * in step with display.
     */
    private final int[] kind;
    /**
     * Argument per display slot: listing id, mailbox index, nav constant or price delta, depending
     * on the kind.
     */
    private final long[] data;

    /**
     * Assigned only in the constructor; moving to another page opens a new menu, because the menu
     * type (9x3 or 9x6) is fixed at construction.
     */
    private Page page;
    /**
     * Page argument; CONFIRM_CANCEL reads it as the listing id to show.
     */
    private long arg;
    /**
     * Zero-based; paginationControls clamps it on every redraw, so NAV_NEXT can increment it
     * without a bound check.
     */
    private int pageIndex = 0;
    /**
     * Menu slot id (not inventory index) of the inventory slot picked on the SELL page; -1 means
     * nothing is picked.
     */
    private int sellSourceSlot = -1;
    /**
     * Starts at 100 for every new menu and is kept within 1..MAX_PRICE by the K_PRICE handler.
     */
    private long sellPrice = 100;
    /**
     * Cycled modulo the SortMode count, so it always indexes a valid entry of SortMode.values().
     */
    private int sortMode = 0;   // index into SortMode
    private String searchQuery; // active Browse name filter; null = unfiltered

    /**
     * rows selects the menu type in the constructor (3 gives 9x3, anything else 9x6), and title
     * becomes the screen title in open.
     */
    private enum Page {
        MAIN(6, "Auction House"),
        BROWSE(6, "Browse Listings"),
        SELL(3, "Sell an Item"),
        MINE(6, "My Listings"),
        RETURNS(6, "Returns"),
        CONFIRM_CANCEL(3, "Confirm Cancel");

        final int rows;
        final String title;

        Page(int rows, String title) {
            this.rows = rows;
            this.title = title;
        }
    }

    /**
     * Ordinal order matters: it is the cycling order for K_SORT and the line order in the sort
     * button's lore.
     */
    private enum SortMode {
        NEWEST("Newest"),
        PRICE_LOW("Price: Low → High"),
        PRICE_HIGH("Price: High → Low");

        final String label;

        SortMode(String label) {
            this.label = label;
        }
    }

    /**
     * Starts on the main page at index 0 with no search filter.
     */
    public static void openMain(ServerPlayer player) {
        open(player, Page.MAIN, 0, null);
    }

    /** Open Browse already filtered by the name typed in the anvil. */
    public static void openBrowseSearch(ServerPlayer player, String query) {
        // Used as the SearchAnvilMenu callback; since it builds a new menu, sort mode and sell
        // price return to their defaults when the search result opens.
        open(player, Page.BROWSE, 0, query);
    }

    /**
     * Overload for page changes that carry no search filter.
     */
    private static void open(ServerPlayer player, Page page, long arg) {
        open(player, page, arg, null);
    }

    /** The single place a new page screen is opened — sets every page's title colour. */
    private static void open(ServerPlayer player, Page page, long arg, String searchQuery) {
        // Each call builds a fresh AuctionMenu through the provider, so pageIndex, sortMode,
        // sellPrice and sellSourceSlot start from their defaults on every page change.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, viewer) -> new AuctionMenu(id, inv, (ServerPlayer) viewer, page, arg, searchQuery),
                GuiText.title(page.title, ChatFormatting.DARK_PURPLE)));
    }

    private AuctionMenu(int containerId, Inventory playerInv, ServerPlayer owner, Page page, long arg,
            String searchQuery) {
        // Only a 3-row page gets the 9x3 type; the slot count added below must match the type's
        // layout.
        super(page.rows == 3 ? MenuType.GENERIC_9x3 : MenuType.GENERIC_9x6, containerId);
        this.owner = owner;
        this.page = page;
        this.arg = arg;
        this.searchQuery = searchQuery;
        this.rows = page.rows;
        this.containerSize = rows * 9;
        this.display = new ReadOnlyContainer(containerSize);
        this.kind = new int[containerSize];
        this.data = new long[containerSize];

        // Display slots take menu ids 0..containerSize-1, placed at x = 8 + col*18 and y = 18 +
        // row*18.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // Moves the player inventory by 18 pixels per row beyond 4: +36 for 6 rows, -18 for 3
        // rows, e.g. the first main row sits at y 139 or 85.
        int invShift = (rows - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9-35, added right after the display slots, so they take
                // menu ids containerSize through containerSize+26.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + invShift));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8 come last, taking menu ids containerSize+27 through
            // containerSize+35.
            addSlot(new Slot(playerInv, col, 8 + col * 18, 161 + invShift));
        }
        // Only fill the board when a server is available.
        if (owner != null && owner.getServer() != null) {
            populate();
        }
    }

    // ---------- stack building helpers ----------

    /** Copy of an item with the info lines appended below its existing lore. */
    private static ItemStack withInfo(ItemStack base, List<Component> info) {
        // Works on a copy so setting lore leaves the listing's or mailbox's own stack unchanged.
        ItemStack shown = base.copy();
        List<Component> lines = new ArrayList<>();
        ItemLore existing = shown.get(DataComponents.LORE);
        // A blank separator goes in only when the item already has lore, e.g. 2 existing lines
        // plus 8 info lines give 11 lines.
        if (existing != null && !existing.lines().isEmpty()) {
            lines.addAll(existing.lines());
            lines.add(Component.empty());
        }
        lines.addAll(info);
        shown.set(DataComponents.LORE, new ItemLore(lines));
        return shown;
    }

    /**
     * expiresAt is in epoch milliseconds; past times clamp to "0h 0m". For example, 5,430,000 ms
     * left gives 90 whole minutes, shown as "1h 30m". Hours are not capped at 24.
     */
    private static String remaining(long expiresAt) {
        long ms = expiresAt - System.currentTimeMillis();
        if (ms < 0) {
            ms = 0;
        }
        long minutes = ms / 60000;
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    /**
     * Every button goes through here so the shown stack, its kind and its argument are always
     * written together.
     */
    private void put(int slot, ItemStack stack, int k, long d) {
        display.place(slot, stack);
        kind[slot] = k;
        data[slot] = d;
    }

    /**
     * Resets every slot before a redraw so no action from the previous draw survives, e.g. a K_BUY
     * on a slot whose listing has moved to another page.
     */
    private void clearBoard() {
        for (int i = 0; i < containerSize; i++) {
            display.place(i, ItemStack.EMPTY);
            kind[i] = K_NONE;
            data[i] = 0;
        }
    }

    /**
     * Runs after a page is drawn and pads only the slots that are still empty with inert filler.
     */
    private void fillEmpty() {
        for (int i = 0; i < containerSize; i++) {
            if (display.getItem(i).isEmpty()) {
                display.place(i, GuiText.filler());
                kind[i] = K_NONE;
                data[i] = 0;
            }
        }
    }

    /**
     * Writes to slots 45-50, so it only suits 6-row pages. maxPage is zero-based: total 0 or 45
     * gives 0, 46 gives 1, 90 gives 1.
     */
    private void paginationControls(int total) {
        int maxPage = total <= 0 ? 0 : (total - 1) / PAGE_SIZE;
        // Clamps before drawing the controls, e.g. when entries were removed since the last draw
        // or NAV_NEXT stepped past the end.
        if (pageIndex > maxPage) {
            pageIndex = maxPage;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        // A 6-row page has a dedicated bottom row (45-53) for navigation.
        put(45, GuiText.button(Items.BARRIER, GuiText.title("Back", ChatFormatting.RED),
                GuiText.flat("Return to the main menu", ChatFormatting.GRAY)), K_NAV, NAV_MAIN);
        // Previous appears only after the first page and Next only before the last; when one is
        // omitted, fillEmpty puts filler in its slot.
        if (pageIndex > 0) {
            put(48, GuiText.button(Items.ARROW, GuiText.title("« Previous", ChatFormatting.YELLOW)),
                    K_NAV, NAV_PREV);
        }
        // Label only, with K_NONE, so clicking it just redraws.
        put(49, GuiText.button(Items.PAPER,
                GuiText.flat("Page " + (pageIndex + 1) + " / " + (maxPage + 1), ChatFormatting.GRAY)), K_NONE, 0);
        if (pageIndex < maxPage) {
            put(50, GuiText.button(Items.ARROW, GuiText.title("Next »", ChatFormatting.YELLOW)),
                    K_NAV, NAV_NEXT);
        }
    }

    /**
     * Lists every mode in ordinal order and marks the active one with an arrow and white text.
     */
    private ItemStack sortButton() {
        SortMode[] modes = SortMode.values();
        List<Component> lore = new ArrayList<>();
        for (SortMode mode : modes) {
            boolean active = mode.ordinal() == sortMode;
            lore.add(Component.literal((active ? "▸ " : "  ") + mode.label)
                    .setStyle(Style.EMPTY
                            .withColor(active ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY)
                            .withItalic(false)));
        }
        lore.add(Component.empty());
        lore.add(GuiText.flat("Right-Click to go backwards!", ChatFormatting.YELLOW));
        lore.add(GuiText.flat("Click to switch sort!", ChatFormatting.GREEN));
        return GuiText.button(Items.HOPPER, GuiText.title("Sort", ChatFormatting.GREEN), lore.toArray(new Component[0]));
    }

    /** Search button: open the anvil to type a name, or clear the active filter. */
    private ItemStack auctionSearchButton() {
        if (searchQuery != null) {
            // A non-null but blank query counts as an active filter for the button, yet BROWSE
            // skips filtering for it, so every listing shows.
            String shown = searchQuery.trim().isEmpty() ? "all listings" : searchQuery.trim();
            return GuiText.button(Items.ANVIL, GuiText.title("Search: " + shown, ChatFormatting.GREEN),
                    GuiText.flat("Click to search again", ChatFormatting.YELLOW),
                    GuiText.flat("Right-click to clear", ChatFormatting.GRAY));
        }
        return GuiText.button(Items.ANVIL, GuiText.title("Search", ChatFormatting.GREEN),
                GuiText.flat("Find a listing by item name", ChatFormatting.GRAY),
                Component.empty(),
                GuiText.flat("Click to type a search!", ChatFormatting.YELLOW));
    }

    /**
     * Clears the board, draws the current page, then pads with filler; CONFIRM_CANCEL's early
     * return skips the padding because a new screen is opened instead.
     */
    private void populate() {
        clearBoard();
        MinecraftServer server = owner.getServer();
        switch (page) {
            case MAIN -> {
                // Read at draw time, so it only updates when the page is redrawn.
                long balance = BalanceManager.get(server).getBalance(owner.getUUID());
                put(4, GuiText.button(Items.GOLD_NUGGET,
                        GuiText.title("Balance: " + balance + " coins", ChatFormatting.GOLD)), K_NONE, 0);
                put(20, GuiText.button(Items.CHEST, GuiText.title("Browse Listings", ChatFormatting.AQUA),
                        GuiText.flat("Buy items from other players", ChatFormatting.GRAY),
                        Component.empty(), GuiText.flat("Click to open!", ChatFormatting.YELLOW)), K_NAV, NAV_BROWSE);
                put(22, GuiText.button(Items.GOLD_INGOT, GuiText.title("Sell an Item", ChatFormatting.GREEN),
                        GuiText.flat("List an item for sale", ChatFormatting.GRAY),
                        Component.empty(), GuiText.flat("Click to open!", ChatFormatting.YELLOW)), K_NAV, NAV_SELL);
                put(24, GuiText.button(Items.WRITABLE_BOOK, GuiText.title("My Listings", ChatFormatting.YELLOW),
                        GuiText.flat("Manage and cancel your listings", ChatFormatting.GRAY),
                        Component.empty(), GuiText.flat("Click to open!", ChatFormatting.YELLOW)), K_NAV, NAV_MINE);
                put(40, GuiText.button(Items.ENDER_CHEST, GuiText.title("Returns", ChatFormatting.LIGHT_PURPLE),
                        GuiText.flat("Claim expired or returned items", ChatFormatting.GRAY),
                        Component.empty(), GuiText.flat("Click to open!", ChatFormatting.YELLOW)), K_NAV, NAV_RETURNS);
            }
            case BROWSE -> {
                // Works on a copy so removeIf and sort do not touch the manager's own list.
                List<Listing> all = new ArrayList<>(AuctionManager.get(server).getActiveListings());
                if (searchQuery != null) {
                    // Case-insensitive substring match on the display name using Locale.ROOT, e.g.
                    // the query " Dia " matches "Diamond Sword".
                    String q = searchQuery.trim().toLowerCase(Locale.ROOT);
                    if (!q.isEmpty()) {
                        all.removeIf(l -> !l.getStack().getHoverName().getString()
                                .toLowerCase(Locale.ROOT).contains(q));
                    }
                }
                // NEWEST sorts by descending listing id. List.sort is stable, so listings with
                // equal prices keep the manager's order.
                switch (SortMode.values()[sortMode]) {
                    case NEWEST -> all.sort((a, b) -> Long.compare(b.getId(), a.getId()));
                    case PRICE_LOW -> all.sort((a, b) -> Long.compare(a.getPrice(), b.getPrice()));
                    case PRICE_HIGH -> all.sort((a, b) -> Long.compare(b.getPrice(), a.getPrice()));
                }
                // Fills slots 0-44 from the sorted list at offset pageIndex*45, stopping when the
                // list runs out.
                for (int i = 0; i < PAGE_SIZE; i++) {
                    int idx = pageIndex * PAGE_SIZE + i;
                    if (idx >= all.size()) {
                        break;
                    }
                    Listing l = all.get(idx);
                    ItemStack shown = withInfo(l.getStack(), List.of(
                            GuiText.title("Buy Item right now!", ChatFormatting.GOLD),
                            Component.empty(),
                            GuiText.kv("Price", l.getPrice() + " coins", ChatFormatting.GOLD),
                            GuiText.kv("Seller", l.getSellerName(), ChatFormatting.AQUA),
                            GuiText.kv("Expires in", remaining(l.getExpiresAt()), ChatFormatting.YELLOW),
                            GuiText.kv("Listing", "#" + l.getId(), ChatFormatting.DARK_GRAY),
                            Component.empty(),
                            GuiText.title("Click to buy!", ChatFormatting.YELLOW)));
                    // Stores the listing id rather than the list index, so a buy targets the shown
                    // listing even if the order changes before the click.
                    put(i, shown, K_BUY, l.getId());
                }
                // The bottom row is shared without overlap: 45, 48, 49 and 50 from pagination,
                // then 46 search, 47 sort and 53 My Listings.
                paginationControls(all.size());
                put(47, sortButton(), K_SORT, 0);
                put(46, auctionSearchButton(), K_SEARCH, 0);
                put(53, GuiText.button(Items.ENDER_CHEST, GuiText.title("My Listings", ChatFormatting.GREEN),
                        GuiText.flat("View and cancel your auctions", ChatFormatting.GRAY)), K_NAV, NAV_MINE);
            }
            case SELL -> {
                put(0, GuiText.button(Items.BARRIER, GuiText.title("Back", ChatFormatting.RED)), K_NAV, NAV_MAIN);
                // Reads the live menu slot, so if the item was moved or used since it was picked,
                // the placeholder appears; sellSourceSlot itself is only reset in confirmSell.
                ItemStack selected = sellSourceSlot >= 0 ? getSlot(sellSourceSlot).getItem() : ItemStack.EMPTY;
                if (selected.isEmpty()) {
                    put(13, GuiText.button(Items.LIGHT_GRAY_STAINED_GLASS_PANE,
                            GuiText.title("No item selected", ChatFormatting.GRAY),
                            GuiText.flat("Click an item in your inventory below", ChatFormatting.DARK_GRAY)), K_NONE, 0);
                } else {
                    // Replaces the lore entirely, unlike withInfo, so only the "Selected to sell"
                    // line shows.
                    ItemStack preview = selected.copy();
                    preview.set(DataComponents.LORE, new ItemLore(
                            List.of(GuiText.flat("Selected to sell", ChatFormatting.GREEN))));
                    put(13, preview, K_NONE, 0);
                }
                put(11, GuiText.button(Items.PAPER, GuiText.title("Price: " + sellPrice + " coins", ChatFormatting.GOLD)), K_NONE, 0);
                put(15, GuiText.button(Items.EMERALD_BLOCK,
                        GuiText.title("List for " + sellPrice + " coins", ChatFormatting.GREEN),
                        Component.empty(), GuiText.flat("Click to confirm!", ChatFormatting.YELLOW)), K_SELL_CONFIRM, 0);
                // Each price button carries its signed delta in data[], which the K_PRICE handler
                // adds to sellPrice.
                put(18, GuiText.button(Items.RED_STAINED_GLASS_PANE, GuiText.title("-1,000 Coins", ChatFormatting.RED)), K_PRICE, -1000);
                put(19, GuiText.button(Items.RED_STAINED_GLASS_PANE, GuiText.title("-100 Coins", ChatFormatting.RED)), K_PRICE, -100);
                put(20, GuiText.button(Items.RED_STAINED_GLASS_PANE, GuiText.title("-10 Coins", ChatFormatting.RED)), K_PRICE, -10);
                put(21, GuiText.button(Items.RED_STAINED_GLASS_PANE, GuiText.title("-1 Coins", ChatFormatting.RED)), K_PRICE, -1);
                put(22, GuiText.button(Items.PAPER, GuiText.flat("Adjust price", ChatFormatting.GRAY)), K_NONE, 0);
                put(23, GuiText.button(Items.LIME_STAINED_GLASS_PANE, GuiText.title("+1 Coins", ChatFormatting.GREEN)), K_PRICE, 1);
                put(24, GuiText.button(Items.LIME_STAINED_GLASS_PANE, GuiText.title("+10 Coins", ChatFormatting.GREEN)), K_PRICE, 10);
                put(25, GuiText.button(Items.LIME_STAINED_GLASS_PANE, GuiText.title("+100 Coins", ChatFormatting.GREEN)), K_PRICE, 100);
                put(26, GuiText.button(Items.LIME_STAINED_GLASS_PANE, GuiText.title("+1,000 Coins", ChatFormatting.GREEN)), K_PRICE, 1000);
            }
            case MINE -> {
                List<Listing> mine = new ArrayList<>();
                // Keeps active listings whose seller UUID matches the owner, in the manager's
                // order, with no sort or search applied.
                for (Listing l : AuctionManager.get(server).getActiveListings()) {
                    if (l.getSeller().equals(owner.getUUID())) {
                        mine.add(l);
                    }
                }
                for (int i = 0; i < PAGE_SIZE; i++) {
                    int idx = pageIndex * PAGE_SIZE + i;
                    if (idx >= mine.size()) {
                        break;
                    }
                    Listing l = mine.get(idx);
                    ItemStack shown = withInfo(l.getStack(), List.of(
                            GuiText.title("Your Listing", ChatFormatting.YELLOW),
                            Component.empty(),
                            GuiText.kv("Price", l.getPrice() + " coins", ChatFormatting.GOLD),
                            GuiText.kv("Expires in", remaining(l.getExpiresAt()), ChatFormatting.YELLOW),
                            GuiText.kv("Listing", "#" + l.getId(), ChatFormatting.DARK_GRAY),
                            Component.empty(),
                            GuiText.title("Click to cancel!", ChatFormatting.RED)));
                    // Opens a confirmation page rather than cancelling right away.
                    put(i, shown, K_OPEN_CANCEL, l.getId());
                }
                paginationControls(mine.size());
            }
            case RETURNS -> {
                // The owner's returned stacks, paged like the listing pages.
                List<ItemStack> mail = MailboxManager.get(server).view(owner.getUUID());
                for (int i = 0; i < PAGE_SIZE; i++) {
                    int idx = pageIndex * PAGE_SIZE + i;
                    if (idx >= mail.size()) {
                        break;
                    }
                    ItemStack shown = withInfo(mail.get(idx), List.of(
                            GuiText.title("Returned Item", ChatFormatting.LIGHT_PURPLE),
                            Component.empty(),
                            GuiText.title("Click to claim!", ChatFormatting.GREEN)));
                    // Stores the mailbox position as of this draw, which removeAt uses on click.
                    put(i, shown, K_CLAIM, idx);
                }
                paginationControls(mail.size());
                // Claim All appears only when there is mail; slot 53 is unused by the pagination
                // controls.
                if (!mail.isEmpty()) {
                    put(53, GuiText.button(Items.HOPPER, GuiText.title("Claim All", ChatFormatting.GREEN),
                            GuiText.flat("Take every returned item", ChatFormatting.GRAY)), K_NAV, NAV_CLAIM_ALL);
                }
            }
            case CONFIRM_CANCEL -> {
                // arg carries the listing id passed through go from the K_OPEN_CANCEL slot.
                Listing l = AuctionManager.get(server).getListing(arg);
                // The listing was bought, cancelled or removed since the click, so the player goes
                // back to My Listings.
                if (l == null) {
                    owner.sendSystemMessage(Msg.auction("That listing no longer exists."));
                    open(owner, Page.MINE, 0);
                    return;
                }
                ItemStack shown = withInfo(l.getStack(), List.of(
                        GuiText.title("Cancel this listing?", ChatFormatting.RED),
                        Component.empty(),
                        GuiText.kv("Price", l.getPrice() + " coins", ChatFormatting.GOLD),
                        GuiText.kv("Listing", "#" + l.getId(), ChatFormatting.DARK_GRAY)));
                // The preview is inert; only the two buttons beside it act.
                put(13, shown, K_NONE, 0);
                // Carries the listing id so the K_CANCEL_CONFIRM handler cancels exactly this
                // listing.
                put(11, GuiText.button(Items.LIME_STAINED_GLASS_PANE,
                        GuiText.title("Confirm Cancel", ChatFormatting.RED),
                        GuiText.flat("Sends the item to your Returns", ChatFormatting.GRAY)), K_CANCEL_CONFIRM, l.getId());
                put(15, GuiText.button(Items.RED_STAINED_GLASS_PANE,
                        GuiText.title("No, keep it", ChatFormatting.GREEN)), K_NAV, NAV_MINE);
            }
        }
        fillEmpty();
    }

    /**
     * Clears the cursor stack, redraws, and pushes the full menu state so the client's view
     * matches the server after a click it may have predicted.
     */
    private void refresh() {
        setCarried(ItemStack.EMPTY);
        populate();
        broadcastChanges();
        sendAllDataToRemote();
    }

    /**
     * On the current page it only stores the argument, resets to the first page and returns false
     * so the caller redraws. Otherwise it opens a new menu and returns true so the caller skips
     * redrawing this one.
     */
    private boolean go(Page target, long targetArg) {
        if (target == page) {
            arg = targetArg;
            pageIndex = 0;
            return false;
        }
        open(owner, target, targetArg);
        return true;
    }

    @Override
    public void clicked(int slotId, int buttonId, ClickType clickType, Player player) {
        // Only the server instance acts; client-side calls do nothing.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        MinecraftServer server = serverPlayer.getServer();
        if (server == null) {
            return;
        }

        // SELL: clicking the player inventory selects the item to sell.
        if (page == Page.SELL && slotId >= containerSize && slotId < slots.size()) {
            if (!getSlot(slotId).getItem().isEmpty()) {
                sellSourceSlot = slotId;
                Sfx.click(serverPlayer, 1.5f);
            }
            refresh();
            return;
        }

        // Negative ids, such as clicks outside the window, and inventory clicks on other pages
        // only trigger a redraw.
        if (slotId < 0 || slotId >= containerSize) {
            refresh();
            return;
        }

        switch (kind[slotId]) {
            case K_BUY -> {
                // The listing id comes from data[], and the result's message and success flag pick
                // the chat text and sound.
                AuctionManager.Result r = AuctionManager.get(server).buy(serverPlayer, data[slotId], BalanceManager.get(server));
                serverPlayer.sendSystemMessage(Msg.auction(r.message()));
                Sfx.play(serverPlayer, r.success() ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.VILLAGER_NO,
                        r.success() ? 1.2f : 0.8f);
            }
            case K_OPEN_CANCEL -> {
                Sfx.click(serverPlayer, 1.5f);
                // go returns true once the confirmation page opens, and this menu must not redraw
                // after being replaced.
                if (go(Page.CONFIRM_CANCEL, data[slotId])) {
                    return;
                }
            }
            case K_CANCEL_CONFIRM -> {
                AuctionManager.Result r = AuctionManager.get(server).cancel(serverPlayer, data[slotId], MailboxManager.get(server));
                serverPlayer.sendSystemMessage(Msg.auction(r.message()));
                Sfx.play(serverPlayer, r.success() ? SoundEvents.ITEM_PICKUP : SoundEvents.VILLAGER_NO,
                        r.success() ? 1.2f : 0.8f);
                // The current page is CONFIRM_CANCEL, so this always opens a new My Listings menu
                // and returns.
                if (go(Page.MINE, 0)) {
                    return;
                }
            }
            case K_CLAIM -> {
                // Removes by the index stored at draw time; an empty result sends no message and
                // plays no sound.
                ItemStack got = MailboxManager.get(server).removeAt(owner.getUUID(), (int) data[slotId]);
                if (!got.isEmpty()) {
                    ItemDelivery.giveOrDrop(serverPlayer, got);
                    serverPlayer.sendSystemMessage(Msg.auction(
                            "Claimed " + got.getCount() + "x " + got.getHoverName().getString() + "."));
                    Sfx.play(serverPlayer, SoundEvents.ITEM_PICKUP, 1.2f);
                }
            }
            case K_NAV -> {
                Sfx.click(serverPlayer, 1.4f);
                if (handleNav((int) data[slotId], serverPlayer, server)) {
                    return;
                }
            }
            case K_PRICE -> {
                // Clamped to 1..MAX_PRICE, e.g. 100 with -1000 gives 1, and 999,999,500 with +1000
                // gives 1,000,000,000.
                sellPrice = Math.max(1, Math.min(MAX_PRICE, sellPrice + data[slotId]));
                Sfx.click(serverPlayer, 1.5f);
            }
            case K_SELL_CONFIRM -> {
                // The && short-circuits, so a failed sale stays on SELL and redraws; a successful
                // one opens My Listings.
                if (confirmSell(serverPlayer, server) && go(Page.MINE, 0)) {
                    return;
                }
            }
            case K_SORT -> {
                int n = SortMode.values().length;
                // buttonId 1 is a right-click and steps back. With 3 modes, right-clicking from 0
                // gives (0-1+3)%3 = 2, and left-clicking from 2 gives 0. Sorting restarts at the
                // first page.
                sortMode = (buttonId == 1) ? (sortMode - 1 + n) % n : (sortMode + 1) % n; // right-click = prior
                pageIndex = 0;
                Sfx.click(serverPlayer, 1.5f);
            }
            case K_SEARCH -> {
                Sfx.click(serverPlayer, 1.5f);
                // Right-click clears only when a filter is set; any other click opens the anvil,
                // whose result reopens Browse through openBrowseSearch.
                if (searchQuery != null && buttonId == 1) {      // right-click clears
                    searchQuery = null;
                    pageIndex = 0;
                } else {
                    SearchAnvilMenu.open(serverPlayer, "Search Listings", AuctionMenu::openBrowseSearch);
                    return;                                      // anvil opened — leave this screen
                }
            }
            default -> {
            }
        }
        // Every action that stays on this menu ends here so the board reflects the new state.
        refresh();
    }

    /**
     * Returns true only when go has opened a different page; paging and Claim All stay on this
     * menu and return false.
     */
    private boolean handleNav(int nav, ServerPlayer serverPlayer, MinecraftServer server) {
        switch (nav) {
            case NAV_BROWSE -> { return go(Page.BROWSE, 0); }
            case NAV_SELL -> { return go(Page.SELL, 0); }
            case NAV_MINE -> { return go(Page.MINE, 0); }
            case NAV_RETURNS -> { return go(Page.RETURNS, 0); }
            case NAV_MAIN -> { return go(Page.MAIN, 0); }
            // Previous never goes below 0, and Next is bounded later by paginationControls.
            case NAV_PREV -> pageIndex = Math.max(0, pageIndex - 1);
            case NAV_NEXT -> pageIndex++;
            case NAV_CLAIM_ALL -> {
                // Empties the whole mailbox at once, then gives or drops each stack.
                List<ItemStack> all = MailboxManager.get(server).drain(owner.getUUID());
                for (ItemStack stack : all) {
                    ItemDelivery.giveOrDrop(serverPlayer, stack);
                }
                if (!all.isEmpty()) {
                    serverPlayer.sendSystemMessage(Msg.auction("Claimed " + all.size() + " returned stack(s)."));
                    Sfx.play(serverPlayer, SoundEvents.ITEM_PICKUP, 1.2f);
                }
            }
            default -> {
            }
        }
        return false;
    }

    /**
     * Returns true only when the manager accepts the sale, which lets the caller move to My
     * Listings.
     */
    private boolean confirmSell(ServerPlayer serverPlayer, MinecraftServer server) {
        if (sellSourceSlot < 0) {
            serverPlayer.sendSystemMessage(Msg.auction("Select an item from your inventory first."));
            Sfx.play(serverPlayer, SoundEvents.VILLAGER_NO, 0.8f);
            return false;
        }
        // The slot is read again here because its contents may have changed since it was picked.
        Slot slot = getSlot(sellSourceSlot);
        ItemStack item = slot.getItem();
        if (item.isEmpty()) {
            serverPlayer.sendSystemMessage(Msg.auction("That inventory slot is now empty."));
            // Drops the stale selection so the preview shows the placeholder again.
            sellSourceSlot = -1;
            Sfx.play(serverPlayer, SoundEvents.VILLAGER_NO, 0.8f);
            return false;
        }
        AuctionManager.Result r = AuctionManager.get(server).sell(serverPlayer, item, sellPrice);
        serverPlayer.sendSystemMessage(Msg.auction(r.message()));
        Sfx.play(serverPlayer, r.success() ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.VILLAGER_NO,
                r.success() ? 1.2f : 0.8f);
        if (r.success()) {
            // Empties the inventory slot only after a successful listing and clears the selection;
            // a failed sale leaves both unchanged.
            slot.set(ItemStack.EMPTY);
            sellSourceSlot = -1;
            return true;
        }
        return false;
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
    public boolean stillValid(Player player) {
        return owner == null || player == owner;
    }

    /**
     * Slot for the display grid that refuses every pickup and placement, so shown stacks can't be
     * taken out and nothing can be put in.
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

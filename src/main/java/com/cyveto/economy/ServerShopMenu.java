package com.cyveto.economy;

import com.cyveto.util.GuiText;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.SearchAnvilMenu;
import com.cyveto.util.Sfx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * The server shop chest GUI.
 *
 * <p>A 54-slot virtual chest with two views:
 * <ul>
 *   <li><b>Category view</b> (default): a balance indicator plus one button per {@link ServerShopCatalog.Category}.
 *       Clicking a category opens its item list.</li>
 *   <li><b>Item list view</b>: the entries for the open category or a shop search, paginated when they
 *       don't all fit. A Back button returns to categories and <b>Sort</b> re-orders items.</li>
 * </ul>
 * Purchases deduct the shared currency and are limited by {@link ServerShopStock}.
 *
 * <p>The display slots are read-only, and {@link #clicked} handles only button clicks, ignoring every
 * other inventory interaction.
 */
public final class ServerShopMenu extends AbstractContainerMenu {

    /** Sort modes cycled by the Sort slot (index = {@link #sortMode}). */
    private enum SortMode {
        DEFAULT("Default order"),
        PRICE_LOW("Price: Low to High"),
        PRICE_HIGH("Price: High to Low"),
        NAME("Name: A to Z");

        final String label;

        SortMode(String label) {
            this.label = label;
        }
    }

    private static final int ROWS = 6;
    /**
     * The top five rows (slots 0 to 44) hold one page of items; the bottom row, slots 45 to 53,
     * holds the list-view controls.
     */
    private static final int CONTAINER_SIZE = ROWS * 9; // 54
    private static final int PAGE_SIZE = 45;

    /**
     * Ticks between periodic rebuilds (~1s). The rebuild re-scans the player's whole inventory
     * to recompute buy-price inflation, so it runs on this interval and immediately on any slot click.
     */
    private static final int REFRESH_TICKS = 20;

    // Button action codes, indexed by chest slot (0 = inert decoration / empty).
    private static final int K_NONE = 0;
    private static final int K_CATEGORY = 1; // open a category — data = category index
    private static final int K_BUY = 2;      // buy the open list's item at list index data
    private static final int K_BACK = 3;     // return to the category view
    private static final int K_PREV = 4;
    private static final int K_NEXT = 5;
    private static final int K_SORT = 6;    // click cycles the sort mode
    private static final int K_SEARCH = 7;  // click opens the anvil search popup

    // Fixed slots in the bottom (6th) row of the item list view, left to right.
    private static final int SLOT_BACK = 45;
    private static final int SLOT_SORT = 46;   // click cycles the order, next to Back
    private static final int SLOT_SEARCH = 47;
    private static final int SLOT_PREV = 48;
    private static final int SLOT_INFO = 49;   // balance + paging info
    private static final int SLOT_NEXT = 50;
    /** In the category view, centred on the bottom row. */
    private static final int SLOT_GRID_SEARCH = 49;

    private final ServerPlayer owner;
    private final ReadOnlyContainer display = new ReadOnlyContainer(CONTAINER_SIZE);
    /**
     * Parallel to the display slots: kind holds a slot's K_* action and data its argument. A slot
     * left at K_NONE ignores clicks.
     */
    private final int[] kind = new int[CONTAINER_SIZE];
    private final int[] data = new int[CONTAINER_SIZE];

    /** Open category id, or {@code null} when on the category view. */
    private String categoryId;
    /** Non-null while in a shop search-results view. */
    private String searchQuery;
    /** Current item-list order; persists across pages and category opens. */
    private int sortMode = 0;
    private int page;
    private int tickCounter;

    /** The items currently shown in the item list view, in display order (stable for buy resolution). */
    private List<ServerShopCatalog.Entry> currentList = List.of();

    public static void open(ServerPlayer player) {
        openWith(player, null, null);
    }

    /** Open straight into a global shop search for {@code query} (an empty query lists everything). */
    public static void openSearch(ServerPlayer player, String query) {
        // Null means "not a search", so a null query becomes "" to still open a search that lists
        // everything.
        openWith(player, null, query == null ? "" : query);
    }

    private static void openWith(ServerPlayer player, String categoryId, String searchQuery) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new ServerShopMenu(id, inv, (ServerPlayer) p, categoryId, searchQuery),
                GuiText.title("Server Shop", ChatFormatting.GOLD)));
    }

    private ServerShopMenu(int windowId, Inventory playerInv, ServerPlayer owner, String categoryId,
            String searchQuery) {
        super(MenuType.GENERIC_9x6, windowId);
        this.owner = owner;
        this.categoryId = categoryId;
        this.searchQuery = searchQuery;

        // The shop's own 54 read-only display slots.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // The player's main inventory (rows 1-3) and hotbar (row 4), in the standard 9x6 layout.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the main rows; indices 0 to 8 are the
                // hotbar, added below.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 139 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 197));
        }
        // Only populate server-side; without a server there is no stock or balance to read.
        if (owner != null && owner.getServer() != null) {
            populate();
        }
    }

    // --- Views and population ------------------------------------------------------------------

    /** The open category, or {@code null} in the category view or a search (which has no category). */
    private ServerShopCatalog.Category currentCategory() {
        return categoryId == null ? null : ServerShopCatalog.category(categoryId);
    }

    /** Whether the item-list view is showing (a category or a search) rather than the category view. */
    private boolean isListView() {
        return searchQuery != null || categoryId != null;
    }

    /** The lowercase display name of an item (plain text) for case-insensitive search / sorting. */
    private static String nameOf(Item item) {
        // Lowercasing with Locale.ROOT keeps search and name sorting the same whatever the
        // server's default locale is.
        return new ItemStack(item).getHoverName().getString().toLowerCase(Locale.ROOT);
    }

    private static String pathOf(Item item) {
        // The registry path lets a search also match the item's id as well as its display name.
        return BuiltInRegistries.ITEM.getKey(item).getPath();
    }

    private void put(int slot, ItemStack stack, int k, int d) {
        display.place(slot, stack);
        kind[slot] = k;
        data[slot] = d;
    }

    private void clearBoard() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
            kind[i] = K_NONE;
            data[i] = 0;
        }
    }

    private long balance() {
        return BalanceManager.get(owner.getServer()).getBalance(owner.getUUID());
    }

    /** The balance readout slot (category view). */
    private ItemStack balanceButton() {
        return GuiText.button(Items.GOLD_NUGGET,
                GuiText.title("Balance: " + balance() + " coins", ChatFormatting.GOLD),
                GuiText.flat("Click an item to buy it", ChatFormatting.GRAY));
    }

    private static String restockLabel(long ms) {
        // Example: 3,725,000 ms is 3725 s, shown as "1h 2m" (seconds dropped); 125,000 ms is shown
        // as "2m 5s".
        long total = ms / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        if (h > 0) {
            return h + "h " + m + "m";
        }
        return m + "m " + (total % 60) + "s";
    }

    /** Compact human duration for lore, e.g. {@code 10m}, {@code 2h}, {@code 1h 30m}. */
    private static String durationLabel(long ms) {
        // Rounds down to whole minutes. Example: 5,400,000 ms is 90 min, shown as "1h 30m";
        // anything under a minute shows "0m".
        long mins = ms / 60000;
        long h = mins / 60;
        long m = mins % 60;
        if (h > 0) {
            return m == 0 ? h + "h" : h + "h " + m + "m";
        }
        return mins + "m";
    }

    /** The items shown in the item-list view: a search spans every category, a category is just its own. */
    private List<ServerShopCatalog.Entry> buildList() {
        List<ServerShopCatalog.Entry> list = new ArrayList<>();
        if (searchQuery != null) {
            String q = searchQuery.trim().toLowerCase(Locale.ROOT);
            for (ServerShopCatalog.Category cat : ServerShopCatalog.categories()) {
                // An entry listed in several categories that matches the query appears once per
                // category.
                for (ServerShopCatalog.Entry e : cat.entries()) {
                    if (q.isEmpty() || nameOf(e.item()).contains(q) || pathOf(e.item()).contains(q)) {
                        list.add(e);
                    }
                }
            }
        } else {
            ServerShopCatalog.Category cat = currentCategory();
            if (cat != null) {
                list.addAll(cat.entries());
            }
        }
        // Sorting works on this fresh list, so the catalog's own order is left untouched.
        // List.sort is stable, so ties keep catalog order.
        sortList(list);
        return list;
    }

    /** Order the item list by the active {@link #sortMode}. */
    private void sortList(List<ServerShopCatalog.Entry> list) {
        // sortMode must stay within 0..values().length-1; the modulo in the Sort click handler
        // keeps it there.
        switch (SortMode.values()[sortMode]) {
            case PRICE_LOW -> list.sort(Comparator.comparingLong(ServerShopCatalog.Entry::price));
            case PRICE_HIGH -> list.sort(Comparator.comparingLong(ServerShopCatalog.Entry::price).reversed());
            case NAME -> list.sort(Comparator.comparing(e -> nameOf(e.item())));
            default -> { /* default order — keep the catalog order */ }
        }
    }

    private void populate() {
        clearBoard();
        if (isListView()) {
            // currentList is rebuilt together with kind/data, so the list index stored in a Buy
            // slot always points into the list it was built from.
            currentList = buildList();
            populateList();
        } else {
            currentList = List.of();
            populateCategories();
        }
        // Fill the rest with filler.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (display.getItem(i).isEmpty()) {
                display.place(i, GuiText.filler());
            }
        }
    }

    private void populateCategories() {
        put(4, balanceButton(), K_NONE, 0);
        List<ServerShopCatalog.Category> cats = ServerShopCatalog.categories();
        int n = cats.size();
        // Centres the category buttons in the third row. Example: 5 categories gives startCol 2
        // and slots 20 to 24. With more than nine, they continue into the following rows.
        int startCol = Math.max(0, (9 - n) / 2);
        for (int i = 0; i < n; i++) {
            ServerShopCatalog.Category c = cats.get(i);
            int slot = 18 + startCol + i;
            ItemStack button = GuiText.button(c.icon(),
                    GuiText.title(c.name(), c.color()),
                    GuiText.kv("Items", String.valueOf(c.entries().size()), ChatFormatting.AQUA),
                    Component.empty(),
                    GuiText.flat("Click to browse!", ChatFormatting.YELLOW));
            put(slot, button, K_CATEGORY, i);
        }
        // A global shop search spanning every category, on the bottom row.
        put(SLOT_GRID_SEARCH, GuiText.button(Items.ANVIL,
                GuiText.title("Search", ChatFormatting.GREEN),
                GuiText.flat("Find any item by name", ChatFormatting.GRAY),
                Component.empty(),
                GuiText.flat("Click to type a search!", ChatFormatting.YELLOW)), K_SEARCH, 0);
    }

    private void populateList() {
        ServerShopStock stock = ServerShopStock.get(owner.getServer());
        long wealth = ServerShopPricing.wealthOf(owner);

        // At least one page, so an empty list still shows "Page 1 / 1". Example: 46 entries make 2
        // pages.
        int numPages = Math.max(1, (currentList.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // The Next click only increments page, and the list can shrink between rebuilds, so page
        // is clamped into range here.
        page = Math.max(0, Math.min(page, numPages - 1));

        // Page items into the top five rows.
        for (int i = 0; i < PAGE_SIZE; i++) {
            int idx = page * PAGE_SIZE + i;
            if (idx >= currentList.size()) {
                break;
            }
            // The Buy slot stores the list index, not the slot number, so the item resolves the
            // same on any page.
            put(i, itemButton(currentList.get(idx), stock, wealth), K_BUY, idx);
        }

        // Bottom row, left→right: Back, Sort, Search, Prev, Info, Next.
        put(SLOT_BACK, GuiText.button(Items.BARRIER,
                GuiText.title("Back", ChatFormatting.RED),
                GuiText.flat("Return to categories", ChatFormatting.GRAY)), K_BACK, 0);
        put(SLOT_SORT, sortButton(), K_SORT, 0);
        put(SLOT_SEARCH, GuiText.button(Items.ANVIL,
                GuiText.title("Search", ChatFormatting.GREEN),
                GuiText.flat("Find any item by name", ChatFormatting.GRAY),
                Component.empty(),
                GuiText.flat("Click to type a search!", ChatFormatting.YELLOW)), K_SEARCH, 0);
        // Prev and Next are placed only when there is a page in that direction; otherwise the slot
        // gets filler and is inert.
        if (page > 0) {
            put(SLOT_PREV, GuiText.button(Items.ARROW,
                    GuiText.title("« Previous", ChatFormatting.YELLOW)), K_PREV, 0);
        }
        // Receives the last page index, not the page count; infoButton adds 1 for display.
        put(SLOT_INFO, infoButton(numPages - 1), K_NONE, 0);
        if (page < numPages - 1) {
            put(SLOT_NEXT, GuiText.button(Items.ARROW,
                    GuiText.title("Next »", ChatFormatting.YELLOW)), K_NEXT, 0);
        }
    }

    /** Informational centre item: balance, page, and (during a search) what's being shown. */
    private ItemStack infoButton(int finalPage) {
        List<Component> lore = new ArrayList<>();
        lore.add(GuiText.kv("Balance", balance() + " coins", ChatFormatting.GOLD));
        lore.add(GuiText.kv("Page", (page + 1) + " / " + (finalPage + 1), ChatFormatting.GRAY));
        if (searchQuery != null) {
            String q = searchQuery.trim();
            String shown = q.isEmpty() ? "all items" : q;
            lore.add(GuiText.kv("Showing", shown + " (" + currentList.size() + ")", ChatFormatting.AQUA));
        }
        return GuiText.button(Items.GOLD_NUGGET, GuiText.title("Server Shop", ChatFormatting.GOLD),
                lore.toArray(new Component[0]));
    }

    /** The Sort button: every mode in the lore with the active one highlighted. */
    private ItemStack sortButton() {
        SortMode[] modes = SortMode.values();
        List<Component> lore = new ArrayList<>();
        for (SortMode m : modes) {
            boolean active = m.ordinal() == sortMode;
            lore.add(Component.literal((active ? "▸ " : "  ") + m.label)
                    .setStyle(Style.EMPTY
                            .withColor(active ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY)
                            .withItalic(false)));
        }
        lore.add(Component.empty());
        lore.add(GuiText.flat("Click to change sort", ChatFormatting.GREEN));
        lore.add(GuiText.flat("Right-click to go back", ChatFormatting.YELLOW));
        return GuiText.button(Items.HOPPER, GuiText.title("Sort", ChatFormatting.GREEN),
                lore.toArray(new Component[0]));
    }

    /** Item display with price and stock, color-coded green in-stock / red out-of-stock. */
    private ItemStack itemButton(ServerShopCatalog.Entry entry, ServerShopStock stock, long wealth) {
        Item item = entry.item();
        int left = stock.stockOf(item);
        // Wealth is read once per rebuild and shared by every item on the page.
        long price = ServerShopPricing.effectivePrice(entry.price(), wealth);
        ItemStack display = new ItemStack(item);

        List<Component> lore = new ArrayList<>();
        lore.add(GuiText.kv("Price", price + " coins each", ChatFormatting.GOLD));
        if (left > 0) {
            lore.add(GuiText.kv("In stock", left + " / " + entry.stock(), ChatFormatting.GREEN));
            lore.add(GuiText.kv("Restock", durationLabel(ServerShopCatalog.restockMillis(item)) + " when empty",
                    ChatFormatting.DARK_GRAY));
            lore.add(Component.empty());
            lore.add(GuiText.flat("Left-click: buy 1", ChatFormatting.YELLOW));
            lore.add(GuiText.flat("Right-click: buy a stack", ChatFormatting.YELLOW));
            lore.add(GuiText.flat("Shift-click: buy as many as you can", ChatFormatting.GRAY));
        } else {
            lore.add(GuiText.kv("Out of stock", "restocks in " + restockLabel(stock.restockRemainingMillis(item)),
                    ChatFormatting.RED));
        }
        display.set(DataComponents.LORE, new ItemLore(lore));
        return display;
    }

    private void refresh() {
        // Clears the cursor stack, then sends every slot and the carried stack back to the client.
        // This undoes any item movement the client predicted for the click.
        setCarried(ItemStack.EMPTY);
        populate();
        broadcastChanges();
        sendAllDataToRemote();
    }

    @Override
    public void broadcastChanges() {
        // The server calls broadcastChanges every tick, so this counter rebuilds about once a
        // second (20 ticks).
        if (owner != null && owner.getServer() != null) {
            // Recompute prices periodically so a balance change shows up — but not every tick,
            // since the rebuild re-scans the inventory for the inflation math.
            if (++this.tickCounter >= REFRESH_TICKS) {
                this.tickCounter = 0;
                populate();
            }
        }
        // Runs on every tick, not only on a rebuild tick, so ordinary slot changes still sync.
        super.broadcastChanges();
    }

    // --- Input ---------------------------------------------------------------------------------

    @Override
    public void clicked(int slotId, int buttonId, ClickType clickType, Player player) {
        // Owner-only.
        if (!(player instanceof ServerPlayer p) || p != owner) {
            return;
        }
        // The shop is server-only; bail out cleanly if there's no server to read stock from.
        MinecraftServer server = p.getServer();
        if (server == null) {
            return;
        }
        // Only the shop's own buttons do anything. Every other click (the player's inventory,
        // the outside click) is ignored — nothing is ever placed into the shop and nothing is
        // taken except via a BUY that already deducted the balance.
        if (slotId < 0 || slotId >= CONTAINER_SIZE) {
            refresh();
            return;
        }

        switch (kind[slotId]) {
            case K_CATEGORY -> {
                List<ServerShopCatalog.Category> cats = ServerShopCatalog.categories();
                int ci = data[slotId];
                if (ci >= 0 && ci < cats.size()) {
                    categoryId = cats.get(ci).id();
                    searchQuery = null;
                    page = 0;
                    Sfx.click(p, 1.5f);
                }
            }
            case K_BACK -> {
                categoryId = null;
                searchQuery = null;
                page = 0;
                Sfx.click(p, 1.2f);
            }
            case K_PREV -> {
                page = Math.max(0, page - 1);
                Sfx.click(p, 1.5f);
            }
            case K_NEXT -> {
                // May overshoot the last page; populateList clamps it back.
                page++;
                Sfx.click(p, 1.5f);
            }
            case K_SORT -> {
                int n = SortMode.values().length;
                // Right-click (button 1) steps backward; adding n keeps the value non-negative
                // before the modulo. Example: mode 0 right-clicked becomes (0 - 1 + 4) % 4 = 3,
                // the Name sort.
                sortMode = (buttonId == 1 ? sortMode - 1 + n : sortMode + 1) % n;
                page = 0; // re-order from the top
                Sfx.click(p, 1.5f);
            }
            case K_SEARCH -> {
                // Open the anvil search popup; the typed query reopens search results on return.
                Sfx.click(p, 1.5f);
                SearchAnvilMenu.open(p, "Search the Shop", ServerShopMenu::openSearch);
                return; // the client closes this screen; don't refresh() (it would yank it back open)
            }
            case K_BUY -> handleBuy(server, p, slotId, buttonId, clickType);
            default -> { /* inert — do nothing */ }
        }
        // Rebuild, then resync every slot to the client.
        refresh();
    }

    /**
     * Buy the open list's item at slot {@code slotId} (its list index is {@code data[slotId]}).
     * A shift-click buys as many as you can afford, capped by stock; otherwise left-click buys a
     * single item and right-click a full stack.
     */
    private void handleBuy(MinecraftServer server, ServerPlayer p, int slotId, int buttonId,
            ClickType clickType) {
        int listIndex = data[slotId];
        // Guards against a stale index that no longer falls inside the current list.
        if (listIndex < 0 || listIndex >= currentList.size()) {
            return;
        }
        ServerShopCatalog.Entry entry = currentList.get(listIndex);
        Item item = entry.item();
        String name = new ItemStack(item).getHoverName().getString();

        ServerShopStock stock = ServerShopStock.get(server);
        int available = stock.stockOf(item);
        if (available <= 0) {
            p.sendSystemMessage(Msg.shop(name + " is out of stock. Restocks in "
                    + restockLabel(stock.restockRemainingMillis(item)) + "."));
            Sfx.play(p, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }

        BalanceManager bm = BalanceManager.get(server);
        long balance = bm.getBalance(p.getUUID());
        // The price inflates with the buyer's wealth (balance + banknotes), so recompute it fresh.
        long price = ServerShopPricing.effectivePrice(entry.price(), ServerShopPricing.wealthOf(p));

        // How many were requested: a shift-click wants as many as it can afford (capped by stock);
        // otherwise left-click buys one and right-click a full stack.
        int requested;
        if (clickType == ClickType.QUICK_MOVE) {
            // A price of 0 or less counts as free and buys all stock. Otherwise the balance is
            // divided by the price and rounded down. Example: balance 1000 at price 300 buys 3.
            requested = price <= 0 ? available : (int) Math.min(available, balance / price);
        } else {
            // A right-click asks for one full stack of the item, e.g. 64, or 16 for items that
            // stack to 16.
            requested = buttonId == 1 ? new ItemStack(item).getMaxStackSize() : 1;
        }
        // The most you can actually afford (0 means can't afford even one).
        int affordable = price <= 0 ? requested : (int) Math.max(0, Math.min(requested, balance / price));
        // Sell the smaller of what you asked for, what's in stock, and what you can pay for.
        int qty = Math.min(Math.min(requested, available), affordable);
        if (qty <= 0) {
            p.sendSystemMessage(Msg.shop("You can't afford any " + name + "."));
            Sfx.play(p, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        // Example: 3 units at 300 each cost 900.
        long cost = price * qty;

        // Check-and-deduct; fails if the balance is too low.
        if (!bm.withdraw(p.getUUID(), cost)) {
            p.sendSystemMessage(Msg.shop("You can't afford that."));
            Sfx.play(p, SoundEvents.VILLAGER_NO, 0.8f);
            return;
        }
        stock.take(item, qty);
        deliver(p, item, qty);

        p.sendSystemMessage(Msg.shop("Bought " + qty + "x " + name + " for " + cost + " coins."));
        Sfx.play(p, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.2f);
    }

    /** Deliver {@code qty} of {@code item} to the player, splitting into max-stack chunks (inventory, else drop). */
    private void deliver(ServerPlayer p, Item item, int qty) {
        int maxStack = new ItemStack(item).getMaxStackSize();
        int remaining = qty;
        while (remaining > 0) {
            // Example: 100 units of an item that stacks to 64 are delivered as 64 then 36.
            int chunk = Math.min(remaining, maxStack);
            ItemStack give = new ItemStack(item, chunk);
            ItemDelivery.giveOrDrop(p, give);
            remaining -= chunk;
        }
    }

    // --- Lockdown: no inventory movement at all -------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicks never reach here, because clicked doesn't call super; this returns EMPTY
        // for any other caller.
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
        // Empties the display container after closing, so no shop item stays in it.
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            display.place(i, ItemStack.EMPTY);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // A menu with no owner stays open for anyone.
        return owner == null || player == owner;
    }

    /** One of the shop's 54 read-only display slots — pure display, no pickup, no placement. */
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

package com.cyveto.util;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * A vanilla anvil used purely as a name prompt: the player types into the rename box and clicks the
 * result to search. The input slot holds a dummy paper; the result slot holds the click button.
 */
public final class SearchAnvilMenu extends AnvilMenu {
    /**
     * Anvil slots 0 and 1 are inputs and slot 2 is the result.
     */
    private static final int RESULT_SLOT = 2;

    private final ServerPlayer owner;
    private final BiConsumer<ServerPlayer, String> onSearch;
    /**
     * An empty query shows "Show all".
     */
    private String query = "";

    /** Open an anvil name-prompt for {@code player}; {@code onSearch} receives the typed query. */
    public static void open(ServerPlayer player, String title, BiConsumer<ServerPlayer, String> onSearch) {
        // The factory's player is the one the menu is opened for, which is a ServerPlayer.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new SearchAnvilMenu(id, inv, (ServerPlayer) p,
                onSearch), GuiText.title(title, ChatFormatting.GOLD)));
    }

    private SearchAnvilMenu(int containerId, Inventory inventory, ServerPlayer owner,
            BiConsumer<ServerPlayer, String> onSearch) {
        super(containerId, inventory);
        this.owner = owner;
        this.onSearch = onSearch;
        ItemStack hint = new ItemStack(Items.PAPER);
        hint.set(DataComponents.CUSTOM_NAME, Component.literal("")); // so the rename box starts empty
        hint.set(DataComponents.LORE, new ItemLore(
                List.of(GuiText.flat("Type a name above, then click the result", ChatFormatting.GRAY))));
        // The anvil's rename box is usable only while input slot 0 holds an item.
        this.inputSlots.setItem(0, hint);
        createResult();
    }

    @Override
    public boolean setItemName(String name) {
        // The name is stored untrimmed, so onSearch gets surrounding spaces as typed. Only the
        // label trims them.
        this.query = name == null ? "" : name;
        createResult(); // live-update the result label as the player types
        return true;
    }

    @Override
    public void createResult() {
        // Field initializers run after super(), so this can be reached during construction with
        // resultSlots or query still null.
        if (this.resultSlots == null) {
            return;
        }
        String q = query == null ? "" : query.trim();
        ItemStack result = new ItemStack(Items.COMPASS);
        result.set(DataComponents.CUSTOM_NAME,
                GuiText.title(q.isEmpty() ? "Show all" : "Search: " + q, ChatFormatting.GREEN));
        result.set(DataComponents.LORE, new ItemLore(
                List.of(GuiText.flat("Click to search", ChatFormatting.YELLOW))));
        this.resultSlots.setItem(0, result);
        // Sends the new label to the client without waiting for the next tick's sync.
        broadcastChanges();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Super is never called, so there is no XP cost and the paper can't be taken. Clicks from
        // anyone but the opener do nothing.
        if (player instanceof ServerPlayer serverPlayer && serverPlayer == owner) {
            if (slotId == RESULT_SLOT) {
                onSearch.accept(serverPlayer, query);
            }
            return; // ignore clicks in the input/player slots and any other player
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}

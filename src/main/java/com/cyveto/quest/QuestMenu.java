/*
 * Shows one player's current quest set in a 9x3 chest-style menu above their own inventory and
 * claims quests on click. populate clears the 27 display slots, then places a banner in slot 4,
 * the active quests centered in the middle row and filler everywhere else, recording in slotQuest
 * which quest each slot holds. clicked never calls the base handler. It claims through
 * QuestManager when the slot maps to a quest and reports the result with a message and a sound.
 * refresh then rebuilds and resends the whole menu. Shift-click, collect-all and drag are turned
 * off.
 */
package com.cyveto.quest;

import com.cyveto.util.GuiText;
import com.cyveto.util.Msg;
import com.cyveto.util.ReadOnlyContainer;
import com.cyveto.util.Sfx;

import java.util.List;

import net.minecraft.ChatFormatting;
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

/**
 * Quest browser: shows the player's current quest set with progress, and claims a completed
 * quest when its slot is clicked.
 */
public final class QuestMenu extends AbstractContainerMenu {
	private static final int CONTAINER_SIZE = 27;

	/**
	 * May be null; stillValid then accepts any player, and the constructor skips populate.
	 */
	private final ServerPlayer owner;
	private final ReadOnlyContainer display = new ReadOnlyContainer(CONTAINER_SIZE);
	/**
	 * Indexed by container slot in step with display; null means the slot holds no quest.
	 */
	private final Quest[] slotQuest = new Quest[CONTAINER_SIZE];

	public static void open(ServerPlayer player) {
		player.openMenu(new SimpleMenuProvider(
				(id, inv, p) -> new QuestMenu(id, inv, (ServerPlayer) p),
				GuiText.title("Quests", ChatFormatting.DARK_PURPLE)));
	}

	private QuestMenu(int containerId, Inventory playerInv, ServerPlayer owner) {
		super(MenuType.GENERIC_9x3, containerId);
		this.owner = owner;

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Display slots are added first, so menu slot ids 0–26 equal container indices,
				// which clicked relies on when it looks up slotQuest.
				addSlot(new DisplaySlot(display, col + row * 9, 8 + col * 18, 18 + row * 18));
			}
		}
		// Player inventory rows start at y 85 and the hotbar at y 143.
		int py = 103 - 18;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, py + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(playerInv, col, 8 + col * 18, 161 - 18));
		}

		// populate reads QuestManager through the server, so it only runs when a server is
		// reachable.
		if (owner != null && owner.getServer() != null) {
			populate();
		}
	}

	// -------------------------------------------------------------------------
	// Display building
	// -------------------------------------------------------------------------

	private static Component progressBar(int current, int target) {
		int width = 10;
		// For example, 7 of 20 gives floor(3.5) = 3 filled and 7 empty cells, then " 7 / 20". A
		// target of 0 or less fills all ten cells, and negative progress clamps to none.
		int filled = target <= 0 ? width : Math.max(0, Math.min(width, (int) Math.floor((double) current / target * width)));
		return Component.empty()
				.append(Component.literal("▰".repeat(filled))
						.setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withItalic(false)))
				.append(Component.literal("▱".repeat(width - filled))
						.setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GRAY).withItalic(false)))
				.append(Component.literal(" " + Math.min(current, target) + " / " + target)
						.setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW).withItalic(false)));
	}

	private static Item icon(Quest.Type type) {
		return switch (type) {
			case SELL -> Items.EMERALD;
			case LIST -> Items.WRITABLE_BOOK;
			case BUY -> Items.CHEST;
			case BALANCE -> Items.GOLD_BLOCK;
			case CLAN -> Items.SHIELD;
		};
	}

	private void populate() {
		// Clearing both arrays first stops quests from an earlier set lingering after the tier
		// advances.
		for (int i = 0; i < CONTAINER_SIZE; i++) {
			display.place(i, ItemStack.EMPTY);
			slotQuest[i] = null;
		}

		MinecraftServer server = owner.getServer();
		QuestManager quests = QuestManager.get(server);
		int tier = quests.tierOf(owner.getUUID());
		List<Quest> active = quests.activeQuests(owner.getUUID());
		long done = active.stream().filter(q -> quests.isClaimed(owner.getUUID(), q)).count();

		// Banner in the top-center slot showing the current set and how much of it is done.
		display.place(4, GuiText.button(Items.NETHER_STAR,
				GuiText.title("Quest Set " + (tier + 1) + " / " + Quests.setCount(), ChatFormatting.GOLD),
				GuiText.kv("Completed", done + " / " + active.size(), ChatFormatting.AQUA),
				Component.empty(),
				GuiText.flat("Claim all to unlock the next set", ChatFormatting.GRAY)));

		// The current set of quests occupies the middle row, centered.
		int slot = 9 + Math.max(0, (9 - active.size()) / 2);
		// With 3 quests the row starts at 9 + 3 = 12 and fills slots 12–14; with 9 or more quests
		// it starts at 9.
		for (Quest quest : active) {
			int progress = quests.currentProgress(server, owner.getUUID(), quest);
			boolean complete = progress >= quest.target();
			boolean claimed = quests.isClaimed(owner.getUUID(), quest);
			// Claimed takes precedence over complete, so a claimed quest never shows the claim
			// prompt.
			Component status = claimed ? GuiText.flat("Claimed", ChatFormatting.DARK_GRAY)
					: complete ? GuiText.title("Click to claim!", ChatFormatting.GREEN)
					: GuiText.flat("In progress", ChatFormatting.GRAY);
			ItemStack item = GuiText.button(icon(quest.type()),
					GuiText.title(quest.title(), ChatFormatting.GOLD),
					GuiText.flat(quest.description(), ChatFormatting.GRAY),
					Component.empty(),
					progressBar(progress, quest.target()),
					GuiText.kv("Reward", quest.reward() + " coins", ChatFormatting.GOLD),
					Component.empty(),
					status);
			display.place(slot, item);
			slotQuest[slot] = quest;
			slot++;
		}

		for (int i = 0; i < CONTAINER_SIZE; i++) {
			// Any slot still empty, including unused middle-row slots, gets filler with no
			// slotQuest entry, so clicking it only refreshes the menu.
			if (display.getItem(i).isEmpty()) {
				display.place(i, GuiText.filler());
			}
		}
	}

	private void refresh() {
		// Clears the cursor, then rebuilds and pushes every slot and the carried stack, so the
		// client drops any item move it predicted.
		setCarried(ItemStack.EMPTY);
		populate();
		broadcastChanges();
		sendAllDataToRemote();
	}

	// -------------------------------------------------------------------------
	// AbstractContainerMenu overrides
	// -------------------------------------------------------------------------

	@Override
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		// Clicks seen without a server player, as on the client, are ignored outright.
		if (!(player instanceof ServerPlayer clicker) || clicker.getServer() == null) {
			return;
		}

		if (slotId >= 0 && slotId < CONTAINER_SIZE && slotQuest[slotId] != null) {
			Quest quest = slotQuest[slotId];
			QuestManager quests = QuestManager.get(clicker.getServer());
			int tierBefore = quests.tierOf(clicker.getUUID());
			// Checked first so an already claimed quest gets its own message; claim would just
			// return false for it.
			if (quests.isClaimed(clicker.getUUID(), quest)) {
				clicker.sendSystemMessage(Msg.quest("You already claimed " + quest.title() + "."));
				Sfx.play(clicker, SoundEvents.VILLAGER_NO, 0.8f);
			} else if (quests.claim(clicker.getServer(), clicker.getUUID(), quest)) {
				clicker.sendSystemMessage(Msg.quest("Completed " + quest.title() + "! +" + quest.reward() + " coins."));
				Sfx.play(clicker, SoundEvents.PLAYER_LEVELUP, 1f);
				if (quests.tierOf(clicker.getUUID()) > tierBefore) {
					clicker.sendSystemMessage(Msg.quest("Quest set complete! New quests unlocked."));
				}
			} else {
				// claim also returns false for a quest outside the current tier, and that case
				// lands in this branch too.
				clicker.sendSystemMessage(Msg.quest(quest.title() + " isn't complete yet."));
				Sfx.play(clicker, SoundEvents.VILLAGER_NO, 0.8f);
			}
		}

		// Runs after every server-side click, whether or not it hit a quest slot, so the client
		// view is resynced.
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
	public boolean stillValid(Player player) {
		return owner == null || player == owner;
	}

	/**
	 * Display slots refuse both taking and placing items.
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

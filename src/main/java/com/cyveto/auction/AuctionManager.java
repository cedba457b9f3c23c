package com.cyveto.auction;

import com.cyveto.economy.BalanceManager;
import com.cyveto.economy.MailboxManager;
import com.cyveto.economy.Tax;
import com.cyveto.quest.Quest;
import com.cyveto.quest.QuestManager;
import com.cyveto.util.ItemDelivery;
import com.cyveto.util.Msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-persisted auction house. Listings live in the overworld's data storage so they
 * survive restarts. Prices are charged via BalanceManager; a 10% tax is paid by the
 * seller. Expired or cancelled listings are returned via MailboxManager.
 */
public final class AuctionManager extends SavedData {

    /**
     * Key of the save file in overworld data storage. Renaming it orphans existing listings.
     */
    private static final String DATA_NAME = "civ_auctions";

    /** 48-hour listing duration. */
    private static final long LISTING_DURATION_MS = 1000L * 60 * 60 * 48;

    /** Maximum simultaneous active listings per player. */
    private static final int MAX_LISTINGS_PER_PLAYER = 10;

    /**
     * LinkedHashMap keeps insertion order, and ids only increase, so display order is listing-id
     * order.
     */
    private final Map<Long, Listing> listings = new LinkedHashMap<>();
    private long nextId = 1L;

    public static AuctionManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Always the overworld's storage, so every caller gets one shared instance per server.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AuctionManager::new, AuctionManager::load, null), DATA_NAME);
    }

    private AuctionManager() {
    }

    private static AuctionManager load(CompoundTag tag, HolderLookup.Provider registries) {
        AuctionManager manager = new AuctionManager();
        // A missing "NextId" reads as 0. Clamping to 1 keeps ids starting at 1, which matches the
        // commands' minimum id argument.
        manager.nextId = Math.max(1L, tag.getLong("NextId"));
        ListTag list = tag.getList("Listings", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Listing listing = Listing.load(list.getCompound(i), registries);
            // A stack that fails to parse loads as EMPTY. Such listings are dropped here rather
            // than kept as unbuyable entries.
            if (!listing.getStack().isEmpty()) {
                manager.listings.put(listing.getId(), listing);
            }
        }
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("NextId", nextId);
        ListTag list = new ListTag();
        for (Listing listing : listings.values()) {
            list.add(listing.save(registries));
        }
        tag.put("Listings", list);
        return tag;
    }

    /** Snapshot copy of the active listings, for display. */
    public List<Listing> getActiveListings() {
        return new ArrayList<>(listings.values());
    }

    /** Looks up a single listing by id, or null if it no longer exists. */
    public Listing getListing(long id) {
        return listings.get(id);
    }

    /**
     * Linear scan over all listings. Used only for the per-player cap.
     */
    private long countListings(UUID seller) {
        return listings.values().stream().filter(l -> l.getSeller().equals(seller)).count();
    }

    /** @return a Result with success + the new listing id on success, or failure + reason. */
    public Result sell(ServerPlayer seller, ItemStack stack, long price) {
        if (stack.isEmpty()) {
            return Result.fail("You must hold an item to sell.");
        }
        if (price <= 0) {
            return Result.fail("Price must be positive.");
        }
        if (countListings(seller.getUUID()) >= MAX_LISTINGS_PER_PLAYER) {
            return Result.fail("You already have " + MAX_LISTINGS_PER_PLAYER + " active listings.");
        }

        // Charge a 5% listing fee up-front.
        MinecraftServer server = seller.getServer();
        if (server == null) {
            return Result.fail("Cannot list right now.");
        }
        long fee = Tax.listingFee(price);
        // The fee is taken before the listing exists. If the seller cannot pay, nothing is created
        // and the price stays unreserved.
        if (fee > 0 && !BalanceManager.get(server).withdraw(seller.getUUID(), fee)) {
            return Result.fail("You need " + fee + " coins for the 5% listing tax.");
        }

        // Ids are never reused. nextId is saved with the listings so restarts keep counting
        // upward.
        long id = nextId++;
        // Expiry uses wall-clock time, so listings also age while the server is offline. Example:
        // 48 h is 172,800,000 ms.
        long expiresAt = System.currentTimeMillis() + LISTING_DURATION_MS;
        Listing listing = new Listing(id, seller.getUUID(), seller.getGameProfile().getName(),
                stack.copy(), price, expiresAt);
        listings.put(id, listing);
        setDirty();

        QuestManager.get(server).addProgress(seller.getUUID(), Quest.Type.LIST, 1);

        return Result.ok("Listed " + stack.getCount() + "x " + stack.getHoverName().getString()
                + " for " + price + " coins (id " + id + "). Listing tax: " + fee + " coins.");
    }

    /**
     * @return Result success = item delivered to buyer; failure = reason.
     *         The seller is paid immediately; the buyer must have sufficient balance.
     */
    public Result buy(ServerPlayer buyer, long id, BalanceManager balances) {
        Listing listing = listings.get(id);
        if (listing == null) {
            return Result.fail("Listing " + id + " no longer exists.");
        }
        if (listing.getSeller().equals(buyer.getUUID())) {
            return Result.fail("That is your own listing. Use /ah cancel " + id + ".");
        }
        // The buyer is charged first. A failed withdrawal returns before any deposit or removal,
        // so no state changes.
        if (!balances.withdraw(buyer.getUUID(), listing.getPrice())) {
            return Result.fail("You need " + listing.getPrice() + " coins.");
        }
        balances.deposit(listing.getSeller(), Tax.sellerProceeds(listing.getPrice()));
        // Removed only after payment succeeds, so one listing can be sold only once.
        listings.remove(id);
        setDirty();

        // Deliver the item to the buyer.
        ItemDelivery.giveOrDrop(buyer, listing.getStack());

        // Notify the seller if online.
        MinecraftServer server = buyer.getServer();
        if (server != null) {
            ServerPlayer seller = server.getPlayerList().getPlayer(listing.getSeller());
            if (seller != null) {
                seller.sendSystemMessage(Msg.auction(buyer.getGameProfile().getName()
                        + " bought your " + listing.getStack().getHoverName().getString()
                        + " for " + listing.getPrice() + " coins (you got "
                        + Tax.sellerProceeds(listing.getPrice()) + " after 10% tax)."));
            }
        }
        return Result.ok("Bought " + listing.getStack().getCount() + "x "
                + listing.getStack().getHoverName().getString()
                + " for " + listing.getPrice() + " coins.");
    }

    /** Only the seller can cancel, and only active listings. The item is queued as a return. */
    public Result cancel(ServerPlayer player, long id, MailboxManager mailbox) {
        // Any listing still in the map counts as active, because expired ones are removed by the
        // sweep.
        Listing listing = listings.get(id);
        if (listing == null) {
            return Result.fail("Listing " + id + " does not exist.");
        }
        if (!listing.getSeller().equals(player.getUUID())) {
            return Result.fail("That is not your listing.");
        }
        listings.remove(id);
        setDirty();
        // The stack goes to the mailbox, not the inventory, and is delivered on the player's next
        // login. No listing fee is returned here.
        mailbox.queue(listing.getSeller(), listing.getStack());
        return Result.ok("Listing " + id + " cancelled. Claim it in /ah → Returns.");
    }

    /**
     * Sweeps expired listings; their items are queued as returns to the sellers. Called
     * periodically by the server tick event.
     *
     * @return number of listings expired.
     */
    public int sweepExpired(MinecraftServer server, MailboxManager mailbox) {
        long now = System.currentTimeMillis();
        // Expired entries are collected first and removed afterwards. Removing while iterating the
        // map's values would throw ConcurrentModificationException.
        List<Listing> expired = new ArrayList<>();
        for (Listing listing : listings.values()) {
            if (listing.getExpiresAt() <= now) {
                expired.add(listing);
            }
        }
        for (Listing listing : expired) {
            listings.remove(listing.getId());
            mailbox.queue(listing.getSeller(), listing.getStack());
            ServerPlayer seller = server.getPlayerList().getPlayer(listing.getSeller());
            if (seller != null) {
                seller.sendSystemMessage(Msg.auction("Listing " + listing.getId()
                        + " expired. Claim it in /ah → Returns."));
            }
        }
        // Marked dirty only when something changed, so idle sweeps cause no save.
        if (!expired.isEmpty()) {
            setDirty();
        }
        return expired.size();
    }

    /** Result of a buy/sell/cancel call. */
    public record Result(boolean success, String message) {
        static Result ok(String message) {
            return new Result(true, message);
        }

        static Result fail(String message) {
            return new Result(false, message);
        }
    }
}

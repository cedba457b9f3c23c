/*
 * Holds a fixed, in-memory table of quests built once in a static initializer, where each entry is
 * created through add with a tier, id, display text, quest type, numeric target and coin reward.
 * The table covers tiers 0 to 5 with five quests in each, and higher tiers raise both targets and
 * rewards. Every lookup is a linear scan over the single shared list: all returns it directly,
 * maxTier and setCount derive the tier range from it, and byTier filters it into a fresh list.
 */
package com.cyveto.quest;

import java.util.ArrayList;
import java.util.List;

/** The quest table. Lower tiers are early-game goals; higher tiers raise the targets and rewards. */
public final class Quests {
    /**
     * Shared list in insertion order, filled only by the static block, so table order is tier
     * order and byTier results keep the order the rows were added.
     */
    private static final List<Quest> ALL = new ArrayList<>();

    static {
        // Tier 0
        add(0, "t0_sell", "First Sales", "Sell items to the server", Quest.Type.SELL, 16, 150);
        add(0, "t0_list", "To Market", "List items on the auction house", Quest.Type.LIST, 3, 150);
        add(0, "t0_buy", "Window Shopping", "Buy from player shops", Quest.Type.BUY, 5, 150);
        // For BALANCE quests the target is a coin amount rather than an item count, matching the
        // figure in the description, here 1000.
        add(0, "t0_bal", "Pocket Money", "Hold 1,000 coins at once", Quest.Type.BALANCE, 1000, 200);
        add(0, "t0_clan", "Find Your People", "Join or create a clan", Quest.Type.CLAN, 1, 150);
        // Tier 1
        add(1, "t1_sell", "Steady Supplier", "Sell 64 items to the server", Quest.Type.SELL, 64, 300);
        add(1, "t1_list", "Stall Owner", "List 10 items on the auction house", Quest.Type.LIST, 10, 300);
        add(1, "t1_buy", "Regular Customer", "Buy 25 items from player shops", Quest.Type.BUY, 25, 300);
        add(1, "t1_bal", "Saver", "Hold 5,000 coins at once", Quest.Type.BALANCE, 5000, 400);
        add(1, "t1_sell2", "Bulk Seller", "Sell 150 items to the server", Quest.Type.SELL, 150, 400);
        // Tier 2
        add(2, "t2_sell", "Wholesaler", "Sell 400 items to the server", Quest.Type.SELL, 400, 600);
        add(2, "t2_list", "Auction Regular", "List 30 items on the auction house", Quest.Type.LIST, 30, 500);
        add(2, "t2_buy", "Big Spender", "Buy 75 items from player shops", Quest.Type.BUY, 75, 500);
        add(2, "t2_bal", "Coin Hoarder", "Hold 25,000 coins at once", Quest.Type.BALANCE, 25000, 800);
        add(2, "t2_list2", "Market Mogul", "List 60 items on the auction house", Quest.Type.LIST, 60, 600);
        // Tier 3
        add(3, "t3_sell", "Industrialist", "Sell 1,000 items to the server", Quest.Type.SELL, 1000, 1000);
        add(3, "t3_buy", "Patron", "Buy 150 items from player shops", Quest.Type.BUY, 150, 800);
        add(3, "t3_bal", "Rich", "Hold 100,000 coins at once", Quest.Type.BALANCE, 100000, 1500);
        add(3, "t3_list", "Auction Baron", "List 120 items on the auction house", Quest.Type.LIST, 120, 1000);
        add(3, "t3_sell2", "Mass Producer", "Sell 2,500 items to the server", Quest.Type.SELL, 2500, 1500);
        // Tier 4
        add(4, "t4_sell", "Empire Builder", "Sell 5,000 items to the server", Quest.Type.SELL, 5000, 2500);
        add(4, "t4_buy", "Connoisseur", "Buy 300 items from player shops", Quest.Type.BUY, 300, 1500);
        add(4, "t4_bal", "Wealthy", "Hold 500,000 coins at once", Quest.Type.BALANCE, 500000, 4000);
        add(4, "t4_list", "Auction Tycoon", "List 250 items on the auction house", Quest.Type.LIST, 250, 2000);
        add(4, "t4_buy2", "Whale", "Buy 600 items from player shops", Quest.Type.BUY, 600, 2500);
        // Tier 5
        add(5, "t5_sell", "Tycoon Supreme", "Sell 10,000 items to the server", Quest.Type.SELL, 10000, 5000);
        add(5, "t5_list", "Grand Auctioneer", "List 500 items on the auction house", Quest.Type.LIST, 500, 4000);
        add(5, "t5_buy", "Legendary Buyer", "Buy 1,000 items from player shops", Quest.Type.BUY, 1000, 4000);
        add(5, "t5_bal", "Millionaire", "Hold 1,000,000 coins at once", Quest.Type.BALANCE, 1000000, 10000);
        add(5, "t5_sell2", "Civilization Pillar", "Sell 25,000 items to the server", Quest.Type.SELL, 25000, 10000);
    }

    private Quests() {
    }

    /**
     * Reorders the arguments for the Quest constructor, which takes the id before the tier, so
     * each table row can lead with its tier.
     */
    private static void add(int tier, String id, String title, String desc, Quest.Type type, int target, long reward) {
        ALL.add(new Quest(id, tier, title, desc, type, target, reward));
    }

    /**
     * Returns the backing list itself, not a copy, so any change a caller makes shows up in every
     * later lookup.
     */
    public static List<Quest> all() {
        return ALL;
    }

    /** Highest tier present in the table (the last tier that carries quests). */
    public static int maxTier() {
        // Starting at 0 means an empty table reports tier 0; with the current rows the scan ends
        // at 5.
        int max = 0;
        for (Quest q : ALL) max = Math.max(max, q.tier());
        return max;
    }

    /** Number of quest sets (tiers 0..maxTier). */
    public static int setCount() {
        // Assumes tiers are numbered from 0 without gaps; with the current table this gives 6.
        return maxTier() + 1;
    }

    /**
     * Builds a new list on each call by scanning the whole table; a tier with no quests, such as
     * -1 or 6 here, yields an empty list.
     */
    public static List<Quest> byTier(int tier) {
        List<Quest> result = new ArrayList<>();
        for (Quest q : ALL) {
            if (q.tier() == tier) result.add(q);
        }
        return result;
    }
}

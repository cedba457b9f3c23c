package com.cyveto.quest;

/**
 * A single quest definition. {@code tier} is a {@link Quests} tier index — a player sees only
 * the quests of their current tier, and claiming them all advances to the next tier. Claims
 * are keyed by {@code id}. {@code reward} is paid in coins on claim.
 */
public record Quest(String id, int tier, String title, String description, Type type, int target, long reward) {

	/**
	 * SELL, LIST and BUY are counted through addProgress. BALANCE and CLAN read live state
	 * instead.
	 */
	public enum Type {
		SELL,
		LIST,
		BUY,
		BALANCE,  // reach a coin balance (absolute, not incremental)
		CLAN      // be a member of a clan
	}
}

/*
 * Adapts a shop block entity to the vanilla Merchant interface so buyers see its offers on a
 * merchant trade screen. openFor snapshots the shop into MerchantOffers with buildOffers, opens
 * ShopMerchantMenu and, only if the menu opened, sends that offer list to the client. The list
 * then stays as built unless overrideOffers replaces it; the remaining Merchant methods return
 * fixed values or do nothing.
 */
package com.cyveto.shop;

import com.cyveto.util.GuiText;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Buyer-facing shop GUI. Opens a vanilla merchant screen whose left panel shows the shop's
 * items, each listed with a gold nugget as its placeholder cost.
 */
public final class ShopMerchant implements Merchant {
    private final Level level;
    private final BlockPos pos;
    /**
     * Set and read only through the Merchant API methods below.
     */
    private Player tradingPlayer;
    private MerchantOffers offers = new MerchantOffers();

    public ShopMerchant(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * Looked up by position on each call, returning null when the block entity is missing or is
     * not a shop.
     */
    public ShopBlockEntity shop() {
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof ShopBlockEntity shop ? shop : null;
    }

    /** Build the merchant offer list from a shop's current state. */
    public static MerchantOffers buildOffers(ShopBlockEntity shop) {
        MerchantOffers list = new MerchantOffers();
        // A missing shop yields an empty list rather than null.
        if (shop == null) return list;
        List<ShopOffer> shopOffers = shop.getOffers();
        for (int i = 0; i < shopOffers.size(); i++) {
            ShopOffer offer = shopOffers.get(i);
            // Skipped offers shift later ones down, so a merchant offer index matches the shop
            // offer index only when no earlier offer has an empty item.
            if (offer.getItem().isEmpty()) continue;
            ItemStack result = offer.getItem().copy();
            // Stamp the current price and stock into the result's lore.
            result.set(DataComponents.LORE, new ItemLore(List.of(
                    GuiText.kv("Price", offer.getPrice() + " coins", ChatFormatting.GOLD),
                    GuiText.kv("Stock", String.valueOf(offer.getStock()), ChatFormatting.AQUA),
                    Component.empty(),
                    GuiText.title("Click to buy (pays from /balance)", ChatFormatting.YELLOW))));
            // Max uses is the stock floored at 1: stock 12 gives uses 0 of 12, while stock 0 gives
            // uses 1 of 1.
            int stock = Math.max(1, offer.getStock());
            // A sold-out offer is marked fully used so the merchant UI shows it as disabled.
            int uses = offer.getStock() <= 0 ? stock : 0;
            // Each offer costs one gold nugget with no second cost, and carries zero XP, price
            // multiplier and demand.
            list.add(new MerchantOffer(new ItemCost(Items.GOLD_NUGGET, 1), Optional.empty(),
                    result, uses, stock, 0, 0.0f, 0));
        }
        return list;
    }

    /** Open this shop's merchant screen for {@code player}. */
    public void openFor(ServerPlayer player) {
        // Offers are built before the menu opens so the menu and the packet share one list;
        // sendMerchantOffers sends them with level 0, XP 0, no progress bar and no restock flag.
        this.offers = buildOffers(shop());
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new ShopMerchantMenu(id, inv, this, pos),
                        GuiText.title("Shop", ChatFormatting.DARK_PURPLE)))
                .ifPresent(id -> player.sendMerchantOffers(id, this.offers, 0, 0, false, false));
    }

    // --- Merchant API --------------------------------------------------------------------

    @Override
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // No gossip/XP for custom shops.
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
    }

    @Override
    public int getVillagerXp() {
        return 0;
    }

    @Override
    public void overrideXp(int xp) {
    }

    @Override
    public boolean showProgressBar() {
        return false;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    public boolean isClientSide() {
        // Reports the side of the level this merchant was built with.
        return level.isClientSide;
    }
}

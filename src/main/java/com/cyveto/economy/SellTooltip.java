package com.cyveto.economy;

import com.cyveto.util.GuiText;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Shows a "Sells for" line for any item that has a Civ sell price.
 * Client-side only, driven by {@link SellPrices}.
 */
@EventBusSubscriber(modid = "civ", value = Dist.CLIENT)
public final class SellTooltip {

    private SellTooltip() {}

    /**
     * Registered on the client bus through the class annotation, which needs this handler to stay
     * static.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        long unit = SellPrices.priceOf(stack);
        if (unit <= 0L) return;
        // Shows the price of one item, not of the whole stack.
        event.getToolTip().add(GuiText.kv("Sells for", unit + " coins", ChatFormatting.GOLD));
    }
}

/*
 * Routes a right-click on a shop block: an unowned shop is claimed by the clicking player, the
 * owner gets the config menu, and anyone else gets the buyer's merchant screen.
 */
package com.cyveto.shop;

import com.cyveto.util.GuiText;
import com.cyveto.util.Msg;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;

/** Right-click routing for the shop block: claim it, configure it, or browse it. */
public final class ShopInteractions {
    private ShopInteractions() {
    }

    public static void open(ServerPlayer player, BlockPos pos) {
        var be = player.level().getBlockEntity(pos);
        if (!(be instanceof ShopBlockEntity shop)) return;

        if (shop.getOwner() == null) {
            shop.setOwner(player.getUUID());
            player.sendSystemMessage(Msg.shop(
                    "You now own this shop. Right-click it to configure offers."));
            // Claiming ends the interaction, so the new owner must click again to open the config
            // menu.
            return;
        }
        if (shop.getOwner().equals(player.getUUID())) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new ShopConfigMenu(id, inv, (ServerPlayer) p, pos),
                    GuiText.title("Shop Config", ChatFormatting.DARK_PURPLE)));
        } else {
            // A fresh ShopMerchant is created per open, so its offers are built from the shop as
            // it stands at that moment.
            new ShopMerchant(player.level(), pos).openFor(player);
        }
    }
}

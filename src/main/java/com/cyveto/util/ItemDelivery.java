package com.cyveto.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** Hands server-built items to a player, dropping at their feet what doesn't fit. */
public final class ItemDelivery {
    private ItemDelivery() {
    }

    /** Put {@code stack} in the player's inventory; any overflow is dropped next to them. */
    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // A copy is added because Inventory.add shrinks its argument, and the caller's stack must
        // stay as given.
        ItemStack remaining = stack.copy();
        player.getInventory().add(remaining); // mutates remaining down to whatever didn't fit
        if (!remaining.isEmpty()) {
            ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(),
                    remaining);
            // The drop waits 10 ticks before it can be picked up.
            drop.setPickUpDelay(10);
            player.level().addFreshEntity(drop);
        }
    }
}

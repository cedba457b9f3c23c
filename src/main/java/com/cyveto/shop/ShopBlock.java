/*
 * Declares the shop block, which holds a ShopBlockEntity at its position and opens the shop when
 * it is right-clicked with an empty hand.
 */
package com.cyveto.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The player shop block; a right-click is routed through {@link ShopInteractions}. */
public final class ShopBlock extends Block implements EntityBlock {
    public ShopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed shop block gets its own entity, which holds that shop's owner and offers.
        return new ShopBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The shop is opened only on the server; on the client this does nothing.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            ShopInteractions.open(serverPlayer, pos);
        }
        // SUCCESS is returned on both sides so the click counts as handled.
        return InteractionResult.SUCCESS;
    }
}

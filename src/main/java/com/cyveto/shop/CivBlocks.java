/*
 * Declares the deferred registers for the shop block, its block item and its block-entity type
 * under the civ namespace, and hooks all three to the mod event bus. Each entry is a supplier that
 * resolves only when its registry fires, so register must run during mod setup, before those
 * registration events.
 */
package com.cyveto.shop;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All block + block-entity + item registration for the shop block. */
public final class CivBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("civ");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("civ");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "civ");

    public static final DeferredBlock<ShopBlock> SHOP = BLOCKS.register("shop",
            () -> new ShopBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> SHOP_ITEM = ITEMS.registerSimpleBlockItem("shop", SHOP);

    /**
     * The block-entity type is built lazily inside the supplier, so SHOP.get() runs only after the
     * block itself exists; the type accepts the shop block alone.
     */
    public static final Supplier<BlockEntityType<ShopBlockEntity>> SHOP_BE = BLOCK_ENTITIES.register("shop",
            () -> BlockEntityType.Builder.of(ShopBlockEntity::new, SHOP.get()).build(null));

    private CivBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
    }
}

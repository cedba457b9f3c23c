// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType, written for this project.
package net.minecraft.world.inventory;

/**
 * Plain markers without factories, unlike Minecraft's registered types.
 */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>();
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>();
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>();
}

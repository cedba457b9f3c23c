// Stand-in for Minecraft's net.minecraft.world.item.Item, written for this project.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The item's name made from its id: "gold_nugget" -> "Gold Nugget". */
    public Component getName(ItemStack stack) {
        // Minecraft gives a translatable name from the item's description id, but this stub builds
        // a literal from the id path, and gives "Air" when the item is unregistered.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "air" : id.getPath()).split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return Component.literal(name.toString());
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}

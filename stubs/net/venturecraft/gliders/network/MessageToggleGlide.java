// Stand-in for the Gliders mod's MessageToggleGlide.
package net.venturecraft.gliders.network;

import commonnetwork.networking.data.PacketContext;

import net.minecraft.world.item.ItemStack;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;

public class MessageToggleGlide {
    public static void handle(PacketContext<MessageToggleGlide> context) {
        ItemStack stack = CuriosTrinketsUtil.getInstance().getFirstFoundGlider(context.sender());
        if (stack != null) {
            stack.deployed = !stack.deployed;
        }
    }
}

// Stand-in for the Gliders mod's CuriosTrinketsUtil.
package net.venturecraft.gliders.common.compat.trinket;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class CuriosTrinketsUtil {
    private static final CuriosTrinketsUtil INSTANCE = new CuriosTrinketsUtil();
    public final Map<LivingEntity, ItemStack> worn = new WeakHashMap<>();

    public static CuriosTrinketsUtil getInstance() {
        return INSTANCE;
    }

    public ItemStack getFirstFoundGlider(LivingEntity entity) {
        return worn.get(entity);
    }
}

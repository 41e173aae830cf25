// Stand-in for the Gliders mod's GliderUtil.
package net.venturecraft.gliders.util;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;

public class GliderUtil {
    public static final Set<LivingEntity> BLOCKED = new HashSet<>();

    public static boolean isGliderActive(LivingEntity entity) {
        ItemStack stack = CuriosTrinketsUtil.getInstance().getFirstFoundGlider(entity);
        return stack != null && stack.deployed;
    }

    public static boolean isGlidingWithActiveGlider(LivingEntity entity) {
        return isGliderActive(entity) && !entity.onGround();
    }

    public static boolean isFlyingBlocked(LivingEntity entity) {
        return BLOCKED.contains(entity);
    }

    public static void onTickPlayerGlide(Level level, LivingEntity entity) {
        if (isGliderActive(entity) && entity.onGround()) {
            CuriosTrinketsUtil.getInstance().getFirstFoundGlider(entity).deployed = false;
        }
    }
}

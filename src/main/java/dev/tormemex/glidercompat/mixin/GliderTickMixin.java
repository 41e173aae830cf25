/*
 * Runs the fall-compat bookkeeping at the start of every glider tick, so the flight record
 * reflects the entity's state before that tick's glide logic runs.
 */
package dev.tormemex.glidercompat.mixin;

import dev.tormemex.glidercompat.GliderFallCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.venturecraft.gliders.util.GliderUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GliderUtil.class, remap = false)
public abstract class GliderTickMixin {
    /**
     * With require = 1, mixin application fails if onTickPlayerGlide cannot be matched.
     */
    @Inject(method = "onTickPlayerGlide", at = @At("HEAD"), require = 1, remap = false)
    private static void beforeGlide(Level level, LivingEntity entity, CallbackInfo info) {
        GliderFallCompat.beforeGliderTick(entity);
    }
}

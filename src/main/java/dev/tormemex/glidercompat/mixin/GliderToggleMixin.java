/*
 * Before a toggle-glide packet is handled, passes its sender to the compat code, which resets fall
 * distance if gliding and forgets the flight record.
 */
package dev.tormemex.glidercompat.mixin;

import commonnetwork.networking.data.PacketContext;

import dev.tormemex.glidercompat.GliderFallCompat;

import net.venturecraft.gliders.network.MessageToggleGlide;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MessageToggleGlide.class, remap = false)
public abstract class GliderToggleMixin {
    /**
     * With require = 1, mixin application fails if the handle method is not found.
     */
    @Inject(method = "handle", at = @At("HEAD"), require = 1, remap = false)
    private static void beforeToggle(PacketContext<MessageToggleGlide> context, CallbackInfo info) {
        GliderFallCompat.beforeManualToggle(context.sender());
    }
}

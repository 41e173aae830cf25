/*
 * After the grappling hook's movement payload has been applied for a server player, updates that
 * player's glide landing state and clears fall distance when gliding or just landed.
 */
package dev.tormemex.glidercompat.mixin;

import com.yyon.grapplinghook.network.serverbound.PlayerMovementC2SPayload;

import dev.tormemex.glidercompat.GliderFallCompat;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerMovementC2SPayload.class, remap = false)
public abstract class GrappleMovementMixin {
    @Inject(method = "lambda$process$0", at = @At("TAIL"), require = 1, remap = false)
    private void afterMovement(ServerPlayer player, CallbackInfo info) {
        // Only payloads whose entity id is the sender's own are handled; movement reported for any
        // other entity is ignored.
        if (((PlayerMovementC2SPayload) (Object) this).entityId() == player.getId()) {
            GliderFallCompat.afterGrappleMovement(player);
        }
    }
}

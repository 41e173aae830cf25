// Stand-in for the grappling hook mod's movement packet.
package com.yyon.grapplinghook.network.serverbound;

import net.minecraft.server.level.ServerPlayer;

public record PlayerMovementC2SPayload(int entityId, double dy, boolean onGround) {
    public void process(ServerPlayer player) {
        Runnable task = () -> {
            if (entityId == player.getId()) {
                player.fallDistance -= Math.min(dy, 0);
                player.onGround = onGround;
            }
        };
        task.run();
    }
}

// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

public class Level {
    public boolean clientSide;
    /**
     * Set directly here; Minecraft advances it each tick.
     */
    public long gameTime;

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }
}

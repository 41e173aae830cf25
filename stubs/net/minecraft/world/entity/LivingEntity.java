// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity {
    private static int lastId;
    private final int id = ++lastId;
    public Level level = new Level();
    public boolean onGround;
    /**
     * A plain flag here; Minecraft derives isPassenger from having a vehicle.
     */
    public boolean passenger;
    public float fallDistance;

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }
}

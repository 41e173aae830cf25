// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import java.util.Arrays;

public record DamageSource(String... tags) {
    /**
     * Matches plain tag strings, where Minecraft checks a TagKey on the damage type.
     */
    public boolean is(String tag) {
        return Arrays.asList(tags).contains(tag);
    }
}

/*
 * Cancels fall damage for entities that touch down from a glide, on the server only. A per-entity
 * Flight record is refreshed on each glider tick: while the entity glides it stores the current
 * tick, on the first grounded tick after gliding it also gets a landing tick, and otherwise it is
 * dropped. The grapple movement hook and the fall-damage handler read the same record and reset
 * fall distance or cancel the damage when the entity is gliding or landed this tick. A manual
 * glide toggle clears the record.
 */
package dev.tormemex.glidercompat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;
import net.venturecraft.gliders.util.GliderUtil;

@Mod(GliderFallCompat.MOD_ID)
public final class GliderFallCompat {
    public static final String MOD_ID = "tormemex_glider_fall_compat";
    /**
     * Keyed weakly, so an entry goes away once its entity is no longer referenced elsewhere; the
     * tick, grapple, toggle and damage paths all read and write it.
     */
    private static final Map<LivingEntity, Flight> FLIGHTS = new WeakHashMap<>();
    // Last tick the entity was seen gliding, and the tick it touched down (Long.MIN_VALUE while still airborne)
    private record Flight(ItemStack glider, Level level, long airborneTick, long landingTick) {}

    public GliderFallCompat() {
        // The class object is registered, not an instance, because the only handler is static.
        NeoForge.EVENT_BUS.register(GliderFallCompat.class);
    }

    private static ItemStack glider(LivingEntity entity) {
        return CuriosTrinketsUtil.getInstance().getFirstFoundGlider(entity);
    }

    private static boolean flying(LivingEntity entity) {
        return GliderUtil.isGlidingWithActiveGlider(entity) && !GliderUtil.isFlyingBlocked(entity)
                && !entity.isPassenger() && !(entity instanceof Player player && player.getAbilities().flying);
    }

    // True if the entity was gliding with the same glider in this or the previous tick
    private static boolean recent(Flight flight, LivingEntity entity, ItemStack stack, long gameTime) {
        // The glider is compared by identity and the level must match, so swapping gliders or
        // changing dimension breaks the chain; e.g. seen airborne at tick 100, this holds at 101
        // but not at 102.
        return flight != null && flight.glider == stack && flight.level == entity.level()
                && gameTime >= flight.airborneTick
                && gameTime - flight.airborneTick <= 1L;
    }

    // True if the entity landed from a glide during this tick
    private static boolean landing(Flight flight, LivingEntity entity, ItemStack stack, long gameTime) {
        return flight != null && flight.glider == stack && flight.level == entity.level()
                && entity.onGround() && flight.landingTick == gameTime;
    }

    public static void beforeGliderTick(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return;
        }
        long gameTime = entity.level().getGameTime();
        ItemStack stack = glider(entity);
        Flight flight = FLIGHTS.get(entity);
        if (flying(entity)) {
            FLIGHTS.put(entity, new Flight(stack, entity.level(), gameTime, Long.MIN_VALUE));
        } else if (entity.onGround() && GliderUtil.isGliderActive(entity) && recent(flight, entity, stack, gameTime)) {
            // The airborne tick is kept and the landing tick stamped, so later calls in this same
            // tick still see the landing.
            FLIGHTS.put(entity, new Flight(stack, entity.level(), flight.airborneTick, gameTime));
            entity.resetFallDistance();
        } else if (!landing(flight, entity, stack, gameTime)) {
            FLIGHTS.remove(entity);
        }
    }

    public static void afterGrappleMovement(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return;
        }
        // The record is updated first, so the check below uses the position after the grapple
        // moved the player.
        beforeGliderTick(entity);
        if (flying(entity) || landing(FLIGHTS.get(entity), entity, glider(entity),
                entity.level().getGameTime())) {
            entity.resetFallDistance();
        }
    }

    public static void beforeManualToggle(LivingEntity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        if (flying(entity)) {
            entity.resetFallDistance();
        }
        // After the record is cleared, recent and landing are false on the next grounded tick, so
        // that landing is not treated as the end of a glide.
        FLIGHTS.remove(entity);
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide() || !event.getSource().is(DamageTypeTags.IS_FALL)) {
            return;
        }
        // Fall damage taken while still gliding is cancelled outright, after refreshing the record
        // so the touchdown on the next tick is still recognized.
        if (flying(entity)) {
            beforeGliderTick(entity);
            event.setCanceled(true);
            entity.resetFallDistance();
            return;
        }
        long gameTime = entity.level().getGameTime();
        ItemStack stack = glider(entity);
        Flight flight = FLIGHTS.get(entity);
        // Either a landing already stamped this tick or one the glider tick has not processed yet;
        // the record is dropped in both branches, so this landing cannot cancel later fall damage.
        if (landing(flight, entity, stack, gameTime) || (entity.onGround() && GliderUtil.isGliderActive(entity)
                && recent(flight, entity, stack, gameTime))) {
            event.setCanceled(true);
            entity.resetFallDistance();
            FLIGHTS.remove(entity);
        } else {
            FLIGHTS.remove(entity);
        }
    }
}

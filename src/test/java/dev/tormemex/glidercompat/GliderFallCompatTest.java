/*
 * Checks the mod's fall-damage rules for a player who wears a deployed glider and has fallen 9
 * blocks. Each test drives the glider tick, a grapple movement packet or a glide toggle. It then
 * asserts whether a posted fall-damage event is canceled and whether fall distance is reset.
 */
package dev.tormemex.glidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yyon.grapplinghook.network.serverbound.PlayerMovementC2SPayload;

import commonnetwork.networking.data.PacketContext;

import host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;
import net.venturecraft.gliders.network.MessageToggleGlide;
import net.venturecraft.gliders.util.GliderUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GliderFallCompatTest {
    private final ServerPlayer player = new ServerPlayer();

    @BeforeEach
    void load() throws Exception {
        // Only the first call installs the Mixin transformer and the mod; later calls return at
        // once.
        Launcher.load();
        ItemStack glider = new ItemStack();
        glider.deployed = true;
        CuriosTrinketsUtil.getInstance().worn.put(player, glider);
        player.fallDistance = 9;
    }

    private boolean spared(String tag) {
        // True when a handler canceled the damage event, so the hit would not land.
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player, new DamageSource(tag))).isCanceled();
    }

    private void tick(long gameTime, boolean onGround) {
        player.level.gameTime = gameTime;
        player.onGround = onGround;
        GliderUtil.onTickPlayerGlide(player.level, player);
    }

    @Test
    void fallWhileGlidingIsSpared() {
        assertTrue(spared(DamageTypeTags.IS_FALL));
        assertEquals(0, player.fallDistance);
        assertFalse(spared("in_fire"));
        player.getAbilities().flying = true;
        // A flying player is not spared even with the glider still deployed.
        assertFalse(spared(DamageTypeTags.IS_FALL));
    }

    @Test
    void landingTickSparesOneFall() {
        tick(0, false);
        // This landing tick undeploys the glider, yet one fall event is still spared and the next
        // one is not.
        tick(1, true);
        assertEquals(0, player.fallDistance);
        assertTrue(spared(DamageTypeTags.IS_FALL));
        assertFalse(spared(DamageTypeTags.IS_FALL));
    }

    @Test
    void grappleMoveOfGlidingSenderResetsFall() {
        // Id plus one names another entity, so the stub skips it and 9 stays; for the sender the
        // stub alone would give 9 + 3 = 12, so the expected 0 comes from the reset.
        new PlayerMovementC2SPayload(player.getId() + 1, -3, false).process(player);
        assertEquals(9, player.fallDistance);
        new PlayerMovementC2SPayload(player.getId(), -3, false).process(player);
        assertEquals(0, player.fallDistance);
    }

    @Test
    void toggleInMidAirResetsFallAndEndsGrace() {
        tick(0, false);
        // A null sender finds no glider, so nothing toggles.
        MessageToggleGlide.handle(new PacketContext<>(null));
        MessageToggleGlide.handle(new PacketContext<>(player));
        assertEquals(0, player.fallDistance);
        MessageToggleGlide.handle(new PacketContext<>(player));
        // The landing follows the same air-then-ground ticks as the landing test, but the toggles
        // in between leave no spared fall.
        tick(1, true);
        assertFalse(spared(DamageTypeTags.IS_FALL));
    }
}

/*
 * Tests the golem's portal ritual and the legacy curse through the GolemTestBase helpers. Each
 * test summons a golem, acts as its owner, advances the server by ticks and then checks portal
 * phases, the player's dimension, chat keys and rewards. The portal tests drive the phase sequence
 * by hitting the golem and waiting out each phase's duration. The curse tests compare a golem
 * summoned from bare core data with one whose tier the player earned first.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.progress.LegacyCurse;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.world.RefugeManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The portal ritual to the Refuge and the legacy curse. */
class GolemPortalTest extends GolemTestBase {

    @Test
    void ownersLeftClickOpensThePortalThatLeadsToTheRefuge() {
        FortressGolemEntity golem = summon(null);
        player.attack(golem);
        assertEquals(PortalPhase.KNEEL, golem.getPortalPhase());
        // The extra tick carries the count past the end of OPENING, so the assertion sees the
        // phase that follows it.
        tick(PortalPhase.KNEEL.duration + PortalPhase.OPENING.duration + 1);
        assertEquals(PortalPhase.OPEN, golem.getPortalPhase());
        assertTrue(chatKeys().stream().anyMatch(k -> k.startsWith("voice.fortressgolem.portal.")));

        // The player is placed at the door taken from the golem's portal entry box, and the forty
        // ticks give the crossing time to happen before the dimension is checked.
        Vec3 door = golem.getPortalEntryBox().m_82399_();
        player.m_6021_(door.f_82479_, golem.m_20186_(), door.f_82481_);
        tick(40);
        assertEquals(RefugeManager.REFUGIO, player.m_9236_().m_46472_());
        // Twenty more ticks give the golem room to follow, so the check that it stayed in the
        // overworld and alive means something.
        tick(20);
        assertSame(overworld, golem.m_9236_(), "golems do not follow into the Refuge");
        assertTrue(golem.m_6084_());
    }

    @Test
    void leftClickWhileOpenClosesThePortal() {
        FortressGolemEntity golem = summon(null);
        player.attack(golem);
        tick(PortalPhase.KNEEL.duration + PortalPhase.OPENING.duration + 1);
        player.attack(golem);
        assertEquals(PortalPhase.CLOSING, golem.getPortalPhase());
        // After the second hit the golem runs CLOSING and then STANDING, and the extra tick again
        // lands past the end of both.
        tick(PortalPhase.CLOSING.duration + PortalPhase.STANDING.duration + 1);
        assertEquals(PortalPhase.NONE, golem.getPortalPhase());
    }

    @Test
    void noPortalInCombat() {
        FortressGolemEntity golem = summon(null);
        // A still hostile five blocks off is handed to the golem through m_6710_ first, so the
        // owner's hit comes during combat and must leave the phase at NONE.
        golem.m_6710_(hostile(golem.m_20185_() + 5.0, golem.m_20189_()));
        player.attack(golem);
        assertEquals(PortalPhase.NONE, golem.getPortalPhase());
    }

    @Test
    void legacyGolemBeyondItsOwnersProgressIsCursed() {
        // The core data names a DIAMOND tier and lightning but no boss is earned. golemOfTier, by
        // contrast, earns the bosses and sets V11, so this golem counts as a legacy candidate.
        CompoundTag data = new CompoundTag();
        data.m_128359_("Tier", "DIAMOND");
        data.m_128379_("Lightning", true);
        FortressGolemEntity golem = summon(data);
        assertTrue(golem.isLegacyCandidate());
        int level = player.experienceLevel;
        // Waits 320 minus player.f_19797_ ticks, never a negative number, plus 40: with f_19797_
        // at 100 that is 220 + 40 = 260, and at 400 it is just 40.
        tick(Math.max(0, 320 - player.f_19797_) + 40);
        assertTrue(golem.curseScene().isActive(), "the curse scene starts near the owner");
        // The scene gets its full LegacyCurse.TICKS and a margin of 40. Only then are the tier,
        // lightning, kept abilities, experience and guide checked.
        tick(LegacyCurse.TICKS + 40);
        assertEquals(GolemTier.STONE, golem.getTier());
        assertFalse(golem.knowsLightning());
        assertTrue(golem.knowsAbility(GolemAbility.ROAR) && golem.knowsAbility(GolemAbility.PILLAR));
        assertTrue(player.experienceLevel > level, "the curse pays its experience");
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.GOLEM_GUIDE.get())));
    }

    @Test
    void earnedGolemIsNotCursed() {
        // golemOfTier earns every boss up to DIAMOND before summoning, so the same wait must bring
        // no curse scene and no tier loss.
        FortressGolemEntity golem = golemOfTier(GolemTier.DIAMOND);
        tick(Math.max(0, 320 - player.f_19797_) + 40);
        assertFalse(golem.curseScene().isActive());
        assertEquals(GolemTier.DIAMOND, golem.getTier());
    }
}

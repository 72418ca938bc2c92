/*
 * Tests the mod's locator maps and lunar star, the technique tome, lore and glint on mementos,
 * rune and plan recipes, the golem guide given at login, idle animations and creative tab
 * contents. Locator tests first lay a structure start into a level by hand with generate, then
 * read the coordinates the item prints from the arguments of its translatable chat message. Recipe
 * tests fill a 3 by 3 crafting grid and ask the server's recipe manager for the first matching
 * crafting result, getting an empty stack when nothing matches. Login tests post the Forge login
 * event straight on the event bus and count guides in the inventory.
 */
package com.renmeza.fortressgolem.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.LunarStarItem;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;
import com.renmeza.fortressgolem.world.ShadowCastleStructure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.StandInModLoader;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;

class MapsBooksAndPlansTest extends ItemTestBase {

    /** A structure of the worldgen registry (as its data file would give) laid out in a level, first piece at pos. */
    private static void generate(ServerLevel level, String id, BlockPos pos) {
        // The structure registry is shared by every test, so the key is registered only once;
        // registering it twice would duplicate the entry.
        ForgeRegistry<Structure> registry = ForgeRegistry.forKey(Registries.f_256944_);
        ResourceLocation key = new ResourceLocation("fortressgolem", id);
        if (!registry.containsKey(key)) {
            registry.register(key, new ShadowCastleStructure(
                    new Structure.StructureSettings(null, null, "surface_structures", "none"), null));
        }
        // The start's one piece spans 30 by 20 by 30 blocks from pos, giving the map room to find
        // its target inside it.
        BoundingBox box = new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 30, pos.m_123342_() + 20, pos.m_123343_() + 30);
        level.m_215010_().add(new StructureStart(registry.getValue(key), new ChunkPos(pos),
                List.of(new PoolElementStructurePiece(null, pos, Rotation.NONE, box))));
    }

    /**
     * Fetches the nether level, creating it on the server when the test game has none yet.
     */
    private ServerLevel nether() {
        ServerLevel nether = game.server.m_129880_(Level.f_46429_);
        return nether != null ? nether : game.server.addLevel(Level.f_46429_);
    }

    /**
     * The newest system message, cast to translatable contents so its key and arguments can be
     * checked.
     */
    private TranslatableContents lastMessage() {
        List<Component> all = player.getSystemMessages();
        return (TranslatableContents) all.get(all.size() - 1).m_214077_();
    }

    @Test
    void shadowMapInTheNetherPointsAtTheCastleSeal() {
        ServerLevel nether = nether();
        generate(nether, "shadow_castle", new BlockPos(48, 40, 80));
        player.m_8999_(nether, 0.5, 64, 0.5, 0.0F, 0.0F);
        hold(ModItems.SHADOW_MAP.get(), 1).use(nether, player, InteractionHand.MAIN_HAND);
        List<Component> messages = player.getSystemMessages();
        // The found message is second to last, as a direction message follows it.
        TranslatableContents found = (TranslatableContents) messages.get(messages.size() - 2).m_214077_();
        assertEquals("message.fortressgolem.shadow_map.found", found.getKey());
        Object[] args = found.getArgs();
        // A castle laid out at (48, 40, 80) puts the seal at (66, 49, 98), an offset of (18, 9,
        // 18) from the first piece.
        assertArrayEquals(new Object[]{66, 49, 98}, new Object[]{args[0], args[1], args[2]});
        // The seal at y 49 lies below the player at y 64, so the last message is the "below" one.
        assertEquals("message.fortressgolem.shadow_map.below", lastMessage().getKey());
        assertTrue(player.m_36335_().isOnCooldown(ModItems.SHADOW_MAP.get()));
    }

    @Test
    void mapsStayBlankInTheWrongDimension() {
        int messages = player.getSystemMessages().size();
        long bars = player.getChatLog().stream().filter(l -> l.startsWith("[action bar]")).count();
        hold(ModItems.SHADOW_MAP.get(), 1).use(overworld, player, InteractionHand.MAIN_HAND);
        ServerLevel nether = nether();
        player.m_8999_(nether, 0.5, 64, 0.5, 0.0F, 0.0F);
        hold(ModItems.CUSTODIAN_MAP.get(), 1).use(nether, player, InteractionHand.MAIN_HAND);
        assertEquals(messages, player.getSystemMessages().size());
        // Each map in the wrong dimension gives one action-bar line and no system message, so two
        // uses add 2 bars and 0 messages.
        assertEquals(bars + 2, player.getChatLog().stream().filter(l -> l.startsWith("[action bar]")).count());
    }

    @Test
    void custodianMapInTheOverworldGivesTheVaultEntrance() {
        generate(overworld, "custodian_vault", new BlockPos(32, 50, 32));
        hold(ModItems.CUSTODIAN_MAP.get(), 1).use(overworld, player, InteractionHand.MAIN_HAND);
        assertEquals("message.fortressgolem.custodian_map.found", lastMessage().getKey());
        Object[] args = lastMessage().getArgs();
        // A vault laid out at (32, 50, 32) gives the entrance at (52, 55, 35), an offset of (20,
        // 5, 3).
        assertArrayEquals(new Object[]{52, 55, 35}, new Object[]{args[0], args[1], args[2]});
    }

    @Test
    void lunarStarHeldInTheOverworldTracksTheCircle() {
        generate(overworld, "lunar_circle", new BlockPos(0, 60, 160));
        ItemStack star = hold(ModItems.LUNAR_STAR.get(), 1);
        // 45 ticks let the held star find the circle and store its target; the returned chat lines
        // include an action-bar reading.
        List<String> chat = tick(45);
        // The circle laid out at x 0 gives a target x of 8.
        assertEquals(8, star.m_41783_().m_128451_("TargetX"));
        assertTrue(chat.stream().anyMatch(l -> l.startsWith("[action bar]")), chat.toString());
        float ahead = LunarStarItem.angle(star, player, overworld);
        // The angle runs from 0 to 1 and wraps at both ends, so facing straight at the target may
        // read just above 0 or just below 1.
        assertTrue(ahead > 0.95F || ahead < 0.05F, "facing it: " + ahead);
        player.m_146922_(180.0F);
        // Turning to yaw 180 faces away from the target, half a turn, so the angle reads about
        // 0.5.
        assertEquals(0.5F, LunarStarItem.angle(star, player, overworld), 0.05F);
    }

    @Test
    void lunarStarInABagFindsNothing() {
        generate(overworld, "lunar_circle", new BlockPos(0, 60, 160));
        ItemStack star = new ItemStack(ModItems.LUNAR_STAR.get());
        player.m_150109_().m_6836_(5, star);
        tick(45);
        // A star in inventory slot 5, not in a hand, gets no tag at all.
        assertNull(star.m_41783_());
    }

    @Test
    void techniqueTomeTeachesOwnGolemOnly() {
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(overworld);
        golem.m_7678_(2.5, 64, 0.5, 0, 0);
        overworld.m_7967_(golem);
        ItemStack tome = hold(ModItems.ECHO_TOME.get(), 1);
        // The golem has no owner yet, so the tome teaches it nothing.
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertFalse(golem.knowsAbility(GolemAbility.ECHO), "not my golem");
        // m_21828_ ties the golem to the player, after which the same use teaches ECHO.
        golem.m_21828_(player);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertTrue(golem.knowsAbility(GolemAbility.ECHO));
        // Teaching spends the single tome, leaving an empty stack in the hand.
        assertTrue(tome.m_41619_(), "the tome is used up");
    }

    @Test
    void mementosAndKeyShowTheirLoreAndGlint() {
        ItemStack key = new ItemStack(ModItems.CUSTODIAN_KEY.get());
        List<Component> lines = key.getTooltipLines(player, TooltipFlag.NORMAL);
        assertTrue(lines.stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.getKey().equals("tooltip.fortressgolem.custodian_key")), lines.toString());
        assertTrue(key.isFoil());
        assertTrue(new ItemStack(ModItems.MEMORY_SHARD.get()).isFoil());
    }

    /**
     * Builds a 3 by 3 grid with no menu, filling slots from 0 in row order; the remaining slots
     * stay empty.
     */
    private TransientCraftingContainer grid(ItemStack... stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < stacks.length; i++) grid.m_6836_(i, stacks[i]);
        return grid;
    }

    /**
     * Returns the result of the first crafting recipe matching the grid, or the empty stack when
     * none matches.
     */
    private ItemStack craft(TransientCraftingContainer grid) {
        return game.server.m_129894_().getRecipeFor(RecipeType.CRAFTING, grid, overworld)
                .map(r -> ((CraftingRecipe) r).m_5874_(grid, overworld.m_9598_())).orElse(ItemStack.f_41583_);
    }

    @Test
    void essenceAndBlankRuneMakeARune() {
        ItemStack rune = craft(grid(new ItemStack(ModItems.BLANK_RUNE.get()),
                new ItemStack(ModItems.ESSENCES.get(RuneType.FLAME).get())));
        assertTrue(rune.m_150930_(ModItems.RUNES.get(RuneType.FLAME).get()));
    }

    @Test
    void allFragmentsOfAPlanJoinIntoThePlan() {
        // A helmet plan in three parts, given out of order as 3, 1, 2, shows the slot order does
        // not matter.
        TransientCraftingContainer grid = grid(PlanFragmentItem.create(PlanType.HELMET, 3),
                PlanFragmentItem.create(PlanType.HELMET, 1), PlanFragmentItem.create(PlanType.HELMET, 2));
        ItemStack plan = craft(grid);
        assertEquals(PlanType.HELMET, RunePlanItem.plan(plan));
        // Posting the crafted event grants the plan_complete advancement, which the next line
        // checks as done.
        ForgeHooks.onItemCrafted(player, plan, grid);
        assertTrue(player.m_8960_().m_135996_(game.server.m_129889_()
                .m_136041_(new ResourceLocation("fortressgolem", "plan_complete"))).m_8193_());
    }

    @Test
    void incompleteMixedOrDoubledFragmentsJoinNothing() {
        // Four failing grids: a missing part, two plans mixed, the same part twice, and a full set
        // with a blank rune added.
        assertTrue(craft(grid(PlanFragmentItem.create(PlanType.HELMET, 1), PlanFragmentItem.create(PlanType.HELMET, 2))).m_41619_());
        assertTrue(craft(grid(PlanFragmentItem.create(PlanType.SWORD, 1), PlanFragmentItem.create(PlanType.AXE, 2))).m_41619_());
        assertTrue(craft(grid(PlanFragmentItem.create(PlanType.SWORD, 1), PlanFragmentItem.create(PlanType.SWORD, 1))).m_41619_());
        assertTrue(craft(grid(PlanFragmentItem.create(PlanType.SWORD, 1), PlanFragmentItem.create(PlanType.SWORD, 2),
                new ItemStack(ModItems.BLANK_RUNE.get()))).m_41619_());
    }

    @Test
    void usingTheGuideOnTheServerOpensNothing() {
        hold(ModItems.GOLEM_GUIDE.get(), 1).use(overworld, player, InteractionHand.MAIN_HAND);
        // Use on the server side must not open a screen on the client, so the client's screen
        // stays null.
        assertNull(game.client.f_91080_);
    }

    @Test
    void guideIsGivenOnceAtFirstLogin() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The second login must not add a second guide.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        int guides = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.GOLEM_GUIDE.get())) guides++;
        }
        assertEquals(1, guides);
    }

    @Test
    void guideIsNotGivenAgainAfterDeath() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Maximum damage kills the player; after the respawn the inventory is emptied so a new
        // guide would show up.
        player.m_6469_(overworld.m_269111_().m_287172_(), Float.MAX_VALUE);
        tick(21); // the respawn
        player.m_150109_().m_6211_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The guide is given once per player, not once per life.
        assertFalse(player.m_150109_().m_36063_(new ItemStack(ModItems.GOLEM_GUIDE.get())));
    }

    @Test
    void animatedItemsInTheHandsRunTheirIdleLoop() {
        hold(ModItems.STAR_HAMMER.get(), 1);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SHADOW_MAP.get()));
        tick(2);
        // Both hands are checked on the client player, whose copies of the stacks drive the
        // animations.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack shown = game.client.f_91074_.m_21120_(hand);
            var idle = ((GeoAnimatable) shown.m_41720_()).getAnimatableInstanceCache()
                    .getManagerForId(GeoItem.getId(shown)).getAnimationControllers().get("idle");
            assertEquals(AnimationController.State.RUNNING, idle.getAnimationState(), hand.name());
        }
    }

    @Test
    void creativeTabsHoldTheModItems() {
        var bus = ModLoadingContext.get().getModEventBus();
        List<ItemStack> items = StandInModLoader.buildCreativeTab(bus, CreativeModeTabs.f_256869_);
        List<ItemStack> combat = StandInModLoader.buildCreativeTab(bus, CreativeModeTabs.f_256797_);
        assertTrue(items.stream().anyMatch(s -> s.m_150930_(ModItems.GOLEM_GUIDE.get())));
        for (PlanType plan : PlanType.values()) {
            // A plan with more than one part lists one fragment per part in the tab; a single-part
            // plan lists none, as it needs no joining.
            assertEquals(plan.parts > 1 ? plan.parts : 0, items.stream().filter(s -> PlanFragmentItem.plan(s) == plan
                    && s.m_150930_(ModItems.PLAN_FRAGMENT.get())).count(), plan.name());
            assertTrue(items.stream().anyMatch(s -> RunePlanItem.plan(s) == plan), plan.name());
        }
        assertTrue(items.stream().anyMatch(s -> s.m_150930_(ModItems.GOLEMITE_AXE.get())));
        assertTrue(combat.stream().anyMatch(s -> s.m_150930_(ModItems.GOLEMITE_AXE.get())));
        assertTrue(combat.stream().anyMatch(s -> s.m_150930_(ModItems.ECLIPSE_WINGS.get())));
        // The tab holds exactly one item per registered rune.
        assertEquals(ModItems.RUNES.size(), items.stream().filter(s -> RuneType.ofRune(s.m_41720_()) != null).count());
    }
}

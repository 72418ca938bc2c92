/*
 * Adds Jade tooltip lines for the mod's golems on the client. registerClient binds GolemProvider
 * to FortressGolemEntity and the shared HelperProvider to the moss and smith helper classes. It
 * also hooks a collected-tooltip callback that drops the vanilla health and armor rows for golems.
 * GolemProvider builds up to two lines: tier, state and health first, then abilities driven by
 * tier and flags, each joined by join with the gray dot SEPARATOR. HelperProvider adds one gray
 * explanatory line per helper.
 */
package com.renmeza.fortressgolem.compat.jade;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.entity.MossGolemEntity;
import com.renmeza.fortressgolem.entity.SmithGolemEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.Identifiers;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Integración de Jade: muestra la forja, el estado, la salud y las habilidades del golem,
 * y una aclaración de los Golems auxiliares.
 */
@WailaPlugin("fortressgolem")
public class FortressGolemJadePlugin implements IWailaPlugin {

    /**
     * Uid returned by GolemProvider.getUid; it must differ from HELPER_INFO so Jade keeps the two
     * providers apart.
     */
    private static final ResourceLocation GOLEM_INFO =
            new ResourceLocation("fortressgolem", "golem_info");
    private static final ResourceLocation HELPER_INFO =
            new ResourceLocation("fortressgolem", "helper_info");
    /**
     * A single instance is appended between the parts of every joined line, and nothing here
     * modifies it after creation.
     */
    private static final Component SEPARATOR =
            Component.m_237113_(" \u00B7 ").m_130940_(ChatFormatting.DARK_GRAY);

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Only FortressGolemEntity gets the two-line status provider.
        registration.registerEntityComponent(GolemProvider.INSTANCE, FortressGolemEntity.class);
        // Los Golems auxiliares (Jardinero y Herrero) traen su aclaración por esta vía.
        registration.registerEntityComponent(HelperProvider.INSTANCE, MossGolemEntity.class);
        // HelperProvider is shared by both helper classes and tells them apart by type in its
        // appendTooltip.
        registration.registerEntityComponent(HelperProvider.INSTANCE, SmithGolemEntity.class);

        // Con un golem a la vista se quitan las filas de salud y armadura de vanilla: la
        // línea propia ya trae la vida.
        registration.addTooltipCollectedCallback((tooltip, accessor) -> {
            // The callback runs for every collected tooltip, so it first checks for an entity
            // accessor whose entity is a FortressGolemEntity; other entities keep the vanilla
            // rows.
            if (accessor instanceof EntityAccessor entity
                    && entity.getEntity() instanceof FortressGolemEntity) {
                // Removing these rows avoids showing health twice, since the first custom line
                // already prints it.
                tooltip.remove(Identifiers.MC_ENTITY_HEALTH);
                tooltip.remove(Identifiers.MC_ENTITY_ARMOR);
            }
        });
    }

    /** Une los tramos de la línea con el puntito gris. */
    private static MutableComponent join(List<Component> parts) {
        // Starts from an empty component. An empty list returns it as is, and the separator goes
        // only between parts, so [tier, state, hp] becomes tier · state · hp.
        MutableComponent line = Component.m_237119_();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) line.m_7220_(SEPARATOR);
            line.m_7220_(parts.get(i));
        }
        return line;
    }

    private enum GolemProvider implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Guards against an accessor whose entity is not a golem; the pattern also binds golem
            // for every read below.
            if (!(accessor.getEntity() instanceof FortressGolemEntity golem)) return;

            // Línea 1: forja · estado · vida
            float ratio = Mth.m_14036_(golem.m_21223_() / golem.m_21233_(), 0f, 1f);
            // The colour thresholds are strict: a ratio of 0.6 gives GREEN, exactly 0.5 gives
            // YELLOW, and 0.25 gives RED.
            ChatFormatting hpColor = ratio > 0.5f ? ChatFormatting.GREEN
                    : ratio > 0.25f ? ChatFormatting.YELLOW : ChatFormatting.RED;
            List<Component> first = new ArrayList<>();
            // Nombre del tier del golem, en dorado.
            first.add(golem.getTier().displayName().m_6881_().m_130940_(ChatFormatting.GOLD));
            // The key is built from the state enum constant's lowercased name, so every state
            // needs a state.fortressgolem.<name> entry in the language files, or the raw key is
            // shown.
            first.add(Component.m_237115_("state.fortressgolem."
                    + golem.getGolemState().name().toLowerCase()).m_130940_(ChatFormatting.GRAY));
            first.add(Component.m_237113_("\u2764 " + Mth.m_14167_(golem.m_21223_())
                    + "/" + Mth.m_14167_(golem.m_21233_())).m_130940_(hpColor));
            tooltip.add(join(first));

            // Línea 2 (solo si hay habilidades): reparación · escudo · fuego · tormenta
            // · cofre · recogida
            int tier = golem.getTier().ordinal();
            List<Component> second = new ArrayList<>();
            // These checks compare ordinals, so they depend on GolemTier declaration order and are
            // cumulative: a DIAMOND golem shows repair and shield, and a NETHERITE one also shows
            // fire.
            if (tier >= GolemTier.IRON.ordinal()) {
                second.add(Component.m_237115_("jade.fortressgolem.short.repair")
                        .m_130940_(ChatFormatting.GREEN));
            }
            if (tier >= GolemTier.DIAMOND.ordinal()) {
                second.add(Component.m_237115_("jade.fortressgolem.short.shield")
                        .m_130940_(ChatFormatting.AQUA));
            }
            if (tier >= GolemTier.NETHERITE.ordinal()) {
                second.add(Component.m_237115_("jade.fortressgolem.short.fire")
                        .m_130940_(ChatFormatting.RED));
            }
            // Lightning depends on a learned flag rather than on tier; the key switches to the
            // active variant while a storm is running.
            if (golem.knowsLightning()) {
                String key = golem.isStorming() ? "jade.fortressgolem.short.storm_active"
                        : "jade.fortressgolem.short.storm";
                second.add(Component.m_237115_(key).m_130940_(ChatFormatting.YELLOW));
            }
            if (golem.hasChest()) {
                second.add(Component.m_237115_("jade.fortressgolem.short.chest")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            if (golem.isCollectingItems()) {
                second.add(Component.m_237115_("jade.fortressgolem.short.pickup")
                        .m_130940_(ChatFormatting.DARK_AQUA));
            }
            // A golem with no tier abilities and no flags set gets only the first line.
            if (!second.isEmpty()) tooltip.add(join(second));
        }

        @Override
        public ResourceLocation getUid() {
            return GOLEM_INFO;
        }
    }

    private enum HelperProvider implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Any entity that is not a SmithGolemEntity gets the moss text, which holds only
            // because this provider is registered for exactly these two classes.
            String key = accessor.getEntity() instanceof SmithGolemEntity
                    ? "jade.fortressgolem.smith"
                    : "jade.fortressgolem.moss";
            tooltip.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        }

        @Override
        public ResourceLocation getUid() {
            return HELPER_INFO;
        }
    }
}

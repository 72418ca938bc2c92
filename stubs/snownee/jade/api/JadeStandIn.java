// Stand-in for Jade's runtime (plugin loading and tooltip collection), written from this mod's calls; not the real class.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.callback.JadeTooltipCollectedCallback;
import snownee.jade.api.config.IPluginConfig;

/**
 * Loads Jade plugins (classes carrying @WailaPlugin) and keeps the providers and callbacks they
 * register; tooltipFor builds an entity's tooltip as Jade does: Jade's own health row for living
 * entities, then each provider registered for one of the entity's classes, then the callbacks.
 */
public final class JadeStandIn {
    private static final List<IWailaPlugin> PLUGINS = new ArrayList<>();
    private static final List<Registered> PROVIDERS = new ArrayList<>();
    private static final List<JadeTooltipCollectedCallback> CALLBACKS = new ArrayList<>();
    private static final Map<ResourceLocation, Boolean> CONFIG = new HashMap<>();

    /** A provider and the entity class it was registered for. */
    public record Registered(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {}

    /** The switches: every row on unless set off. */
    public static final IPluginConfig PLUGIN_CONFIG = key -> CONFIG.getOrDefault(key, true);

    public static synchronized List<IWailaPlugin> loadAnnotated(Class<?>... candidates) {
        List<IWailaPlugin> loaded = new ArrayList<>();
        for (Class<?> c : candidates) {
            if (!c.isAnnotationPresent(WailaPlugin.class) || !IWailaPlugin.class.isAssignableFrom(c)) continue;
            try {
                IWailaPlugin plugin = (IWailaPlugin) c.getDeclaredConstructor().newInstance();
                load(plugin);
                loaded.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create Jade plugin " + c.getName(), e);
            }
        }
        return loaded;
    }

    public static synchronized void load(IWailaPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerClient(new IWailaClientRegistration() {
            @Override
            public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
                PROVIDERS.add(new Registered(provider, entityClass));
            }

            @Override
            public void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback) {
                CALLBACKS.add(callback);
            }
        });
    }

    /** The finished tooltip for looking at this entity. */
    public static synchronized Tooltip tooltipFor(Entity entity, @Nullable Player viewer) {
        EntityAccessor accessor = new EntityAccessor() {
            @Override public Entity getEntity() { return entity; }
            @Override public Level getLevel() { return entity.m_9236_(); }
            @Override public Player getPlayer() { return viewer; }
        };
        Tooltip tooltip = new Tooltip();
        if (entity instanceof LivingEntity living && PLUGIN_CONFIG.get(Identifiers.MC_ENTITY_HEALTH)) {
            tooltip.add(Component.m_237113_(String.format(Locale.ROOT, "%.1f / %.1f",
                    living.m_21223_(), living.m_21233_())), Identifiers.MC_ENTITY_HEALTH);
        }
        for (Registered r : PROVIDERS) {
            if (!r.entityClass().isInstance(entity) || !PLUGIN_CONFIG.get(r.provider().getUid())) continue;
            tooltip.current = r.provider().getUid();
            r.provider().appendTooltip(tooltip, accessor, PLUGIN_CONFIG);
            tooltip.current = null;
        }
        for (JadeTooltipCollectedCallback callback : CALLBACKS) callback.onTooltipCollected(tooltip, accessor);
        return tooltip;
    }

    /** A tooltip as a list of lines, each with the id of what added it. */
    public static final class Tooltip implements ITooltip {
        /** One line and its tag (null when untagged). */
        public record Line(Component text, @Nullable ResourceLocation tag) {}

        private final List<Line> lines = new ArrayList<>();
        @Nullable private ResourceLocation current;

        @Override public void add(Component component) { add(component, current); }
        @Override public void add(Component component, @Nullable ResourceLocation tag) { lines.add(new Line(component, tag)); }
        @Override public void remove(ResourceLocation tag) { lines.removeIf(l -> tag.equals(l.tag())); }

        public List<Line> lines() {
            return List.copyOf(lines);
        }

        /** The lines as plain text. */
        public List<String> strings() {
            List<String> out = new ArrayList<>();
            for (Line l : lines) out.add(l.text().getString());
            return out;
        }
    }
}

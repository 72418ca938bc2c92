package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.config.GolemConfig;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Mejoras del refugio. La bandera ({@link #flag}) usa el nombre del enum en
 * minusculas.
 */
public enum RefugeUpgrade {
    EXPAND_1("ampliar", 48, null,
            List.of(new ItemStack(Items.f_41913_, 16))),
    EXPAND_2("ampliar", 64, EXPAND_1,
            List.of(new ItemStack(Items.f_41959_, 8))),
    // Cuatro granjas que se compran en orden.
    FARM("granja", 0, null,
            List.of(new ItemStack(Items.f_41913_, 4), new ItemStack(Items.f_42404_, 16))),
    FARM_2("granja", 0, FARM,
            List.of(new ItemStack(Items.f_41913_, 8), new ItemStack(Items.f_42404_, 16))),
    FARM_3("granja", 0, FARM_2,
            List.of(new ItemStack(Items.f_41913_, 16), new ItemStack(Items.f_42404_, 16))),
    FARM_4("granja", 0, FARM_3,
            List.of(new ItemStack(Items.f_41959_, 4), new ItemStack(Items.f_42404_, 16))),
    FORGE("forja", 0, null,
            List.of(new ItemStack(Items.f_41913_, 8), new ItemStack(Items.f_42415_, 2))),
    STABLE("establo", 0, null,
            List.of(new ItemStack(Items.f_41913_, 4), new ItemStack(Items.f_42129_, 8),
                    new ItemStack(Items.f_42405_, 16))),
    TOWER("torre", 0, null,
            List.of(new ItemStack(Items.f_42415_, 4), new ItemStack(Items.f_41999_, 8),
                    new ItemStack(Items.f_42517_, 16))),
    DOCK("muelle", 0, null,
            List.of(new ItemStack(Items.f_42647_, 32), new ItemStack(Items.f_41913_, 2),
                    new ItemStack(Items.f_42523_, 1))),
    GARDEN("jardin", 0, null,
            List.of(new ItemStack(Items.f_42499_, 32), new ItemStack(Items.f_41913_, 2),
                    new ItemStack(Items.f_42784_, 3)));

    public final String command;
    /** Medio lado de la isla tras la mejora, o 0 si no la amplia. */
    public final int halfSize;
    /** Mejora previa exigida (las ampliaciones se compran en orden). */
    public final @Nullable RefugeUpgrade requires;
    public final List<ItemStack> defaultCost;

    RefugeUpgrade(String command, int halfSize, @Nullable RefugeUpgrade requires,
                  List<ItemStack> cost) {
        this.command = command;
        this.halfSize = halfSize;
        this.requires = requires;
        this.defaultCost = cost;
    }

    /** Clave de la bandera de esta mejora en el refugio dado. */
    public String flag(String refugeId) {
        return refugeId + "/" + name().toLowerCase();
    }

    /** 0-3 para las granjas, -1 para el resto. */
    public int farmIndex() {
        return switch (this) {
            case FARM -> 0;
            case FARM_2 -> 1;
            case FARM_3 -> 2;
            case FARM_4 -> 3;
            default -> -1;
        };
    }

    public Component displayName() {
        return Component.m_237115_("upgrade.fortressgolem." + name().toLowerCase());
    }

    /** Coste vigente (configurable) de la mejora. */
    public List<ItemStack> cost() {
        return GolemConfig.cost(this);
    }

    public Component costText() {
        List<ItemStack> cost = cost();
        Component text = Component.m_237119_();
        for (int i = 0; i < cost.size(); i++) {
            ItemStack stack = cost.get(i);
            text = Component.m_237119_().m_7220_(text)
                    .m_130946_((i > 0 ? ", " : "") + stack.m_41613_() + "x ")
                    .m_7220_(stack.m_41786_());
        }
        return text;
    }
}

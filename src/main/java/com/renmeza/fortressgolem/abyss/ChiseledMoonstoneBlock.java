package com.renmeza.fortressgolem.abyss;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Marco del portal lunar. Se coloca apagado; la activación del pedestal lo enciende (LIT), y
 * encendido brilla más.
 */
public class ChiseledMoonstoneBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public ChiseledMoonstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }
}

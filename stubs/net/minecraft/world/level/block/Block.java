// Stand-in for Minecraft: a kind of block with the properties the mod reads.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    /** How long a block takes to break; below zero it can't be broken. */
    public final float destroySpeed;
    public final boolean solid, replaceable;
    private final BlockState defaultState = new BlockState(this);

    public Block(float destroySpeed, boolean solid, boolean replaceable) {
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public BlockState m_49966_() { return defaultState; }

    public MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return Component.m_237115_("block." + id.getNamespace() + "." + id.getPath());
    }

    @Override
    public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}

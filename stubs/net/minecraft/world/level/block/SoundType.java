// Stand-in for Minecraft: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.f_12442_);
    private final SoundEvent breakSound;

    /**
     * Volume, pitch and other sounds are left out.
     */
    public SoundType(SoundEvent breakSound) { this.breakSound = breakSound; }

    public SoundEvent m_56775_() { return breakSound; }
}

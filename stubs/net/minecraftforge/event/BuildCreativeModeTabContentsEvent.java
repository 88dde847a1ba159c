// Stand-in for Forge: posted on mod buses while a creative tab's contents are built.
package net.minecraftforge.event;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) { this.tab = tab; }

    public CreativeModeTab getTab() { return tab; }
}

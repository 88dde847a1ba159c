// Stand-in for Forge: posted on mod buses while the creative tabs' contents are built.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
}

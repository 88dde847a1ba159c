// Stand-in for Minecraft: text styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_PURPLE, BOLD, ITALIC
}

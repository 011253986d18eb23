// Stand-in for the game's command build context; not the real one. Nothing reads it.
package net.minecraft.commands;

public interface CommandBuildContext {
}

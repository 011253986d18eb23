// Stand-in for the server's registry layers; not the real one.
package net.minecraft.server;

public enum RegistryLayer { WORLD }

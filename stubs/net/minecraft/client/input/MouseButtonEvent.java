// Stand-in for a mouse button event; not the real one.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}

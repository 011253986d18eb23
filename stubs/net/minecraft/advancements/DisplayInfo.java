// Stand-in for an advancement's display; not the real one.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title) {
}

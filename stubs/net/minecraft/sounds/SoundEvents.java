// Stand-in for the game's sounds; not the real one.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
	public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(
		ResourceKey.create("minecraft:sound_event", Identifier.parse("ui.button.click")), new SoundEvent());

	private SoundEvents() {}
}

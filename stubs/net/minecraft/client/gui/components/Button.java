// Stand-in for the game's button; not the real one. A click runs its press action.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	protected static final CreateNarration DEFAULT_NARRATION = Supplier::get;
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	@Override
	protected void onClick(MouseButtonEvent event) {
		onPress.onPress(this);
	}

	@Override
	public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		extractContents(g, mouseX, mouseY, partialTick);
	}

	public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		// Draws only a centred label, never clipped or scrolled. The real button draws its sprite
		// and scrolls a label wider than itself.
		g.text(mc.font, getMessage(), getX() + (getWidth() - mc.font.width(getMessage())) / 2, getY() + (getHeight() - 8) / 2, 0xFFFFFFFF, true);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput out) {
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public interface CreateNarration {
		Component createNarrationMessage(Supplier<Component> message);
	}
}

package galdetra.admincommandtool.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Interface for all GUI content panels in the Container.
 * Each instance manages a single tab's widgets and behaviour.
 * IContent implementations receive the Container reference in each method.
 */
public interface IContent {

    /**
     * (Re)initialise the content's widgets.
     *
     * @param container the Container that owns this content
     */
    void init(Container container);

    /**
     * Render the content into the GUI.
     */
    void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container);

    /**
     * Called each game tick.
     */
    void tick(Container container);

    /**
     * Title identifying this content.
     */
    String getTitle();

    // ── Optional event callbacks ─────────────────────────────────────────────
    // Default no-op / false implementations so simple contents don't need to
    // override anything they don't use.

    /**
     * Return the widget that should have initial focus when this tab is
     * activated, or null for none.
     */
    default AbstractWidget getInitialFocus() { return null; }

    /** @return true if the key was consumed. */
    default boolean keyPressed(int keyCode, int scanCode, int modifiers, Container container) { return false; }

    /** @return true if the click was consumed. */
    default boolean mouseClicked(double mouseX, double mouseY, int button, Container container) { return false; }

    /** @return true if the drag was consumed. */
    default boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, Container container) { return false; }

    /** @return true if the release was consumed. */
    default boolean mouseReleased(double mouseX, double mouseY, int button, Container container) { return false; }

    /** @return true if the scroll was consumed. */
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, Container container) { return false; }

    /**
     * Return the scissor clip area for this content's canvas, as [x, y, width, height].
     * Return null for no content-specific clip area.
     */
    default int[] getScrollClipBounds(Container container) { return null; }

    /**
     * Draw overlay elements such as tooltips on top of the content.
     * Default implementation draws nothing.
     */
    default void renderOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick, Container container) {}

    /**
     * Render additional content after the regular rendering pass.
     * Default implementation draws nothing.
     */
    default void postRender(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, Container container) {}
}

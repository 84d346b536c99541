package unnamed;

import com.google.ewl.ListWidget;

/**
 * Renders a single row of a {@link ListWidget}.
 */
public interface ListRowRenderer {

	/**
	 * Draws row rowIndex of listWidget into gfx within the given box.
	 */
	public void renderRow(ListWidget listWidget, int rowIndex, RenderTarget gfx,
			int x, int y, int width, int height);

}

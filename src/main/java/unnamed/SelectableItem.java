/*
 * Declares an item that offers a text label and a checked state.
 */
package unnamed;

public interface SelectableItem
{
	String getLabel();
	boolean isChecked();
}

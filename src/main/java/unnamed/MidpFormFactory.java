/*
 * Builds text input items as text box screens on the display given at construction, passing the
 * listener, label and actions through.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public class MidpFormFactory implements FormFactory {
   private final Display display;

   public MidpFormFactory(Display display) {
      this.display = display;
   }

   public TextInputItem createField(ActionListener listener, String label,
         ActionId ok, ActionId cancel) {
      return new TextBoxScreen(display, listener, label, ok, cancel);
   }
}

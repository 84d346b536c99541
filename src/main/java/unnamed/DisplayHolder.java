package unnamed;

import javax.microedition.lcdui.Display;

public class DisplayHolder implements DisplaySupport {
   private final Display display;

   public DisplayHolder(Display display) {
      this.display = display;
   }
}

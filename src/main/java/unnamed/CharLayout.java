package unnamed;

public interface CharLayout {

  boolean isLineBreak(char ch);


  boolean canDraw(char ch, Graphics2 renderTarget, int maxRight, int textHeight);


  int charWidth(char ch);


  int charHeight(char ch);
}

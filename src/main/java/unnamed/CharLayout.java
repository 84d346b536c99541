package unnamed;

public interface CharLayout {

  boolean isLineBreak(char ch);


  boolean canDraw(char ch, RenderTarget renderTarget, int maxRight, int textHeight);


  int charWidth(char ch);


  int charHeight(char ch);
}

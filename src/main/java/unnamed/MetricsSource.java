package unnamed;

public interface MetricsSource {

  int getX();

  int getRight();

  int getY();

  int getBottom();

  int getWidth();

  int getHeight();

}

package unnamed;

public interface MetricsSource {

  int getRowCount();

  int getColumnCount();

  int getPageSize();

  int getOffset();

  int getLength();

  int getCapacity();

}

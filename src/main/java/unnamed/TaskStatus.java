/*
 * Lets a task's error be queried and its completion be reported.
 */
package unnamed;

public interface TaskStatus {

  boolean hasError();

  Exception getError();

  void onComplete(Task task);
}

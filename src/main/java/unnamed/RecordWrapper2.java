/*
 * Declares a source key, a validity check and a string form.
 */
package unnamed;

public abstract class RecordWrapper2 {
  
  public abstract ResourceKey getSource();
  public abstract boolean isValid();
  public abstract String toString();
      
}

/*
 * Stores a capacity fixed at construction, 20 by default, and a label that is null until set.
 */
package unnamed;

public abstract class Slot {
   private final int capacity;
   private String label;

   public Slot() {
      this.capacity = 20;
   }

   public Slot(int capacity) {
      this.capacity = capacity;
   }

   public int getCapacity() {
      return this.capacity;
   }

   public void setLabel(String value) {
      this.label = value;
   }

   public String getLabel() {
      return this.label;
   }
}

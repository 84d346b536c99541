/*
 * Base for records named by a scoped key: title, owner and source come from the key, and equality
 * and hashing follow it.
 */
package unnamed;

public abstract class RecordWrapper extends RecordWrapper2 {
   public final ScopedKey key;
   public int position;

   public RecordWrapper(ScopedKey scopedKey) {
      this.key = scopedKey;
   }

   public String getTitle() {
      return this.key != null?this.key.getName():null;
   }

   public UserId getOwner() {
      return this.key != null?this.key.getOwner():null;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   public ResourceKey getSource() {
      return this.key;
   }

   public boolean equals(Object o) {
      if(!(o instanceof RecordWrapper)) {
         return false;
      } else {
         ScopedKey otherKey = ((RecordWrapper)o).key;
         // Two keyless wrappers are equal only if they are the same object, and a keyless one
         // never equals a keyed one; hashCode matches by using the identity hash when there is no
         // key.
         if(this.key == null && otherKey == null) {
            return this == o;
         } else if(this.key == null) {
            return false;
         } else {
            return this.key.equals(otherKey);
         }
      }
   }

   public int hashCode() {
      return this.key != null?this.key.hashCode():super.hashCode();
   }
}

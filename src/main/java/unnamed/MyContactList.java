/*
 * Holds the single shared list of the user's contacts, fetched from the service and, once
 * markLoaded has been called, merged with the phone's address book. getList requests the contacts,
 * merges phone entries, sorts and stores the result, then posts the stored list with a combined
 * error to the caller's callback. The loaded, merged and changed flags live on the singleton and
 * are set through static helpers inside the callback.
 */
package unnamed;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.OrkutException;
import com.google.orkut.logic.OrkutSecurityException;
import com.google.orkut.logic.PhoneContactList;

import java.util.Vector;

import javax.microedition.pim.PIMException;

public final class MyContactList extends RecordWrapper {
   private boolean loaded;
   private boolean mergedWithPhone;
   private boolean changed;
   private static final MyContactList instance = new MyContactList();
   private Vector contacts;

   private MyContactList() {
      // With no key, RecordWrapper equality falls back to identity, and title and owner are null.
      super(null);
      this.setPosition(Integer.MAX_VALUE);
      this.loaded = false;
      this.mergedWithPhone = false;
      this.changed = false;
   }

   public static MyContactList getInstance() {
      return instance;
   }

   public boolean isChanged() {
      return this.changed;
   }

   /**
    * Enables the phone merge in later getList results and reports whether a merge has already run.
    */
   public boolean markLoaded() {
      this.loaded = true;
      return this.mergedWithPhone;
   }

   private void sortContacts(Vector contactList) {
      Contact[] contacts = new Contact[contactList.size()];
      contactList.copyInto(contacts);
      // Names that start with an ASCII letter come before all others, and within each group
      // lowercase names compare lexically; for example "zoe" sorts before "1bob", and "Ann" before
      // "bob".
      ArrayUtils.sort(contacts, new Comparison() {
         public int compare(Object first, Object second) {
            String firstName = ((Contact)first).getDisplayName().toLowerCase();
            String secondName = ((Contact)second).getDisplayName().toLowerCase();
            boolean firstIsLetter = PhoneValidator.isAsciiLetter(firstName.charAt(0));
            boolean secondIsLetter = PhoneValidator.isAsciiLetter(secondName.charAt(0));
            if(firstIsLetter != secondIsLetter) {
               return secondIsLetter?1:-1;
            } else {
               return firstName.compareTo(secondName);
            }
         }
      });
      this.contacts = ArrayUtils.toVector(contacts);
   }

   public void getList(final boolean forceRefresh, final ResultCallback resultCallback) {
      Page query = new Page(0, 1000);
      query.setLabel("displayName");
      ContactList contactList = ContactList.MINE;
      LogService.log("MyContactList.getList(): about to call getContacts()");
      contactList.listMedia(query, forceRefresh, new ResultCallback() {
         public void onResult(Object result, Exception error) {
            System.gc();
            // Keeps the service error and any phonebook error separately so getLabel can describe
            // both.
            MyContactList.ContactListError combinedError = new MyContactList.ContactListError();
            combinedError.lookupError = error;
            MyContactList.setChanged(MyContactList.this, true);
            Vector contactVector = new Vector();
            if(result != null) {
               contactVector = ArrayUtils.toVector((Contact[])result);
            }

            if(error != null) {
               LogService.log("MyContactList.getList(): Couldn\'t retrieve my orkut contact list");
               LogService.logExceptionWithMessage("Could not retrieve my orkut contact list", error);
            }

            if(MyContactList.isLoaded(MyContactList.this)) {
               try {
                  LogService.log("MyContactList.getList(): About to call readPhoneContactsAndMerge");
                  // Gets the same vector that is stored below; failures are kept as phoneError,
                  // and a security refusal maps to a fixed access-denied error.
                  PhoneContactList.readPhoneContactsAndMerge(contactVector, forceRefresh);
                  LogService.log("MyContactList.getList(): returned from readPhoneContactsAndMerge");
               } catch (PIMException ex) {
                  combinedError.phoneError = ex;
                  LogService.logExceptionWithMessage("Error reading the phonebook ", ex);
               } catch (SecurityException ex) {
                  combinedError.phoneError = OrkutSecurityException.ACCESS_DENIED;
               } finally {
                  // Set in finally, so a failed phone read still counts as merged.
                  MyContactList.setMergedWithPhone(MyContactList.this, true);
               }
            }

            // The stored list is replaced unless both sources failed, so a service failure alone
            // still stores whatever the vector holds, possibly nothing.
            if(combinedError.lookupError == null || combinedError.phoneError == null) {
               LogService.log("MyContactList.getList(): resetting instance");
               MyContactList.setContacts(MyContactList.this, contactVector);
               LogService.log("MyContactList.getList(): done resetting instance");
            }

            // A null error tells the callback that both sources succeeded.
            if(combinedError.lookupError == null && combinedError.phoneError == null) {
               combinedError = null;
            }

            LogService.log("MyContactList.getList(): invoking UI layer callback");
            // Posts the stored list, which after a double failure is still the earlier list, or
            // null if none was ever stored.
            resultCallback.postResult(MyContactList.getContactsOf(MyContactList.getSharedInstance()), combinedError);
         }
      });
      LogService.log("MyContactList.getList(): returning");
   }

   public int size() {
      // -1 separates a list that was never loaded from an empty one.
      return this.contacts == null ? -1 : this.contacts.size();
   }

   private Contact getContactAt(int index) {
      return (Contact)this.contacts.elementAt(index);
   }

   public Contact findContact(UserId userId) {
      // Linear search by owner id; before the first load size is -1, so the loop ends at once and
      // returns null.
      for(int counter = 0; counter < this.size(); ++counter) {
         Contact contact = this.getContactAt(counter);
         if(userId.equals(contact.getOwner())) {
            return contact;
         }
      }

      return null;
   }

   public Vector getContacts() {
      return this.contacts;
   }

   public boolean isValid() {
      return false;
   }

   public String toString() {
      return null;
   }

   public static boolean setChanged(MyContactList list, boolean val) {
      list.changed = val;
      return val;
   }

   public static boolean isLoaded(MyContactList list) {
      return list.loaded;
   }

   public static boolean setMergedWithPhone(MyContactList list, boolean merged) {
      list.mergedWithPhone = merged;
      return merged;
   }

   public static void setContacts(MyContactList list, Vector vector) {
      list.sortContacts(vector);
   }

   public static MyContactList getSharedInstance() {
      return instance;
   }

   public static Vector getContactsOf(MyContactList list) {
      return list.contacts;
   }

   public static class ContactListError extends OrkutException implements SelectableItem {
      public Exception lookupError;
      public Exception phoneError;

      public String getLabel() {
         // With only a lookup error the label describes that error alone; with a phone error it is
         // the phone description, a separator, then the lookup description.
         return this.phoneError == null?WidgetFactory.describe(this.lookupError):WidgetFactory.describe(this.phoneError) + ".   " + WidgetFactory.describe(this.lookupError);
      }

      public boolean isChecked() {
         // True if either wrapped error is itself a checked selectable item, testing the phone
         // error first.
         if(this.phoneError instanceof SelectableItem && ((SelectableItem)this.phoneError).isChecked()) {
            return true;
         } else {
            return this.lookupError instanceof SelectableItem && ((SelectableItem)this.lookupError).isChecked();
         }
      }
   }
}

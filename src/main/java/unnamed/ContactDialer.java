package unnamed;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.views.SmsCompositionView;

import java.io.IOException;

/**
 * Starts phone calls and text messages for a contact through the host platform's URL requests. A
 * call builds a "tel:" URL from the contact's preferred phone and shows a warning if the request
 * fails. Text support is probed once and cached in smsMode. sendSms then either hands an "sms:"
 * URL to the platform or, when the wireless messaging class is present, pushes a composition
 * screen; otherwise it shows the same warning.
 */
public class ContactDialer {
    /**
     * 0 means not yet probed, 1 platform SMS, 2 the messaging API, 3 none. isSmsSupported and
     * sendSms both write it.
     */
    private static int smsMode = 0;
    public static boolean canMakeCall() {
        return AppConfig.getHost().supportsScheme ("tel:");
    }
    public static boolean isSmsSupported() {
        // Once a probe has run, the cached mode answers directly: mode 2 returns true and mode 3
        // returns false, so the class lookup is not repeated.
        if(smsMode != 0) {
            return (smsMode != 3);
        }
        if(isPlatformSmsSupported()) {
            smsMode = 1;
            return true;
        }
        if(isWmaSupported()) {
            smsMode = 2;
            return true;
        }
        smsMode = 3;
        return false;
    }
    private static boolean isWmaSupported() {
        try {
            // Any exception from the lookup, not only ClassNotFoundException, is treated as the
            // API being absent.
            Class.forName("javax.wireless.messaging.MessageConnection");
            return true;
        } catch(Exception e) {
            LogService.log("WMA is not supported");
            return false;
        }
    }
    private static boolean isPlatformSmsSupported() {
        // Platform SMS is never reported as available; WMA is checked instead.
        return false;
    }
    private static void sendSmsPlatform(String phoneNumber)
    throws IOException {
        String url = "sms:" + phoneNumber;
        LogService.log("Sending SMS to " + url + " for phoneNumber " + phoneNumber);
        AppConfig.getHost().platformRequest(url);
    }
    public static void sendSms(final Contact contact,
            final ErrorHandler errorHandler) {
        if (contact.getPrimaryPhone() == null) {
            return;
        }
        // If the platform request throws, control falls through to the messaging check below
        // instead of returning.
        if(smsMode==1) {
            try {
                String phoneNumber = contact.getPrimaryPhone().getName();
                LogService.log("Attempting to sms phoneNumber " + phoneNumber + " for contact " + contact);
                sendSmsPlatform(phoneNumber);
                return; // success!
            } catch (IOException e) {
                // fall out of this block and get to sending it via WMA
                LogService.log("Platform sms failed:" + e.toString());
            }
        }
        // The messaging API is checked again here and smsMode is overwritten, so sendSms does not
        // depend on isSmsSupported having been called first.
        if(isWmaSupported()) {
            smsMode = 2;
            AppConfig.mainController
                .pushScreen(new SmsCompositionView(contact, errorHandler));
        } else {
            smsMode = 3;
            AlertManager.showWarning (UiStrings.telephonyUnavailableMessage);
        }
    }

    public static void call (Contact contact) {
        // A contact with no preferred phone is skipped without any message.
        if (contact.getPreferredPhone() != null) {
            String phoneNumber = contact.getPreferredPhone().getName();
            LogService.log("Attempting to call phoneNumber " + phoneNumber + " for contact " + contact);
            dialNumber (phoneNumber);
        }
    }

    private static void dialNumber(String phoneNumberString) {
        String url = "tel:" + phoneNumberString;
        final PlatformHost host = AppConfig.getHost();

        try {
            LogService.log("Calling " + url + " for phoneNumber " + phoneNumberString);
            host.platformRequest(url);
        } catch (IOException ioe) {
            LogService.logExceptionWithMessage("Couldn't call " + phoneNumberString, ioe);
            AlertManager.showWarning(UiStrings.telephonyUnavailableMessage);
        }
    }
}

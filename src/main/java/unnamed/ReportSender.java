package unnamed;

/**
 * Sends error reports to the server ("g:log:err"), like the event log
 * (see {@link EventLogger}) sends events.
 */
public class ReportSender {

    public ReportSender() {
    }

    /**
     * Sends one report (UTF-8 text).
     *
     * @return false if there is no connection to the server yet
     */
    public boolean send(String report) {
        MasfClient channel = MasfClient.getInstance();
        // With no channel yet, false leaves the report with the caller, so ReportQueue.flush can
        // keep it for a later try.
        if (channel == null) {
            return false;
        }
        byte[] data;
        try {
            data = report.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // This falls back to the platform's default encoding.
            data = report.getBytes();
        }
        channel.send(new SerializedRecord("g:log:err", 1, data), false);
        return true;
    }
}

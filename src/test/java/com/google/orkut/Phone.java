package com.google.orkut;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.google.ewl.Container;
import com.google.ewl.NativeTextFieldWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.LoginView;
import com.google.orkut.ui.views.TosView;

import unnamed.AppConfig;
import unnamed.LayoutElement;
import unnamed.ServiceLocator;

/**
 * Test helper: starts the server stand-in on a free loopback port and the MIDlet in MicroEmulator's
 * Headless phone, with the shipped JAD pointed at that port, and drives it through the phone's keys.
 */
public final class Phone {
    /**
     * A single server and port per JVM; start overwrites them, so only one phone runs at a time.
     */
    public static Process server;
    public static int port;
    public static File dir;

    private Phone() {
    }

    /** Starts the server stand-in with the given data file, then the MIDlet. */
    public static void start(String dataFile, String... jadLines) throws Exception {
        dir = Files.createTempDirectory("orkut").toFile();
        System.setProperty("orkutstub.smsout", new File(dir, "sms.txt").getPath()); // SMS is sent by the phone's JVM
        String stubs = System.getProperty("orkut.stubs", "stubs");
        // A separate JVM on the same class path; port 0 lets it pick a free port, which it reports
        // on its first output line.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "orkutstub.Server", "0", new File(stubs, dataFile).getPath(), new File(dir, "events.txt").getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server prints; its error output is merged in, so anything printed
        // before "PORT n" breaks the parse.
        String first = out.readLine();
        port = Integer.parseInt(first.substring("PORT ".length()).trim());
        String jad = new String(Files.readAllBytes(new File(System.getProperty("orkut.jad", "target/orkut.jad")).toPath()),
                StandardCharsets.UTF_8).replace("127.0.0.1:8642", "127.0.0.1:" + port);
        for (String line : jadLines) {
            // Each extra line must contain a colon: with none the key is empty and the pattern
            // removes every line. The key is used as a regex unescaped.
            String key = line.substring(0, line.indexOf(':') + 1);
            jad = jad.replaceAll("(?m)^" + key + ".*\n", ""); // the whole line: a blank line ends the JAD for MicroEmulator
            jad += line + "\n";
        }
        File jadFile = new File(dir, "orkut.jad");
        Files.write(jadFile.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        // A daemon thread, so a phone left running does not keep the test JVM alive; record stores
        // are held in memory.
        Thread phone = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                "--rms", "memory", "--impl", "org.microemu.cldc.file.PhoneFolder", "--propertiesjad", jadFile.getPath(), "com.google.orkut.midp.Midlet"}));
        phone.setDaemon(true);
        phone.start();
    }

    /**
     * Only the server process is stopped; the phone thread is left as a daemon.
     */
    public static void stop() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Waits until the app shows a view of the given class, and returns it. */
    public static <T> T waitForView(Class<T> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Both waits share one deadline, so millis bounds the whole call.
        while (ServiceLocator.getInstance() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50); // AppConfig reads its settings when first touched: not before the MIDlet made them
        }
        while (System.currentTimeMillis() < end) {
            Object view = AppConfig.mainController == null ? null : AppConfig.mainController.currentScreen();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            Thread.sleep(50);
        }
        Object view = AppConfig.mainController == null ? null : AppConfig.mainController.currentScreen();
        throw new AssertionError("expected " + type.getSimpleName() + ", showing " + view);
    }

    /** Chooses the soft-key or menu command with the given label on the current screen, as a soft key press does. */
    public static void command(String label) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Retries for 5 s because a new screen's commands appear only after it is shown.
        for (int i = 0; i < 100; i++) {
            for (Object ui : display.getCurrentUI().getCommandsUI()) {
                Command command = ((CommandUI) ui).getCommand();
                if (command.getLabel().equals(label)) {
                    display.commandAction(command, display.getCurrent());
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no command " + label);
    }

    /**
     * Chooses an item of the app's own menu (its top level) as a user does: "Menu", DOWN until the item is
     * selected, "Select".
     */
    public static void menu(String label) throws Exception {
        command("Menu");
        // Reads the private "menu" and "menuStack" fields; the stack's top is the menu now open.
        java.lang.reflect.Field f = AppConfig.mainController.getClass().getDeclaredField("menu");
        f.setAccessible(true);
        Object controller = f.get(AppConfig.mainController);
        f = controller.getClass().getDeclaredField("menuStack");
        f.setAccessible(true);
        com.google.xplat.ewl.MenuWidget menu = (com.google.xplat.ewl.MenuWidget) ((java.util.Stack<?>) f.get(controller)).peek();
        // itemCount + 1 checks, so every item, including the one reached after the last DOWN, is
        // looked at once.
        for (int i = 0; i <= menu.getItemCount(); i++) {
            if (menu.getSelectedItem() != null && menu.getSelectedItem().getAction() != null
                    && label.equals(menu.getSelectedItem().getAction().getLabel())) {
                command("Select");
                return;
            }
            press(((Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).getKeyCode(Canvas.DOWN));
            Thread.sleep(100);
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Presses and releases a key of the phone. */
    public static void press(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Signs in from a fresh start, answering Yes to the phone-book prompt; returns the home view. */
    public static HomeView signIn(String email, String password) throws Exception {
        return signIn(email, password, "Yes");
    }

    /**
     * From a fresh start: accepts the Terms of Service, answers the phone-book prompt with the given soft key
     * ("Yes", "No", or null when the JAD does not prompt), types the e-mail and password into the login form's
     * fields as a user does (FIRE on the focused field opens the phone's TextBox, text, OK), chooses "Sign in"
     * and waits for the home view.
     */
    public static HomeView signIn(String email, String password, String phoneBook) throws Exception {
        waitForView(TosView.class, 20000);
        command("Accept");
        if (phoneBook != null) {
            command(phoneBook);
        }
        LoginView login = waitForView(LoginView.class, 20000);
        type(LoginView.getUsernameField(login), email);
        type(LoginView.getPasswordField(login), password);
        command("Sign in");
        return waitForView(HomeView.class, 20000);
    }

    /** Focuses a text field of the current view, opens its TextBox with FIRE, types the text there and chooses OK. */
    public static void type(LayoutElement field, String text) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The field counts as focused once it is the root of the focus.
        for (int i = 0; i < 100 && !field.isRoot(); i++) {
            Thread.sleep(50); // the view focuses its first field once shown
        }
        if (!field.isRoot()) {
            throw new AssertionError("field not focused: " + ((NativeTextFieldWidget) field).getText());
        }
        // Kept so the wait after OK can tell when the form is back.
        Object canvas = display.getCurrent();
        press(((Canvas) canvas).getKeyCode(Canvas.FIRE));
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        ((TextBox) display.getCurrent()).setString(text);
        Thread.sleep(1100); // the app's TextBox ignores commands in the first second after it opens
        command("OK");
        // Waits for the form to return so the next field is typed on the form, not on the closing
        // TextBox.
        for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
            Thread.sleep(50);
        }
    }

    /** The first widget of the given class in the tree under e (e itself included), or null. */
    public static <T> T find(LayoutElement e, Class<T> type) {
        if (type.isInstance(e)) {
            return type.cast(e);
        }
        for (int i = 0; e instanceof Container && i < ((Container) e).getChildCount(); i++) {
            T found = find(((Container) e).getChild(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the stand-in's JSON-RPC directly (plain HTTP POST /social/rpc) as the given user; returns the reply. */
    public static String rpc(String userId, String method, String params) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port
                + "/social/rpc").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The auth header names the user the call acts as.
        c.setRequestProperty("Authorization", "GoogleLogin auth=stub-auth-" + userId);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(("{\"id\":\"t\",\"method\":\"" + method + "\",\"params\":" + params + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;) {
                body.write(b, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}

package com.google.orkut;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import unnamed.AppConfig;
import unnamed.ServiceLocator;

/**
 * Test helper: starts the server stand-in on a free loopback port and the MIDlet in MicroEmulator's
 * Headless phone, with the shipped JAD pointed at that port, and drives it through the phone's keys.
 */
public final class Phone {
    public static Process server;
    public static int port;
    public static File dir;

    private Phone() {
    }

    /** Starts the server stand-in with the given data file, then the MIDlet. */
    public static void start(String dataFile, String... jadLines) throws Exception {
        dir = Files.createTempDirectory("orkut").toFile();
        String stubs = System.getProperty("orkut.stubs", "stubs");
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dorkutstub.sms=" + new File(dir, "sms.txt"),
                "orkutstub.Server", "0", new File(stubs, dataFile).getPath(), new File(dir, "events.txt").getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        port = Integer.parseInt(first.substring("PORT ".length()).trim());
        String jad = new String(Files.readAllBytes(new File(System.getProperty("orkut.jad", "target/orkut.jad")).toPath()),
                StandardCharsets.UTF_8).replace("127.0.0.1:8642", "127.0.0.1:" + port);
        for (String line : jadLines) {
            String key = line.substring(0, line.indexOf(':') + 1);
            jad = jad.replaceAll("(?m)^" + key + ".*$", "");
            jad += line + "\n";
        }
        File jadFile = new File(dir, "orkut.jad");
        Files.write(jadFile.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        Thread phone = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                "--rms", "memory", "--propertiesjad", jadFile.getPath(), "com.google.orkut.midp.Midlet"}));
        phone.setDaemon(true);
        phone.start();
    }

    public static void stop() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Waits until the app shows a view of the given class, and returns it. */
    public static <T> T waitForView(Class<T> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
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

    /** Presses and releases a key of the phone. */
    public static void press(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }
}

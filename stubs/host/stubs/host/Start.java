/*
 * Runs this class through JUnit so Robolectric's runner sets up Android, exiting with 1 on a
 * failed test. run() starts the servers, then a daemon thread queues standard-input lines and adds
 * quit when input ends; the loop waits up to one frame for a line and calls host.step() when none
 * comes, skips blank and # lines, and prints a failing command's RuntimeException without
 * stopping.
 */
package stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import edu.cmu.pocketsphinx.Microphone;
import stubs.device.GLThread;
import stubs.server.StandInServers;

/**
 * The start: runs the game under Robolectric (Android's stand-in) on a landscape phone, with the
 * server stand-ins on 127.0.0.1, and reads the host's commands from standard input, one a line:
 * show, tap X Y, drag X1 Y1 X2 Y2, back, pause, resume, say WORDS, throw, wait SECONDS, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PHONE)
public class Start {
    public static final String PHONE = "w1280dp-h720dp-land-mdpi";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServers servers = Host.startServers(Integer.getInteger("magicwand.server.version", 83));
        Host.prepare();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null)
                    lines.add(line);
            } catch (java.io.IOException ignored) {
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        Host host = new Host(System.out);
        try {
            while (true) {
                if (host.closed())
                    break;
                String line = lines.poll(GLThread.FRAME_MS, TimeUnit.MILLISECONDS);
                if (line == null) {
                    host.step();
                    continue;
                }
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#"))
                    continue;
                System.out.println("> " + line.trim());
                if (w[0].equals("quit"))
                    break;
                try {
                    command(host, w, line.trim());
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
            }
        } finally {
            host.quit();
            servers.stop();
        }
    }

    private static void command(Host host, String[] w, String line) {
        switch (w[0]) {
            case "show":
                System.out.print(host.show());
                break;
            case "tap":
                host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                break;
            case "drag":
                host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                break;
            case "back":
                host.back();
                break;
            case "pause":
                host.pause();
                break;
            case "resume":
                host.resume();
                break;
            case "say":
                System.out.println(Microphone.hear(line.substring(3).trim()) ? "heard" : "nobody listening");
                host.step();
                break;
            case "throw":
                host.throwHand();
                break;
            case "wait":
                host.waitSeconds(Double.parseDouble(w[1]));
                break;
            default:
                System.out.println("commands: show, tap X Y, drag X1 Y1 X2 Y2, back, pause, resume, say WORDS, throw, wait SECONDS, quit");
        }
    }
}

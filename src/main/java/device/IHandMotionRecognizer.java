/*
 * Start/stop contract for a hand-motion recognizer such as HandMotionRecognizer.
 */
package device;

public interface IHandMotionRecognizer {
    void start();
    void stop();
}

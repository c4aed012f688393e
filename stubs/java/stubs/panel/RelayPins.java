// Stand-in for the panel's relay pins, a device: holds each pin's level.
package stubs.panel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the panel's relay pins (host GPIO 1..5): holds each pin's level, 0 or 1.
 */
public class RelayPins {
    private static final Map<Integer, Integer> levels = new HashMap<>();

    public static synchronized void write(int pin, int level) {
        levels.put(pin, level);
    }

    public static synchronized int read(int pin) {
        Integer level = levels.get(pin);
        return level == null ? 0 : level;
    }
}

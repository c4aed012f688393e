// Stand-in for the home controller (TTL controller and KNX gateway): a TCP server on 127.0.0.1, see below.
package stubs.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the home controller: a TCP server on 127.0.0.1 speaking the TTL controller's frames
 * (FF CMD B2 ID B4 LEN data CHK FE) and the KNX gateway's FT1.2 frames (68 L L 68 CTRL F0 SUB .. CS 16)
 * as the app builds and parses them. It keeps the state of each device id and datapoint it is told.
 * Usage: Controller PORT [SENSOR_ID:TEMP_F:BRIGHTNESS:MOTION ...]
 */
public class Controller {
    private final Map<Integer, Integer> switches = new HashMap<>();    // id -> 0 off, 1 on
    private final Map<Integer, int[]> thermostats = new HashMap<>();   // id -> PWR MF SLP TGT CUR TH
    private final Map<Integer, int[]> sensors = new HashMap<>();       // id -> TEMP BRIGHT MOTION RES
    private final Map<Integer, int[]> datapoints = new HashMap<>();    // KNX dp -> value bytes

    public static void main(String[] args) throws IOException {
        Controller controller = new Controller();
        for (int i = 1; i < args.length; i++) {
            String[] f = args[i].split(":");
            controller.sensors.put(Integer.parseInt(f[0]),
                    new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), 0});
        }
        controller.serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1")));
    }

    public void serve(ServerSocket server) throws IOException {
        while (true) {
            Socket client = server.accept();
            new Thread(() -> session(client)).start();
        }
    }

    private void session(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] pending = new byte[0], buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                pending = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buffer, 0, pending, pending.length - n, n);
                for (int used; (used = frame(pending, out)) > 0; ) {
                    pending = Arrays.copyOfRange(pending, used, pending.length);
                }
            }
        } catch (IOException e) {
        }
    }

    // Answers the frame at the head of b; returns the bytes used (1 for a stray byte), 0 if incomplete
    private int frame(byte[] b, OutputStream out) throws IOException {
        if (b.length == 0) return 0;
        int start = b[0] & 0xFF;
        if (start == 0xFF) {
            if (b.length < 6) return 0;
            int len = (b[5] & 0xFF) + 8;
            if (b.length < len) return 0;
            if ((b[len - 1] & 0xFF) != 0xFE) return 1;
            ttl(unsigned(b, 1, len - 2), out);
            return len;
        }
        if (start == 0x10) {    // FT1.2 fixed frame (reset): nothing to answer
            return b.length < 4 ? 0 : (b[3] & 0xFF) == 0x16 ? 4 : 1;
        }
        if (start == 0x68) {
            if (b.length < 2) return 0;
            int len = (b[1] & 0xFF) + 6;
            if (b.length < len) return 0;
            if ((b[len - 1] & 0xFF) != 0x16) return 1;
            knx(unsigned(b, 4, len - 2), out);
            return len;
        }
        return 1;
    }

    // d = CMD B2 ID B4 LEN data
    private synchronized void ttl(int[] d, OutputStream out) throws IOException {
        int cmd = d[0], id = d[2];
        boolean control = cmd == 0x01 || cmd == 0x02 || cmd == 0x03 || cmd == 0x06 || cmd == 0x07;
        if (cmd == 0x26 || cmd == 0x82) thermostats.putIfAbsent(id, new int[]{0, 0, 0, 24, 24, 0});
        int[] t = thermostats.get(id), sensor = sensors.get(id);
        if (t != null && (control || cmd == 0x20 || cmd == 0x26 || cmd == 0x82)) {
            if (cmd == 0x82) System.arraycopy(new int[]{d[5], d[6], d[7], d[8], t[4], d[9]}, 0, t, 0, 6);
            else if (control) t[0] = cmd == 0x01 ? 1 : cmd == 0x02 ? 0 : cmd == 0x03 ? 1 - t[0] : t[0];
            else if (t[0] == 1 && t[4] != t[3]) t[4] += t[3] > t[4] ? 1 : -1;    // the room nears the target
            send(out, ttlFrame(0x81, d[1], id, d[3], t[0], 0, t[1], t[2], t[3], t[4], t[5]));
        } else if (sensor != null && (control || cmd == 0x20)) {
            send(out, ttlFrame(0xE8, d[1], id, d[3], sensor));
        } else if (control || cmd == 0x20) {
            int state = switches.getOrDefault(id, 0);
            if (cmd == 0x01 || cmd == 0x02) state = cmd == 0x01 ? 1 : 0;
            if (cmd == 0x03) state = 1 - state;
            if (cmd == 0x06) state = d[5] == 0 ? 0 : 1;
            switches.put(id, state);
            send(out, ttlFrame(cmd == 0x20 ? 0xA0 : 0x10, d[1], id, d[3], state));
        } else if (cmd == 0xE8) {    // a sensor on the bus reports its readings
            sensors.put(id, new int[]{d[5], d[6], d[7], d[8]});
        } else if (cmd == 0x30) {
            Set<Integer> ids = new HashSet<>(switches.keySet());
            ids.addAll(thermostats.keySet());
            ids.addAll(sensors.keySet());
            int newId = 1;
            for (int known : ids) newId = Math.max(newId, known + 1);
            switches.put(newId, 0);
            send(out, ttlFrame(0x20, d[1], newId, 0));
        } else if (cmd == 0x31 || cmd == 0xF2) {
            for (Map<Integer, ?> m : Arrays.asList(switches, thermostats, sensors)) {
                if (cmd == 0x31) m.remove(id);
                else m.clear();
            }
        }
    }

    // d = CTRL F0 SUB DP(2) COUNT(2) ...
    private synchronized void knx(int[] d, OutputStream out) throws IOException {
        if (d.length < 7 || d[1] != 0xF0) return;
        int start = d[3] << 8 | d[4], count = d[5] << 8 | d[6];
        if (d[2] == 0x06) {    // set: items DP(2) CMD LEN VALUE, each answered with an indication
            for (int i = 7, n = 0; n < count && i + 4 <= d.length; n++) {
                int dp = d[i] << 8 | d[i + 1], len = d[i + 3];
                datapoints.put(dp, Arrays.copyOfRange(d, i + 4, i + 4 + len));
                send(out, knxFrame(0xC1, dp, datapoints.get(dp)));
                i += 4 + len;
            }
        } else if (d[2] == 0x05) {    // get: the stored value of each datapoint
            for (int dp = start; dp < start + count; dp++) {
                send(out, knxFrame(0x85, dp, datapoints.getOrDefault(dp, new int[]{0})));
            }
        }
    }

    private static byte[] ttlFrame(int cmd, int b2, int id, int b4, int... data) {
        int[] body = new int[data.length + 5];
        System.arraycopy(new int[]{cmd, b2, id, b4, data.length}, 0, body, 0, 5);
        System.arraycopy(data, 0, body, 5, data.length);
        return wrap(new int[]{0xFF}, body, 0xFE);
    }

    private static byte[] knxFrame(int sub, int dp, int[] value) {
        int[] body = new int[value.length + 11];
        System.arraycopy(new int[]{0xF3, 0xF0, sub, dp >> 8, dp & 0xFF, 0, 1, dp >> 8, dp & 0xFF, 0, value.length},
                0, body, 0, 11);
        System.arraycopy(value, 0, body, 11, value.length);
        return wrap(new int[]{0x68, body.length, body.length, 0x68}, body, 0x16);
    }

    // head, body, low byte of the body's sum, stop
    private static byte[] wrap(int[] head, int[] body, int stop) {
        byte[] b = new byte[head.length + body.length + 2];
        int sum = 0, i = 0;
        for (int v : head) b[i++] = (byte) v;
        for (int v : body) {
            b[i++] = (byte) v;
            sum += v;
        }
        b[i++] = (byte) sum;
        b[i] = (byte) stop;
        return b;
    }

    private static int[] unsigned(byte[] b, int from, int to) {
        int[] u = new int[to - from];
        for (int i = from; i < to; i++) u[i - from] = b[i] & 0xFF;
        return u;
    }

    private static void send(OutputStream out, byte[] frame) throws IOException {
        out.write(frame);
        out.flush();
    }
}

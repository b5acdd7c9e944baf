package box;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ECloudBox TV box, a device that is not rebuilt here. On loopback only, it
 * answers the app's UDP probe on port 48689 and the framed commands the app writes on its TCP
 * port, and keeps a real player: the media it opened, play or pause, a position that advances
 * with time, the volume and seeks.
 *
 * Run: java [-Dbox.name=NAME] [-Dbox.port=2012] [-Dbox.sn=18] [-Dbox.duration=600000]
 * [-Dbox.version=30] stubs/box/EcloudBox.java
 */
public class EcloudBox {
    /** The frames' argument lines by header; every other header takes one. */
    private static final int PLAY_MEDIA_LINES = 3;

    final String name;
    final String sn;
    final int duration;
    final int version;
    final DatagramSocket udp;
    final ServerSocket tcp;
    /** Each command received, once applied, as its header and argument lines joined by spaces. */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    private String media;
    private boolean paused;
    private int position;
    private long since;
    private int volume = 7;
    private final int maxVolume = 15;

    public EcloudBox(String name, int port, String sn, int duration, int version) throws IOException {
        this.name = name;
        this.sn = sn;
        this.duration = duration;
        this.version = version;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, 48689));
        tcp = new ServerSocket(port, 50, loopback);
        start(this::answerProbes);
        start(this::acceptConnections);
    }

    public static void main(String[] args) throws IOException {
        EcloudBox box = new EcloudBox(System.getProperty("box.name", "ECloudBox"),
                Integer.getInteger("box.port", 2012), System.getProperty("box.sn", "18"),
                Integer.getInteger("box.duration", 600000), Integer.getInteger("box.version", 30));
        System.out.println("box " + box.name + " on 127.0.0.1:" + box.getPort());
    }

    public int getPort() {
        return tcp.getLocalPort();
    }

    public void close() throws IOException {
        udp.close();
        tcp.close();
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop);
        thread.start();
    }

    /** The probe is 50 bytes with FindECloudBox at byte 20; the reply goes to its sender. */
    private void answerProbes() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                if (packet.getLength() >= 33 && new String(buf, 20, 13).equals("FindECloudBox")) {
                    byte[] reply = ("ECloudBox516:" + name + ":" + getPort() + ":25123").getBytes();
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void acceptConnections() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                start(() -> serve(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** A frame is a header line and its argument lines; blank lines between frames are skipped. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            OutputStream out = s.getOutputStream();
            for (String header; (header = in.readLine()) != null;) {
                if (header.isEmpty())
                    continue;
                String[] args = new String[header.equals("playMedia") ? PLAY_MEDIA_LINES : 1];
                for (int i = 0; i < args.length; i++)
                    args[i] = in.readLine();
                String reply = answer(header, args);
                String command = header + " " + String.join(" ", args).trim();
                System.out.println("box received: " + command);
                commands.add(command);
                if (reply != null) {
                    out.write(reply.getBytes("UTF-8"));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private synchronized String answer(String header, String[] args) {
        String[] words = args[0].trim().split(" ");
        switch (header) {
            case "getFeatures":
                return "server_features:name=" + name + ";sn=0x" + sn;
            case "serverinfo":
                return "version:" + version;
            case "playMedia":
                media = args[0];
                paused = false;
                moveTo(0);
                return null;
            case "KEYEVENT":
                volume = Math.max(0, Math.min(maxVolume, volume + (words[0].equals("24") ? 1 : -1)));
                return null;
            case "MediaControl":
                return control(words);
            default:
                // sayHello, sayByebye and HeartBeat need no answer
                return null;
        }
    }

    private String control(String[] words) {
        switch (words[0]) {
            case "getPlayerState":
                return "PlayerState:" + state();
            case "play":
            case "pause":
                moveTo(position());
                paused = words[0].equals("pause");
                return null;
            case "finish":
                media = null;
                return null;
            case "seekTo":
                moveTo(Math.max(0, Math.min(duration, Integer.parseInt(words[1]))));
                return null;
            case "setVolume":
                volume = Math.max(0, Math.min(maxVolume, Integer.parseInt(words[1])));
                return null;
            case "getCurrentPosition":
            case "getMediaDuration":
            case "getCurrentVolume":
                return "CurrentPosition:" + position() + "\r\nMediaDuration:" + (media == null ? 0 : duration)
                        + "\r\nCurrentVolume:" + volume + "/" + maxVolume + "\r\n";
            case "getCurrentPos":
                return String.valueOf(position());
            case "getDuration":
                return String.valueOf(media == null ? 0 : duration);
            case "getVolume":
                return volume + "/" + maxVolume;
            default:
                return null;
        }
    }

    private void moveTo(int ms) {
        position = ms;
        since = System.currentTimeMillis();
    }

    /** In ms, advancing while playing up to the duration; -1 while no player is open. */
    private int position() {
        if (media == null)
            return -1;
        long elapsed = paused ? 0 : System.currentTimeMillis() - since;
        return (int) Math.min(duration, position + elapsed);
    }

    /** 1 idle at the end of the media, 8 paused, 9 playing; -1 while no player is open. */
    private int state() {
        if (media == null)
            return -1;
        return position() >= duration ? 1 : paused ? 8 : 9;
    }
}

/*
 * Stand-in for the app's servers, which can't be had (see README): the address lookups, the face,
 * mask, ageing and style services, their result files and the house-ad list with its images.
 * Start it with: java -cp target/classes server.AgeFaceServer [port]   (18642 by default, the
 * port of the app's settings in res/values/strings.xml)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AgeFaceServer {

    public static final int PORT = 18642;

    /** The house ads: name, package, colour of its image. */
    private static final String[][] ADS = {
            {"Photo Frames", "com.example.photoframes", "3F51B5"},
            {"Cartoon Me", "com.example.cartoonme", "E91E63"},
            {"Sky Editor", "com.example.skyeditor", "009688"},
    };

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicInteger results = new AtomicInteger();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("AgeFace server stand-in on http://127.0.0.1:" + port + "/");
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        for (int i = 0; i < ADS.length; i++) {
            files.put("adz_" + i + ".png", png(solid(Integer.parseInt(ADS[i][2], 16))));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AgeFaceServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, "application/json", "{\"status\":\"" + effect(path, form(body)) + "\"}");
        } else if (name.equals("adzlist")) {
            reply(exchange, "application/json", adzList(base));
        } else if (files.containsKey(name)) {
            // Plain bytes: the app decodes the picture itself.
            send(exchange, "application/octet-stream", files.get(name));
        } else {
            // The address lookups (server_url, server_url_prisma) read the last line: the base.
            reply(exchange, "text/plain", base);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * Tints the uploaded image with a colour that the service and its choices (model, style, face,
     * mask) give, and keeps the result and its grey mask as files. "N" when no face is found: no
     * image decodes, or it is one flat colour.
     */
    private static String effect(String path, Map<String, String> form) throws IOException {
        String image = form.remove("image");
        BufferedImage input;
        try {
            input = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1))));
        } catch (RuntimeException e) {
            input = null;
        }
        if (input == null || flat(input)) {
            return "N";
        }
        int tint = (path + form).hashCode();
        BufferedImage result = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_ARGB);
        BufferedImage mask = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < input.getHeight(); y++) {
            for (int x = 0; x < input.getWidth(); x++) {
                int rgb = input.getRGB(x, y);
                int r = (((rgb >> 16) & 255) + ((tint >> 16) & 255)) / 2;
                int g = (((rgb >> 8) & 255) + ((tint >> 8) & 255)) / 2;
                int b = ((rgb & 255) + (tint & 255)) / 2;
                int grey = (r * 30 + g * 59 + b * 11) / 100;
                result.setRGB(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
                mask.setRGB(x, y, 0xFF000000 | (grey << 16) | (grey << 8) | grey);
            }
        }
        String file = "result_" + results.incrementAndGet() + ".png";
        files.put(file, png(result));
        files.put("mask_" + file, png(mask));
        return file;
    }

    private static boolean flat(BufferedImage image) {
        int first = image.getRGB(0, 0);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String adzList(String base) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ADS.length; i++) {
            json.append(i == 0 ? "" : ",")
                    .append("{\"name\":\"").append(ADS[i][0])
                    .append("\",\"package\":\"").append(ADS[i][1])
                    .append("\",\"link\":\"market://details?id=").append(ADS[i][1])
                    .append("\",\"image\":\"").append(base).append("/adz_").append(i).append(".png\"}");
        }
        return json.append("]").toString();
    }

    private static BufferedImage solid(int rgb) {
        BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package com.multi.borderlightwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.multi.borderlightwallpapers.APIs.APIClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;

import server.WallpaperServer;

public class TestSupport {

    private static final List<Runnable> running = new ArrayList<>();

    /** Runs the main looper, as a device would, until done says so. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** How many of the list's rows show their image. */
    public static int imagesShown(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.inf_status_iv_status)).getDrawable() != null) shown++;
        }
        return shown;
    }

    /** Idles long enough for a request that was wrongly sent to arrive. */
    public static void idleAWhile() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The stand-in server on a folder; the app points at it. */
    public static WallpaperServer standInServer(File folder) throws IOException {
        WallpaperServer server = new WallpaperServer(folder, 0);
        running.add(server::stop);
        System.setProperty(APIClient.BASE_URL_PROPERTY, server.url());
        return server;
    }

    /** The stand-in server on a new folder of count copies of a sample wallpaper; the app points at it. */
    public static WallpaperServer standInServer(int count) throws IOException {
        File folder = Files.createTempDirectory("wallpapers").toFile();
        for (int i = 0; i < count; i++) {
            Files.copy(new File("stubs/wallpapers/wallpaper_0" + (1 + i % 6) + ".png").toPath(),
                    new File(folder, String.format("w%02d.png", i)).toPath());
        }
        return standInServer(folder);
    }

    /** Stops every server that the test started. */
    public static void stopServers() {
        running.forEach(Runnable::run);
        running.clear();
    }

    /**
     * A wallpaper API whose answer to each getWallpapers.php offset the test gives: a number of
     * items, or minus an HTTP status. It records the offsets asked for; the app points at it.
     */
    public static class Api {
        public final List<Integer> offsets = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        public Api(IntUnaryOperator answer) throws IOException {
            this(answer, 0);
        }

        /** The same on the given port, 0 for any free one. */
        public Api(IntUnaryOperator answer, int port) throws IOException {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/apis/amulti_apps/border_light_wallpapers/getWallpapers.php", exchange -> {
                int offset = Integer.parseInt(exchange.getRequestURI().getQuery().substring("page=".length()));
                offsets.add(offset);
                int items = answer.applyAsInt(offset);
                StringBuilder json = new StringBuilder("{\"status\":[");
                for (int i = 0; i < items; i++) {
                    json.append(i == 0 ? "" : ",").append("{\"status\":\"").append(url()).append(offset + i).append(".png\"}");
                }
                byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(items < 0 ? -items : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            running.add(this::stop);
            System.setProperty(APIClient.BASE_URL_PROPERTY, url());
        }

        public String url() {
            return "http://localhost:" + port() + "/";
        }

        public int port() {
            return server.getAddress().getPort();
        }

        /** Stops answering: later requests meet a refused connection. */
        public void stop() {
            server.stop(0);
        }
    }
}

package vision.com.migps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import migpsapi.MiGpsApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app against the MiGpsApi stand-in, on a copy of its data file that a test may change. */
@RunWith(RobolectricTestRunner.class)
public abstract class MiGpsApiTest {
    static Path data;
    static String baseUrl;
    static final List<Runnable> background = new ArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        data = Files.createTempFile("migpsapi", ".txt");
        server = MiGpsApiServer.start(0, data);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/MiGpsApi";
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop(0);
        Files.delete(data);
    }

    @Before
    public void setUp() throws IOException {
        Files.copy(Paths.get("stubs/server/migpsapi/migpsapi.txt"), data, StandardCopyOption.REPLACE_EXISTING);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("migps.base_url", baseUrl);
        background.clear();
    }

    // Points the app at a path the server doesn't serve, so that each call fails.
    static void failServerCalls() {
        System.setProperty("migps.base_url", baseUrl + "/down");
    }

    // Holds back what the app hands to AsyncTask, so that a test sees what the UI thread does alone.
    static void holdBackground() {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    static void runBackground() {
        assertEquals(1, background.size());
        background.remove(0).run();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

// The device's part under Robolectric, for the start and the tests: an SD card, the stand-in
// magazine server on this machine, and a main looper that runs while the app works.
package stubs;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

public final class Device {

    private Device() {
    }

    /** Plays a device with an SD card mounted, with room on it: Robolectric's StatFs has no blocks until told. */
    public static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Starts the stand-in server for the books of folder, on the port of the dmagazine.server setting. */
    public static MagazineServer startServer(File folder) throws IOException {
        return MagazineServer.start(folder, URI.create(System.getProperty("dmagazine.server")).getPort());
    }

    /** Runs the main looper, 20 ms at a time, until condition holds; false after 20 s without. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}

package com.dorrolor.gzrb;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.server.StubServer;
import com.dorrolor.gzrb.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: a fresh database per test, the stand-in server, and waiting for async replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * DBTools keeps one instance, xUtils caches the open database and keeps the first test's
     * application as its context: close the database and delete its file so each test starts empty.
     */
    public static void freshDb() {
        if (DBTools.DBTools != null) {
            try {
                x.getDb(DBTools.DBTools.daoConfig).close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        DBTools.DBTools = null;
        if (x.app() != null) x.app().deleteDatabase("gzrbdb");
        // The splash sets the image folder; tests that open later screens directly need it too.
        Utils.initImagePath(RuntimeEnvironment.getApplication());
    }

    /** Writes a small picture to path, as a camera or the ad download leaves one. */
    public static void savePicture(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    public static void startServer() {
        StubServer.start();
    }

    /** A test step that may throw, as waitFor does. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs steps while every API request fails, as with an unreachable server. */
    public static void whileDown(Step steps) throws Exception {
        StubServer.setDown(true);
        try {
            steps.run();
        } finally {
            StubServer.setDown(false);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from network threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** A column as the server lists it; aliasname picks its kind of tab, subscribed 1 puts it on the main screen. */
    public static Columnitem column(int id, String name, String aliasname, int subscribed) {
        Columnitem c = new Columnitem();
        c.setId(id);
        c.setName(name);
        c.setAliasname(aliasname);
        c.setIsSubscription(subscribed);
        return c;
    }

    public static void saveColumn(int id, String name, String aliasname, int subscribed) {
        DBTools.getDBTools(RuntimeEnvironment.getApplication()).save(column(id, name, aliasname, subscribed));
    }

    /** Stores one subscribed column and opens the main screen with it as its only tab. */
    public static Main2Activity mainWithTab(int id, String name, String aliasname) {
        saveColumn(id, name, aliasname, 1);
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** The main screen's first tab, once it is added. */
    public static Fragment firstTab(Main2Activity main) throws Exception {
        waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        return main.getSupportFragmentManager().getFragments().get(0);
    }
}

/*
 * These Robolectric tests cover the settings screen against the test server. They check the cache
 * size it shows and the clearing of that cache after confirmation, the about page chosen by theme,
 * the buttons that open the search and feedback screens, and the update check. The update check
 * must download and hand a newer package to the installer, but only show a toast when the
 * installed version is as new as the server's. The next helper pops the next started intent and
 * checks its target, and assertAbout checks the about intent and the page the server serves.
 */
package com.dorrolor.gzrb.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static Intent next(SettingActivity setting, Class<?> screen) {
        // Popping the intent consumes it, so each call checks a later start than the call before.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertAbout(SettingActivity setting, String page) throws Exception {
        setting.about.performClick();
        Intent about = next(setting, HtmlActivity.class);
        assertEquals("关于我们", about.getStringExtra("title"));
        // The page name is joined to HttpUrl.HOST with an html/ prefix and an .html suffix.
        assertEquals(HttpUrl.HOST + "html/" + page + ".html", about.getStringExtra("url"));
        // The URL is fetched from the server to prove that the page exists and carries the
        // expected heading.
        assertTrue(ServerSteps.page(about.getStringExtra("url")).contains("关于我们"));
    }

    @Test
    public void settingsFromTheMainScreenShowAndClearTheCacheAndOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file goes into Glide's photo cache directory so that the screen's cache size counts
        // it.
        File cached = new File(Glide.getPhotoCacheDir(app), "picture.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writing 1536 × 1024 bytes gives exactly 1.5 MiB, which the screen is expected to
            // show as "1.50MB".
            out.write(new byte[1536 * 1024]);
        }
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.tv_setting).performClick();
        // The settings screen is built from the intent the main screen started, as a user would
        // reach it.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.50MB", setting.tv_chasize.getText().toString());
        assertEquals("1.0版本", setting.tv_Version.getText().toString());

        setting.view_clean.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除缓存", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "是"
        // Idling runs the clearing that the dialog click posted. Advancing one more second lets
        // any delayed refresh of the size label run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0M", setting.tv_chasize.getText().toString());
        // Beyond the label, the cached file itself must be deleted from disk.
        assertFalse(cached.exists());

        assertAbout(setting, "aboutme");
        // Setting theme 1 makes the about button open the night page.
        SPUtils.put(app, "theme", 1);
        assertAbout(setting, "aboutme_night");
        setting.sousuo.performClick();
        next(setting, SearchActivity.class);
        setting.tv_feedback.performClick();
        next(setting, FeedbackActivity.class);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstallerAnEqualOneIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.updata.performClick(); // this build is version 1, the server has 2 (1.1)
        // The version check is asynchronous, so the test waits for its dialog to appear.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("最新版本：1.1"));
        // The positive button starts the download, and the installer intent appears only after the
        // download is complete.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must match the server's package byte for byte.
        assertArrayEquals(ServerSteps.bytes(HttpUrl.HOST + "files/app.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // Raising the installed versionCode to 2 makes it equal to the server's version, so the
        // next check must not offer an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The latest dialog is kept so that assertSame can prove the second check opened no new
        // dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        setting.updata.performClick();
        TestSupport.waitFor(() -> "已经是最新版本，无需升级!".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }
}

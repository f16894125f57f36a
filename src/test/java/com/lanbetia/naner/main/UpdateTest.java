/*
 * Tests the update flow reached from the Me tab's help/update row, which opens InfoActivtiy.
 * openUpdatePage logs in, grants storage, starts MainService and waits for its state_update to
 * reach 0, then navigates to the update button. Clicks on that button drive the flow. The first
 * click checks the backend's app/upgrade, and a second click queues a DownloadManager request. The
 * test plays the system's part by setting the shadow request's sizes and status and notifying the
 * downloads content URI. Then it reads the button's text for progress.
 */
package com.lanbetia.naner.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** App update from the Me tab's update page, through MainService, app/upgrade and DownloadManager. */
public class UpdateTest extends AppTest {
    /**
     * The Robolectric application is used for permissions, system services, the content resolver
     * and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updatePageShowsNewerVersionAndDownloadProgress() throws Exception {
        TextView update = openUpdatePage();
        // The package is 19 bytes long, which drives the progress figures below.
        byte[] apk = "naner-2.1.0 package".getBytes(StandardCharsets.UTF_8);
        // In the release notes, '&' separates items, and the page shows each item on its own line
        // (see the layout_info check).
        backend.publishVersion("2.1.0", "修复已知问题&新增闹钟提醒", apk);

        update.performClick();
        // The button's text turns into 更新版本 once the check finds a newer version, so the second
        // click downloads.
        waitForText(update, "更新版本");
        View page = update.getRootView();
        assertEquals("2.1.0", text(page.findViewById(R.id.tv_new_versionName)));
        assertEquals("修复已知问题\n新增闹钟提醒", text(page.findViewById(R.id.layout_info)));

        update.performClick();
        final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(downloads).getRequestCount() == 1;
            }
        });
        // the system's download service fetches the file and reports its progress
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        queued.close();
        // The URL handed to DownloadManager must serve the exact bytes published to the backend.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
            assertArrayEquals(apk, r.body().bytes());
        }
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 4);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Notifying the downloads URI is what makes the page re-query progress. Setting the shadow
        // fields alone changes nothing on screen.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // The percentage uses integer division: 19/4 = 4, then 4·100/19 = 21, so the text is 正在下载
        // 21%.
        waitForText(update, "正在下载 " + (apk.length / 4 * 100 / apk.length) + "%");
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        waitForText(update, "下载完成");
        // The completion broadcast is sent last; the test checks nothing after it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void checkWithNoNewerVersionSaysItIsTheLatest() throws Exception {
        TextView update = openUpdatePage();
        int toasts = ShadowToast.shownToastCount();

        update.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // The backend has no newer version here, so the toast reports the installed version name
        // and the button keeps its 检测更新 text.
        assertEquals("已是最新版本!版本号为2.0.30", ShadowToast.getTextOfLatestToast());
        assertEquals("检测更新", update.getText().toString());
        assertEquals(View.VISIBLE, update.getRootView().findViewById(R.id.tv_no_update).getVisibility());
    }

    /** Logs in (storage allowed), waits for the start-up version check, and opens Me → update page; returns its button. */
    private TextView openUpdatePage() throws Exception {
        account();
        MainActivity main = logIn(PHONE, "abc123");
        // WRITE_EXTERNAL_STORAGE is granted before the page opens, so the download step finds it
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainService service = service(MainService.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait continues until the service's state_update reads 0, so no check is
                // still running when the page opens.
                return service.state_update == 0;
            }
        });
        main.findViewById(R.id.rb_content_avater).performClick();
        main.findViewById(R.id.layout_help_update).performClick();
        return (TextView) next(InfoActivtiy.class).findViewById(R.id.tv_update);
    }
}

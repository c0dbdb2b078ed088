package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import android.widget.TextView;

import com.zenvovel.jhb.ui.dialog.ChoosePicDialog;
import com.zenvovel.jhb.ui.view.CustomPosterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
/** Job 16 (choose picture dialog) and job 26's poster view. */
public class AppWidgetsTest {

    @Test
    public void albumAndCameraAreAskedForWithTheirRequestCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChoosePicDialog dialog = new ChoosePicDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);

        dialog.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());

        dialog.findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(102, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zenvovel.jhb.fileprovider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/output_image.jpg"));
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void posterCountsDownToSkipOnceAndTapsEndItEarly() {
        CustomPosterView poster = new CustomPosterView(Robolectric.buildActivity(Activity.class).setup().get());
        int[] skips = {0}, banners = {0};
        poster.setCountDownClick(new CustomPosterView.CountDownListener() {
            public void onSkip() { skips[0]++; }
            public void onBannerClick() { banners[0]++; }
        });
        TextView count = poster.findViewById(2131165489);
        poster.startCountDown();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("跳过 1", count.getText().toString());
        assertEquals(0, skips[0]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("跳过 0", count.getText().toString());
        assertEquals(1, skips[0]);

        poster.startCountDown();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        count.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("跳过 3", count.getText().toString());
        assertEquals(2, skips[0]);
        poster.findViewById(2131165342).performClick();
        assertEquals(1, banners[0]);
    }
}

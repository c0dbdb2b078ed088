/*
 * Exercises two widgets inside real activities: the ChoosePicDialog that WebActivity's
 * WebChromeClient shows for a page's file chooser, and CustomPosterView's skip countdown. Each
 * onShowFileChooser call gets a callback that appends to answers. Across the four calls the list
 * collects, in order, the picked album Uri, the camera's output file, and a null for a cancelled
 * pick and another for a dismissed dialog. The poster test advances the main looper's clock to
 * drive the countdown and counts the listener calls.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvovel.jhb.ui.activity.web.WebActivity;

import com.zenvovel.jhb.ui.dialog.ChoosePicDialog;
import com.zenvovel.jhb.ui.view.CustomPosterView;
import com.zenvovel.jhb.ui.view.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** The choose picture dialog and the poster view. */
public class AppWidgetsTest {

    @Test
    public void aPageFileChooserGetsTheAlbumOrCameraPictureOrNullOnce() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://portal.example/main/home");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The page's CustomWebView is the first child of the content frame, and its inner WebView
        // carries the chrome client under test.
        WebView view = (WebView) ((CustomWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getView();
        List<Uri[]> answers = new ArrayList<>();
        ShadowActivity shadow = shadowOf(activity);

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoosePicDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // The album path uses request code 101 and a pick intent for images. RESULT_OK with a data
        // Uri passes that Uri back as a one-element array and closes the dialog.
        assertEquals(101, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", answers.get(0)[0].toString());
        assertFalse(dialog.isShowing());

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The camera path uses request code 102. It writes to a FileProvider Uri under the app's
        // authority and grants write permission on it.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(102, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zenvovel.jhb.fileprovider", output.getAuthority());
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The camera result carries no data intent, so the answer is the output file the activity
        // prepared, which ends in images/output_image.jpg.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(answers.get(1)[0].getPath().endsWith("/images/output_image.jpg"));

        // A cancelled album pick and a dismissed dialog each answer null, giving two null entries
        // after the two Uris.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(Arrays.asList(null, null), answers.subList(2, answers.size()));
    }

    @Test
    public void posterCountsDownToSkipOnceAndTapsEndItEarly() {
        CustomPosterView poster = new CustomPosterView(Robolectric.buildActivity(Activity.class).setup().get());
        // Single-element arrays let the anonymous listener update counts that the test reads.
        int[] skips = {0}, banners = {0};
        poster.setCountDownClick(new CustomPosterView.CountDownListener() {
            public void onSkip() { skips[0]++; }
            public void onBannerClick() { banners[0]++; }
        });
        TextView count = poster.findViewById(2131165489);
        poster.startCountDown();
        // Three simulated seconds in, the label reads 1 and onSkip has not fired. Five more
        // seconds bring it to 0 and fire onSkip once, and the count goes no lower.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("跳过 1", count.getText().toString());
        assertEquals(0, skips[0]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("跳过 0", count.getText().toString());
        assertEquals(1, skips[0]);

        poster.startCountDown();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the countdown after one second fires onSkip at once and stops the ticks, so the
        // label still reads 3 after five more seconds.
        count.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("跳过 3", count.getText().toString());
        assertEquals(2, skips[0]);
        // The banner view reports onBannerClick, counted apart from the skips.
        poster.findViewById(2131165342).performClick();
        assertEquals(1, banners[0]);
    }
}

/*
 * Runs one end-to-end test that adds a speech bubble and an emoticon to the preview, presses OK
 * and checks the saved bitmap.png in the files directory. The bitmap must be as wide as the
 * preview container. The pixel under the bubble's close button must not have the colour #D32F2F,
 * and the button must be visible again afterwards. The started ResultScreenActivity must then show
 * the same bitmap. Native graphics mode makes Robolectric draw real pixels, which the pixel and
 * sameAs checks need.
 */
package com.telvifen.apps.muslimstrips;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** OK saves the preview without its controls and the result screen shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest extends EditorTestSupport {

    @Test
    public void okSavesThePreviewAndTheResultScreenShowsIt() {
        MainActivity activity = open(1);
        // The messages step adds one bubble, then the emoticons step is opened so that one
        // emoticon can be added after it.
        activity.findViewById(R.id.msg_icon).performClick();
        activity.findViewById(R.id.bulle_add_btn).performClick();
        activity.findViewById(R.id.emoticons_icon).performClick();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final View grid = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView()
                .findViewById(R.id.emoticon_recyclerview);
        // The grid gets its adapter only after the first page of emoticons has come back from the
        // server.
        waitFor(() -> ((RecyclerView) grid).getAdapter() != null);
        clickItem((RecyclerView) grid, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The emoticon was added last, so the bubble is the second-last child of the preview.
        View close = activity.previewLayout.getChildAt(activity.previewLayout.getChildCount() - 2)
                .findViewById(R.id.bulle_close_btn);
        int[] at = new int[2];
        int[] origin = new int[2];
        // The close button's window position minus the container's gives its place inside the
        // saved bitmap, which is drawn from the container.
        close.getLocationInWindow(at);
        activity.previewContainer.getLocationInWindow(origin);

        activity.okBtn.performClick();
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "bitmap.png").getPath());
        assertEquals(activity.previewContainer.getWidth(), saved.getWidth());
        // The sample point is the button's horizontal centre, one sixth of its height down. For
        // example, button at (300, 120), container at (0, 100) and a 48×48 button give the pixel
        // (324, 28).
        int pixel = saved.getPixel(at[0] - origin[0] + close.getWidth() / 2, at[1] - origin[1] + close.getHeight() / 6);
        assertNotEquals(Color.parseColor("#D32F2F"), pixel);
        assertEquals(View.VISIBLE, close.getVisibility());

        // OK must start ResultScreenActivity; building it from that same intent checks that it
        // loads and shows the saved file pixel for pixel.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultScreenActivity.class.getName(), next.getComponent().getClassName());
        ResultScreenActivity result = Robolectric.buildActivity(ResultScreenActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result_image)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(saved));
    }
}

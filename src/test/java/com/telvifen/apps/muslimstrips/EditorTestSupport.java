package com.telvifen.apps.muslimstrips;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stubs.ApiStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server on the port of the app's setting, and opens the editor on a
 * scene as a launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestSupport {

    @Before
    public void startServer() throws Exception {
        System.clearProperty("stubs.api.down");
        ApiStubServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    /** The editor on a scene, started as a launcher does. */
    protected static ActivityController<MainActivity> launch(int sceneId) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("scene_id", sceneId)).setup();
    }

    /** The editor once the scene and the first expressions have come back, or the load failed. */
    protected static MainActivity open(int sceneId) {
        final MainActivity activity = launch(sceneId).get();
        waitFor(() -> activity.expressions != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void clickItem(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

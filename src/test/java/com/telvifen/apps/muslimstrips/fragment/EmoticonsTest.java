/*
 * Tests the emoticons step, where each page of the ViewPager is an EmoticonsFragment that loads
 * emoticons page by page as its grid scrolls. They cover each tab's category, paging after a
 * failed load, search, rotation, a failure after the editor is closed, and placing, moving and
 * removing an emoticon on the preview. showTab() brings a tab up and waits for its first page.
 * Server failures are made by setting the stubs.api.down system property, which the server checks
 * on every request. EditorTestSupport clears it again before each test.
 */
package com.telvifen.apps.muslimstrips.fragment;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.telvifen.apps.muslimstrips.EditorTestSupport;
import com.telvifen.apps.muslimstrips.MainActivity;
import com.telvifen.apps.muslimstrips.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The emoticon tabs, and emoticons on the preview. */
public class EmoticonsTest extends EditorTestSupport {

    /** The emoticons step with the given tab shown and its first page loaded. */
    static EmoticonsFragment showTab(MainActivity activity, int position) {
        // Clicking the step icon makes the ViewPager visible before a tab is selected.
        activity.findViewById(R.id.emoticons_icon).performClick();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        final EmoticonsFragment tab = (EmoticonsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // The adapter is only set once the tab's first page has come back.
        waitFor(() -> tab.emoticonsAdapter != null);
        // A further idle lets the grid lay out its first items before callers scroll or click
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /**
     * Builds a two-pointer event with pointer 0 fixed at (0, 0) and pointer 1 at (x, y). The
     * arguments after the coordinates are meta state, button state, x and y precision 1, device,
     * edge flags, source and flags.
     */
    static MotionEvent twoFingers(int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        // Only pointer 1 is placed, so the vector between the fingers is exactly (x, y): its
        // length gives the pinch and its angle the rotation.
        coords[1].x = x;
        coords[1].y = y;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eachTabShowsItsCategory() {
        MainActivity activity = open(1);
        // For each of the seven tabs, the first page holds sizes[i] emoticons starting at id
        // firstIds[i]; tabs 0 and 1 both start at id 1 with a full page of 20.
        int[] firstIds = {1, 1, 25, 28, 31, 33, 35};
        int[] sizes = {20, 20, 3, 3, 2, 2, 2};
        for (int i = 0; i < 7; i++) {
            EmoticonsFragment tab = showTab(activity, i);
            assertEquals(sizes[i], tab.emoticonsAdapter.getItemCount());
            assertEquals(firstIds[i], tab.emoticons.get(0).getId());
            // Only tab 0 shows the search box.
            assertEquals(i == 0, tab.searchEditText.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void scrollingLoadsTheNextPageAgainAfterAFailureAndStopsAtTheLast() {
        final EmoticonsFragment tab = showTab(open(1), 1);
        // With the server down, reaching item 19, the last of the first 20, asks for page 2, which
        // fails with a toast.
        System.setProperty("stubs.api.down", "true");
        tab.emoticonRecyclerView.scrollToPosition(19);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        System.clearProperty("stubs.api.down");
        // Scrolling away and back to item 19 must ask for page 2 again; it now succeeds with 4
        // more items, 20 + 4 = 24, and countPage becomes 2.
        tab.emoticonRecyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tab.emoticonRecyclerView.scrollToPosition(19);
        waitFor(() -> tab.emoticonsAdapter.getItemCount() == 24);
        assertEquals(2, tab.countPage);
        // At the end of the last page no page 3 is asked for: currentPage stays 2 and the list
        // stays at 24.
        tab.emoticonRecyclerView.scrollToPosition(23);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.currentPage);
        assertEquals(24, tab.emoticons.size());
    }

    @Test
    public void searchRestartsPagingAndShowsTheEmptyViewWhenNothingMatches() {
        final EmoticonsFragment tab = showTab(open(1), 0);
        // Tab 0 is first paged past its first 20 items, to 36, so the test can check that the
        // search starts over.
        tab.emoticonRecyclerView.scrollToPosition(19);
        waitFor(() -> tab.emoticons.size() == 36);
        // The search action replaces the list with the one match for "sm" and resets currentPage
        // to 1.
        tab.searchEditText.setText("sm");
        tab.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The grid still scrolls while the answer is on its way.
        tab.emoticonRecyclerView.scrollBy(0, 200);
        // The scroll made while the search was pending must not add an old page to the search
        // result, so the list is exactly one item.
        waitFor(() -> tab.emoticons.size() == 1);
        assertEquals(1, tab.currentPage);
        assertEquals(1, tab.emoticonRecyclerView.getAdapter().getItemCount());
        // A term that matches nothing hides the grid and shows the empty view.
        tab.searchEditText.setText("zzz");
        tab.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> tab.emoticonEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.emoticonRecyclerView.getVisibility());
    }

    @Test
    public void aScrolledTabStartsFromItsFirstPageAfterARotation() {
        // launch() is used instead of open() to keep the controller for recreate().
        ActivityController<MainActivity> controller = launch(1);
        final EmoticonsFragment tab = showTab(controller.get(), 1);
        tab.emoticonRecyclerView.scrollToPosition(19);
        waitFor(() -> tab.emoticonsAdapter.getItemCount() == 24);
        // recreate() rebuilds the activity as a rotation does; showTab then finds the same
        // fragment instance, whose list must start again at id 1, its first page.
        controller.recreate();
        assertSame(tab, showTab(controller.get(), 1));
        waitFor(() -> tab.emoticonRecyclerView.getAdapter() != null);
        assertEquals(1, tab.emoticons.get(0).getId());
    }

    @Test
    public void aLoadThatFailsAfterTheEditorIsClosedStillShowsTheToast() {
        // The search is sent with the server down, and the activity is paused, stopped and
        // destroyed before the failure comes back; waitFor fails the test if no toast ever
        // appears.
        ActivityController<MainActivity> controller = launch(1);
        EmoticonsFragment tab = showTab(controller.get(), 0);
        System.setProperty("stubs.api.down", "true");
        tab.searchEditText.setText("sm");
        tab.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.pause().stop().destroy();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * The h800dp qualifier gives the preview a known height, so the emoticon size and touch
     * results can be checked in numbers.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void tappedEmoticonGoesOnThePreviewAndMoves() {
        MainActivity activity = open(1);
        EmoticonsFragment tab = showTab(activity, 1);
        clickItem(tab.emoticonRecyclerView, 0);
        RelativeLayout preview = activity.findViewById(R.id.preview_layout);
        View emoticon = preview.getChildAt(preview.getChildCount() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emoticon.getLayoutParams();
        // The emoticon is 87 per 800 of the preview's height wide, for example 174 px for a 1600
        // px preview, and its top-left is placed at the preview's centre.
        assertEquals((int) (87 * preview.getMeasuredHeight() / 800f), params.width);
        assertEquals(preview.getMeasuredWidth() / 2, params.leftMargin);
        assertEquals(preview.getMeasuredHeight() / 2, params.topMargin);

        // A one-finger drag from (5, 50) to (25, 90) moves the emoticon by (20, 40).
        emoticon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 50, 0));
        emoticon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 90, 0));
        assertEquals(20, emoticon.getTranslationX(), 0.01);
        assertEquals(40, emoticon.getTranslationY(), 0.01);
        // Pointer 1 goes down at (50, 0), 50 away at 0°; the move to (0, 100) makes the distance
        // 100 and the angle 90°, so the scale is 100 / 50 = 2 and the rotation is 90.
        emoticon.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 0));
        emoticon.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 100));
        assertEquals(2, emoticon.getScaleX(), 0.01);
        assertEquals(90, emoticon.getRotation(), 0.01);

        // Clicking the child tagged "removable" takes the emoticon off the preview, so it has no
        // parent left.
        emoticon.findViewWithTag("removable").performClick();
        assertNull(emoticon.getParent());
    }
}

/*
 * Drives MainActivity under Robolectric to check speech bubbles and the caption box. It covers
 * adding each bubble type and the add buttons' images, typing, dragging and closing, the line
 * limit of each type, the arrow-direction box, padding for each arrow and type, and the caption
 * box's colours, position, drag and keyboard handling. Static helpers simulate taps, add a bubble
 * and run the work it posts, and fake the keyboard by shrinking the display.
 */
package com.telvifen.apps.muslimstrips;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telvifen.apps.muslimstrips.ui.CustomEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Speech bubbles and the caption box. */
public class BubblesTest extends EditorTestSupport {

    /**
     * A bare event with downTime 0 and meta state 0. Dispatching it on the view runs whatever
     * touch listeners the activity set there, with coordinates local to the view.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Adds a bubble with the given add button and gives back its view, laid out. */
    static View addBubble(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Runs the work the click posted to the main looper, so the new bubble exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the new bubble is the last child added to previewLayout.
        return activity.previewLayout.getChildAt(activity.previewLayout.getChildCount() - 1);
    }

    static int lineCountAfterTyping(View bubble, int lines) {
        EditText text = bubble.findViewById(R.id.custom_edit);
        // Types the first line, then each later line as its own append, so the limiter can undo
        // exactly the append that overflows. Example: asking for 8 lines in a field capped at 6
        // keeps six.
        text.append("a");
        for (int i = 1; i < lines; i++) {
            text.append("\nb");
        }
        // Counts lines by typed breaks in the text that was kept.
        return text.getText().toString().split("\n").length;
    }

    /** Shows or hides the soft keyboard: the window's visible frame, the display here, shrinks. */
    static void setKeyboardShown(MainActivity activity, boolean shown) {
        View root = activity.getWindow().getDecorView();
        // Half the decor view's height stands for an open keyboard, the full height for a closed
        // one; dispatching global layout makes the activity's listener check again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? root.getHeight() / 2 : root.getHeight());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void addsTypesDragsAndRemovesBubbles() {
        MainActivity activity = open(1);
        activity.findViewById(R.id.msg_icon).performClick();
        View first = addBubble(activity, R.id.bulle_add_btn);
        View second = addBubble(activity, R.id.bulle_add_image);
        View filled = addBubble(activity, R.id.bulle2_add_btn);
        View empty = addBubble(activity, R.id.bulle_vide_add_btn);
        // While bubbles are present, the add images show their enabled or active forms.
        assertEquals(R.drawable.bulle_droite, drawableId(activity.bulleAddImage));
        assertEquals(R.drawable.bulle2_add_active, drawableId(activity.bulle2AddImage));
        assertEquals(R.drawable.bulle_vide_add_active, drawableId(activity.bulleVideAddImage));

        EditText text = first.findViewById(R.id.custom_edit);
        // A down-up pair on the field gives it focus, and text typed in lower case comes out in
        // capitals.
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(text.hasFocus());
        text.append("salam");
        assertEquals("SALAM", text.getText().toString());

        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging from (10,10) to (60,40) moves the bubble by (50,30); the margins show exactly
        // that, so the bubble started at margin 0.
        touch(text, MotionEvent.ACTION_MOVE, 60, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(30, params.topMargin);

        first.findViewById(R.id.bulle_close_btn).performClick();
        // Closing detaches the bubble. While the other three remain, the right-bubble image stays
        // enabled.
        assertNull(first.getParent());
        assertEquals(R.drawable.bulle_droite, drawableId(activity.bulleAddImage));
        second.findViewById(R.id.bulle_close_btn).performClick();
        filled.findViewById(R.id.bulle_close_btn).performClick();
        empty.findViewById(R.id.bulle_close_btn).performClick();
        // Once every bubble is closed, the three images return to their disabled or plain forms.
        assertEquals(R.drawable.bulle_droite_disable, drawableId(activity.bulleAddImage));
        assertEquals(R.drawable.bulle2_add, drawableId(activity.bulle2AddImage));
        assertEquals(R.drawable.bulle_vide_add, drawableId(activity.bulleVideAddImage));
    }

    @Test
    public void bubbleTypesKeepTheirLineLimits() {
        MainActivity activity = open(1);
        activity.findViewById(R.id.msg_icon).performClick();
        // Eight lines are typed into each: bulle_add keeps 6, bulle2 keeps 3 and bulle_vide keeps
        // all 8.
        assertEquals(6, lineCountAfterTyping(addBubble(activity, R.id.bulle_add_btn), 8));
        assertEquals(3, lineCountAfterTyping(addBubble(activity, R.id.bulle2_add_btn), 8));
        assertEquals(8, lineCountAfterTyping(addBubble(activity, R.id.bulle_vide_add_btn), 8));
    }

    @Test
    public void directionBoxAppliesTheArrowOnlyOnOk() {
        MainActivity activity = open(1);
        activity.findViewById(R.id.msg_icon).performClick();
        View bubble = addBubble(activity, R.id.bulle_add_btn);
        View background = bubble.findViewById(R.id.bulle_bg);
        EditText text = bubble.findViewById(R.id.custom_edit);

        bubble.findViewById(R.id.bulle_settings_btn).performClick();
        // The direction box is added as the last child of mainLayout.
        View box = activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
        assertEquals(R.drawable.bulle_bottom_left, drawableId(box.findViewById(R.id.preview_bulle)));
        // Choosing an arrow changes only the box's preview; the bubble keeps its drawable until
        // OK.
        box.findViewById(R.id.arrow_top_right).performClick();
        assertEquals(R.drawable.bulle_top_right, drawableId(box.findViewById(R.id.preview_bulle)));
        box.findViewById(R.id.ok_btn).performClick();
        assertNull(box.getParent());
        // OK removes the box, applies the chosen drawable to the bubble background, and sets the
        // text's top padding to 24.
        assertEquals(R.drawable.bulle_top_right, shadowOf(background.getBackground()).getCreatedFromResId());
        assertEquals(24, text.getPaddingTop());

        bubble.findViewById(R.id.bulle_settings_btn).performClick();
        box = activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
        box.findViewById(R.id.arrow_left_center).performClick();
        // Closing without OK discards the choice: the background and padding set by the last OK
        // stay, including left padding 16.
        box.findViewById(R.id.dialog_close_btn).performClick();
        assertNull(box.getParent());
        assertEquals(R.drawable.bulle_top_right, shadowOf(background.getBackground()).getCreatedFromResId());
        assertEquals(16, text.getPaddingLeft());
    }

    @Test
    public void paddingMakesRoomOnTheArrowSide() {
        MainActivity activity = open(1);
        // A field created outside any layout is enough, because the test reads only its padding.
        CustomEditText text = new CustomEditText(activity, null);
        int[][] cases = {
                // arrow, type, then left, top, right, bottom padding at density 1
                {0, 0, 16, 24, 16, 16},
                {3, 1, 57, 50, 24, 50},
                {7, 0, 16, 16, 32, 16},
                {6, 1, 24, 42, 24, 63},
                {3, 2, 10, 10, 10, 10},
        };
        // Example rows: arrow 7 with type 0 gives 32 on the right and 16 on the other sides. Arrow
        // 3 gives 57, 50, 24 and 50 with type 1, but type 2 gives 10 on every side.
        for (int[] c : cases) {
            activity.setPaddingToBulle(text, c[0], c[1]);
            assertArrayEquals(new int[]{c[2], c[3], c[4], c[5]}, new int[]{text.getPaddingLeft(),
                    text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom()});
        }
    }

    @Test
    public void captionBoxTogglesTypesDragsAndStopsEditingWithTheKeyboard() {
        // The caption box appears after msg_icon and then text_box_btn are clicked.
        MainActivity activity = open(2);
        activity.findViewById(R.id.msg_icon).performClick();
        activity.findViewById(R.id.text_box_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View box = activity.textBoxLayout;
        assertSame(activity.previewLayout, box.getParent());
        assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) box.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEB3B"), activity.textBox.getCurrentTextColor());
        assertEquals(R.drawable.close, drawableId(activity.textBoxBtn));
        assertEquals(R.drawable.text_box, drawableId(activity.textBoxImage));
        // Centred horizontally and 20 px above the preview's bottom, within 1 px. Example: a
        // preview 400 wide with a box 200 wide gives x 100.
        assertEquals((activity.previewLayout.getWidth() - box.getWidth()) / 2f, box.getX(), 1);
        assertEquals(activity.previewLayout.getHeight() - box.getHeight() - 20, box.getY(), 1);

        touch(activity.textBox, MotionEvent.ACTION_DOWN, 5, 5);
        touch(activity.textBox, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(activity.textBox.hasFocus());
        activity.textBox.append("Salam");
        setKeyboardShown(activity, true);
        setKeyboardShown(activity, false);
        // Showing and then hiding the keyboard ends editing: the caption stops being focusable and
        // edittextFocus is cleared.
        assertFalse(activity.textBox.isFocusable());
        assertNull(activity.edittextFocus);

        touch(activity.textBox, MotionEvent.ACTION_DOWN, 5, 5);
        // A horizontal drag of 20 px sets the left margin to 20.
        touch(activity.textBox, MotionEvent.ACTION_MOVE, 25, 5);
        assertEquals(20, ((RelativeLayout.LayoutParams) box.getLayoutParams()).leftMargin);

        activity.findViewById(R.id.text_box_image).performClick();
        // Clicking text_box_image detaches the box and restores the plus and disabled images.
        assertNull(box.getParent());
        assertEquals(R.drawable.plus, drawableId(activity.textBoxBtn));
        assertEquals(R.drawable.text_box_disable, drawableId(activity.textBoxImage));
    }
}

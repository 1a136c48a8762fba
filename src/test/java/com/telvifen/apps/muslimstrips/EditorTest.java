/*
 * Robolectric tests that open the editor on scenes 1, 2, 3 and 99 through open() from
 * EditorTestSupport and check the activity that comes back. Each test uses a fresh MainActivity
 * that the local API server started before each test has answered. open() returns once expressions
 * are set or a toast has appeared. So scene 99, which gets no scene, still returns and is checked
 * for its error state. The last test clicks each step icon and checks which panel and icon state
 * go with it.
 */
package com.telvifen.apps.muslimstrips;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Opening a scene, and the editor's four steps. */
public class EditorTest extends EditorTestSupport {

    @Test
    public void opensOnePersonScene() {
        MainActivity activity = open(1);
        // The progress dialog is the latest dialog created and is no longer showing once the load
        // has finished.
        assertSame(activity.progress, ShadowDialog.getLatestDialog());
        assertFalse(activity.progress.isShowing());
        assertEquals(View.VISIBLE, activity.decorImage1.getVisibility());
        assertEquals(View.VISIBLE, activity.decorImage2.getVisibility());
        // A one-person scene leaves the third decor image hidden.
        assertEquals(View.GONE, activity.decorImage3.getVisibility());
        // Scene 1 lists two men and one woman; the first person, id 11, is selected, with his
        // first expression 1101 shown and three expressions listed.
        assertEquals(2, activity.hommeRecyclerView.getAdapter().getItemCount());
        assertEquals(1, activity.femmeRecyclerView.getAdapter().getItemCount());
        assertEquals(11, activity.selectedPerson1.getId());
        assertTrue(activity.selectedPerson1.isSelected());
        assertEquals(1101, activity.selectedExpression1.getId());
        assertEquals(View.VISIBLE, activity.expressionImage1.getVisibility());
        assertEquals(3, activity.expressionRecyclerView.getAdapter().getItemCount());
        // With one person there is nothing to switch between, so both person buttons stay hidden.
        assertEquals(View.GONE, activity.person1Btn.getVisibility());
        assertEquals(View.GONE, activity.person2Btn.getVisibility());
    }

    @Test
    public void opensTwoPersonSceneWithASecondMan() {
        MainActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.person1Btn.getVisibility());
        assertEquals(View.VISIBLE, activity.person2Btn.getVisibility());
        assertEquals(View.VISIBLE, activity.decorImage3.getVisibility());
        // The second person is a man from hommes, but not the first one in that list.
        assertNotEquals(activity.hommes.get(0), activity.selectedPerson2);
        assertTrue(activity.hommes.contains(activity.selectedPerson2));
        assertEquals(View.VISIBLE, activity.expression2Image1.getVisibility());
    }

    @Test
    public void picksTheOtherManWhenTheSceneHasTwo() {
        MainActivity activity = open(3);
        // In scene 3 the second man in the list is chosen for the second person, and the women's
        // list shows its empty view.
        assertEquals(activity.hommes.get(1), activity.selectedPerson2);
        assertEquals(View.VISIBLE, activity.femmeEmptyView.getVisibility());
    }

    @Test
    public void unknownSceneShowsErrorAndEmptyViews() {
        // open() returns here on the toast, because expressions is never set; the toast text must
        // equal the error_load_data string.
        MainActivity activity = open(99);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_load_data),
                ShadowToast.getTextOfLatestToast());
        assertNull(activity.scene);
        // No adapter is set on the men's list when the scene failed to load.
        assertNull(activity.hommeRecyclerView.getAdapter());
        assertEquals(View.GONE, activity.person2Btn.getVisibility());
    }

    @Test
    public void eachStepShowsItsPanel() {
        MainActivity activity = open(2);
        // The three arrays are aligned by step: the icon, the panel and the active drawable of
        // step 0 to 3.
        int[] icons = {R.id.personne_icon, R.id.expression_icon, R.id.msg_icon, R.id.emoticons_icon};
        int[] panels = {R.id.character_layout, R.id.expressions_layout, R.id.messages_layout, R.id.emoticons_layout};
        int[] active = {R.drawable.personne_act, R.drawable.expression_act, R.drawable.message_act, R.drawable.objet_act};
        // Going from step 3 down to 0 means every click leaves a different step than the one it
        // selects, so a panel or icon left active by the previous step fails the inner loop.
        for (int step = 3; step >= 0; step--) {
            activity.findViewById(icons[step]).performClick();
            for (int i = 0; i < 4; i++) {
                // Only the clicked step's panel is visible, and only its icon shows the active
                // drawable.
                assertEquals(i == step, activity.findViewById(panels[i]).getVisibility() == View.VISIBLE);
                assertEquals(i == step, drawableId(activity.findViewById(icons[i])) == active[i]);
            }
            // The person selector is shown only on steps 0 and 1.
            assertEquals(step < 2, activity.findViewById(R.id.person_select_layout).getVisibility() == View.VISIBLE);
        }
    }
}

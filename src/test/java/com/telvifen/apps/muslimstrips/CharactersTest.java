/*
 * Checks on MainActivity how the men's and women's tabs, the two person buttons and the expression
 * grid choose characters and expressions for each person, using waitFor for results that load
 * asynchronously. It also checks how filterExpressions divides expressions between person one and
 * person two by their is_primary value.
 */
package com.telvifen.apps.muslimstrips;

import android.view.View;

import com.telvifen.apps.muslimstrips.model.Expression;
import com.telvifen.apps.muslimstrips.model.Person;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** Choosing characters and their expressions. */
public class CharactersTest extends EditorTestSupport {

    /**
     * Expression ids carry their person's id in the hundreds, so 1201 / 100 gives 12; this returns
     * true once the list holds that person's expressions, and an empty list counts as not yet
     * loaded.
     */
    static boolean expressionsOf(MainActivity activity, int personId) {
        return !activity.expressions.isEmpty() && activity.expressions.get(0).getId() / 100 == personId;
    }

    @Test
    public void choosesAManThenAWomanForPersonOne() {
        final MainActivity activity = open(1);
        // Opening the women's tab hides the men's tab and selects the first woman, 21, for person
        // one.
        activity.findViewById(R.id.femme_tab_textview).performClick();
        assertEquals(View.VISIBLE, activity.femmeLayout.getVisibility());
        assertEquals(View.GONE, activity.hommeLayout.getVisibility());
        assertEquals(21, activity.selectedPerson1.getId());
        waitFor(() -> expressionsOf(activity, 21));

        activity.findViewById(R.id.homme_tab_textview).performClick();
        assertEquals(View.VISIBLE, activity.hommeLayout.getVisibility());
        waitFor(() -> expressionsOf(activity, 11));
        // Tapping the second man selects 12, flags only him, and sets expression 1201 immediately,
        // before his list has loaded.
        clickItem(activity.hommeRecyclerView, 1);
        assertEquals(12, activity.selectedPerson1.getId());
        assertTrue(activity.hommes.get(1).isSelected());
        assertFalse(activity.hommes.get(0).isSelected());
        assertEquals(1201, activity.selectedExpression1.getId());
        waitFor(() -> expressionsOf(activity, 12));
    }

    @Test
    public void switchesToPersonTwoAndChoosesAWoman() {
        final MainActivity activity = open(2);
        final Person second = activity.selectedPerson2;
        // person2Btn takes the selected icon, the current second person is flagged, and that
        // person's expressions load.
        activity.person2Btn.performClick();
        assertEquals(R.drawable.person_select, drawableId(activity.person2Btn));
        assertEquals(R.drawable.person_unselect, drawableId(activity.person1Btn));
        assertTrue(second.isSelected());
        waitFor(() -> expressionsOf(activity, second.getId()));

        activity.findViewById(R.id.femme_tab_textview).performClick();
        waitFor(() -> expressionsOf(activity, 41));
        // Choosing the second woman for person two gives 42 with expression 4202 and leaves person
        // one on 31; 42's list comes up empty, so the empty view replaces the grid.
        clickItem(activity.femmeRecyclerView, 1);
        assertEquals(42, activity.selectedPerson2.getId());
        assertEquals(4202, activity.selectedExpression2.getId());
        assertEquals(31, activity.selectedPerson1.getId());
        waitFor(() -> activity.expressionEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.expressionRecyclerView.getVisibility());

        // Going back to person one reopens the men's tab and loads 31's expressions.
        activity.person1Btn.performClick();
        assertEquals(View.VISIBLE, activity.hommeLayout.getVisibility());
        waitFor(() -> expressionsOf(activity, 31));
    }

    @Test
    public void choosesAnExpressionForEachPerson() {
        final MainActivity activity = open(2);
        activity.findViewById(R.id.expression_icon).performClick();
        // Person one sees two expressions with the first already flagged; tapping the second
        // selects 3103 and clears the first.
        assertEquals(2, activity.expressionRecyclerView.getAdapter().getItemCount());
        assertTrue(activity.expressions.get(0).isSelected());
        clickItem(activity.expressionRecyclerView, 1);
        assertEquals(3103, activity.selectedExpression1.getId());
        assertTrue(activity.expressions.get(1).isSelected());
        assertFalse(activity.expressions.get(0).isSelected());

        activity.person2Btn.performClick();
        waitFor(() -> expressionsOf(activity, activity.selectedPerson2.getId()));
        // Person two has one expression; choosing it leaves person one's 3103 in place.
        assertEquals(1, activity.expressions.size());
        clickItem(activity.expressionRecyclerView, 0);
        assertEquals(activity.expressions.get(0), activity.selectedExpression2);
        assertEquals(3103, activity.selectedExpression1.getId());
    }

    @Test
    public void filterKeepsPrimaryForPersonOneAndTheOthersForPersonTwo() {
        MainActivity activity = open(2);
        ArrayList<Expression> list = new ArrayList<>();
        // Three expressions with is_primary 0, 1 and 2: person one keeps only the 1 and person two
        // only the 0, so neither keeps the 2.
        for (int primary = 0; primary < 3; primary++) {
            Expression expression = new Expression();
            expression.setIs_primary(primary);
            list.add(expression);
        }
        assertEquals(1, activity.filterExpressions(list).get(0).getIs_primary());
        assertEquals(1, activity.filterExpressions(list).size());
        // Clearing this flag makes the filter act for person two.
        activity.isPerson1Selected = false;
        assertEquals(0, activity.filterExpressions(list).get(0).getIs_primary());
        assertEquals(1, activity.filterExpressions(list).size());
    }
}

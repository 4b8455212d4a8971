/*
 * Checks that MAX_SCORE gives 20000 while the table is empty and the highest stored score, not the
 * last one, once rows exist. It also checks that a second helper reads the same rows, because the
 * constructor ignores the null name and always opens scores.db.
 */
package imas.bubblerace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MYDBHelperTest {
    @Test
    public void maxScoreIsTheHighestStoredAndOutlivesTheHelper() {
        MYDBHelper helper=new MYDBHelper(RuntimeEnvironment.getApplication(), null, null, 1);
        assertEquals(20000, helper.MAX_SCORE());
        helper.addBook(new Books(3));
        helper.addBook(new Books(7));
        helper.addBook(new Books(5));
        assertEquals(7, helper.MAX_SCORE());
        helper.close();
        assertEquals(7, new MYDBHelper(RuntimeEnvironment.getApplication(), null, null, 1).MAX_SCORE());
    }
}

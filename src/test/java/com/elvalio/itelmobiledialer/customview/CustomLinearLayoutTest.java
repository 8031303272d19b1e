/*
 * Checks the section index CustomLinearLayout builds from one cursor column: each entry is an
 * Object[] of label, first row and last row, and rows keep cursor order.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomLinearLayoutTest {

    /**
     * Builds a one-column cursor with the values in argument order, so row numbers in the index
     * match argument positions.
     */
    private static MatrixCursor names(String... values) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "display_name" });
        for (String value : values) {
            cursor.addRow(new Object[] { value });
        }
        return cursor;
    }

    @Test
    public void digitsShareTheHashSectionAndLettersIgnoreCase() {
        // Digits share the "#" section and letters are grouped upper-cased, so "adam" and "Alan"
        // form "A" over rows 2 to 3.
        ArrayList index = CustomLinearLayout.buildSectionIndex(
                names("1abc", "2x", "adam", "Alan", "Bob"), "display_name");
        assertEquals(3, index.size());
        assertArrayEquals(new Object[] { "#", 0, 1 }, (Object[]) index.get(0));
        assertArrayEquals(new Object[] { "A", 2, 3 }, (Object[]) index.get(1));
        assertArrayEquals(new Object[] { "B", 4, 4 }, (Object[]) index.get(2));
        // Sections follow cursor order, not sort order: "(Work)" starts with neither letter nor
        // digit and gets its own "(" section at row 0, ahead of "#" at row 1.
        index = CustomLinearLayout.buildSectionIndex(names("(Work)", "123", "Bob"), "display_name");
        assertArrayEquals(new Object[] { "(", 0, 0 }, (Object[]) index.get(0));
        assertArrayEquals(new Object[] { "#", 1, 1 }, (Object[]) index.get(1));
    }

    @Test
    public void anEmptyCursorGivesNoSection() {
        assertEquals(0, CustomLinearLayout.buildSectionIndex(names(), "display_name").size());
    }
}

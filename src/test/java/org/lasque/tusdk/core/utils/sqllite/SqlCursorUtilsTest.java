/*
 * Checks that SqlCursorUtils reads columns by name from the current cursor row, and answers null
 * for a missing string column, 0 for a missing number column and 0 for a null cursor.
 */
package org.lasque.tusdk.core.utils.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqlCursorUtilsTest
{
    @Test
    public void aMissingColumnReadsAsNullOrZero()
    {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "width"});
        cursor.addRow(new Object[]{"/a.mp4", 720});
        // The reads need a current row, and moveToFirst puts the cursor on the only one.
        cursor.moveToFirst();

        assertEquals("/a.mp4", SqlCursorUtils.getString(cursor, "_data"));
        assertEquals(720, SqlCursorUtils.getInt(cursor, "width"));
        assertNull(SqlCursorUtils.getString(cursor, "title"));
        assertEquals(0, SqlCursorUtils.getInt(cursor, "height"));
        // A null cursor gives 0 instead of throwing.
        assertEquals(0L, SqlCursorUtils.getLong(null, "width"));
    }
}

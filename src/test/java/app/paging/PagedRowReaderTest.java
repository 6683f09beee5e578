/*
 * Tests PagedRowReader, which takes a list of stored rows and hands out their texts joined into
 * chunks through nextChunk, returning null once all rows are used. After each chunk, getIdList
 * gives that chunk's ids, each followed by a comma, and getLastChunkSize gives how many rows were
 * consumed, including skipped ones. The cases cover the size limit, an oversized row, the
 * hundred-row cut, malformed rows and the remaining-id list.
 */
package app.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PagedRowReaderTest {
    /** A stored event row: its text, "length" characters ending with ';', and its id. */
    private static Map<String, Object> row(int id, int length) {
        Map<String, Object> row = new HashMap<>();
        // Uses HeaderKeys' "value" and "id" keys; length - 1 x's plus ';' makes exactly length
        // characters, so length must be at least 1 or repeat throws.
        row.put("value", "x".repeat(length - 1) + ";");
        row.put("id", id);
        return row;
    }

    private static List<Object> rows(int count, int length) {
        List<Object> rows = new ArrayList<>();
        // Ids start at 1, so the expected lists read 1,2,3 and so on.
        for (int id = 1; id <= count; id++) {
            rows.add(row(id, length));
        }
        return rows;
    }

    @Test
    public void rowsAreSplitIntoChunksUnderTheHeadLimitUntilUsedUp() {
        // Three 20 KiB rows: two fill the first chunk (40 KiB), and the third would pass the
        // limit, so it opens the second chunk.
        PagedRowReader reader = new PagedRowReader(rows(3, 20 * 1024));

        assertEquals(40 * 1024, reader.nextChunk().length());
        assertEquals("1,2,", reader.getIdList());
        assertEquals(2, reader.getLastChunkSize());
        assertEquals(20 * 1024, reader.nextChunk().length());
        assertEquals("3,", reader.getIdList());
        assertNull(reader.nextChunk());
    }

    @Test
    public void rowLongerThanTheLimitGoesOutAlone() {
        // A 50 KiB row exceeds the limit yet still goes out as its own chunk, and row 2 follows in
        // the next one.
        PagedRowReader reader = new PagedRowReader(Arrays.asList(row(1, 50 * 1024), row(2, 10)));

        assertEquals(50 * 1024, reader.nextChunk().length());
        assertEquals("1,", reader.getIdList());
        reader.nextChunk();
        assertEquals("2,", reader.getIdList());
    }

    @Test
    public void afterAHundredRowsTheSmallerTailLimitApplies() {
        // 101 rows of 200 characters: the first chunk ends at row 100 although 20 000 characters
        // is under 40 KiB, leaving row 101 alone.
        PagedRowReader reader = new PagedRowReader(rows(101, 200));

        assertEquals(100 * 200, reader.nextChunk().length());
        assertEquals(100, reader.getLastChunkSize());
        assertEquals(200, reader.nextChunk().length());
    }

    @Test
    public void rowsThatAreNotMapsOrHaveNoTextAreConsumedWithoutAnId() {
        Map<String, Object> noText = new HashMap<>();
        noText.put("id", 4);
        // The string and the text-less map are consumed and counted in getLastChunkSize (3) but
        // give no text and no id.
        PagedRowReader reader = new PagedRowReader(Arrays.asList("not a row", noText, row(5, 10)));

        assertEquals("xxxxxxxxx;", reader.nextChunk());
        assertEquals("5,", reader.getIdList());
        assertEquals(3, reader.getLastChunkSize());
    }

    @Test
    public void remainingIdsAreTheCurrentChunksAndEveryUnreadRows() {
        PagedRowReader reader = new PagedRowReader(rows(4, 20 * 1024));
        reader.nextChunk();

        // Ids 1 and 2 of the chunk just read are still listed, joined without a trailing comma,
        // unlike getIdList.
        assertEquals("1,2,3,4", reader.getRemainingIds());
    }
}

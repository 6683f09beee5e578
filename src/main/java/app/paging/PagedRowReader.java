/*
 * Splits a list of row maps into successive text chunks, each joining the text values of
 * consecutive rows under a character budget, together with a comma-separated list of those rows'
 * ids. Callers call nextChunk again and again; it resets the per-chunk state and lets readChunk
 * move rowIndex past the rows it took. Until the next call, getText, getIdList, isFull,
 * getDataSize and getLastChunkSize describe that chunk. getRemainingIds reports the last chunk's
 * ids plus those of every later row, and the retry and batch counters are only stored here for
 * callers to drive.
 */
package app.paging;

import app.strings.HeaderKeys;
import java.util.List;
import java.util.Map;

public class PagedRowReader {
    public int totalCount;
    public List rows;

    /**
     * Both budgets count characters (String lengths), not bytes. headLimit covers the first 100
     * text rows of a chunk and tailLimit any later ones. An OutOfMemoryError while appending
     * halves the affected limit for all later chunks too.
     */
    private int headLimit = 48 * 1024;
    private int tailLimit = 16 * 1024;

    /**
     * True when the last chunk stopped before the end of the list, because of a limit or an
     * OutOfMemoryError.
     */
    private boolean full;
    private int dataSize;
    private int rowIndex;
    private int retryCount;
    private String idList;
    private String text;
    /**
     * Counts the rows with text in the current chunk; this count chooses which limit applies.
     */
    private int chunkRowCount;
    private int batchCount;
    private int chunkCount;
    private int lastChunkSize;

    /**
     * Keeps the caller's list itself, so the clear() in nextChunk's error path also empties the
     * caller's list.
     */
    public PagedRowReader(List list) {
        rows = list;
    }

    private void reset() {
        chunkRowCount = 0;
        dataSize = 0;
        lastChunkSize = 0;
        idList = null;
        text = null;
    }

    private String readChunk() {
        if (hasMoreRows()) {
            int startRowIndex = rowIndex;
            full = false;

            StringBuilder textBuilder = new StringBuilder();
            StringBuilder idBuilder = new StringBuilder();
            if (idList != null) {
                idBuilder.append(idList);
                idList = null;
            }
            if (text != null) {
                textBuilder.append(text);
                text = null;
            }

            // Check buffer limit to avoid OOM exception:
            int j;
            for (j = startRowIndex; j < rows.size(); j++) {
                Object row = rows.get(j);
                if (row instanceof Map) {
                    Map map = (Map) row;
                    String tv = getTextValue(map);
                    if (tv != null) {
                        if (chunkRowCount++ < 100) {
                            // the first 100 rows of a chunk are measured against the larger limit
                            if (tv.length() + dataSize >= headLimit && chunkRowCount >= 2) {
                                // The count already includes this row, so the >= 2 test exempts
                                // the chunk's first text row. A single row longer than headLimit
                                // is therefore taken whole rather than stalling the reader.
                                // Breaking leaves j on the rejected row, so that row starts the
                                // next chunk.
                                full = true;
                                break;
                            }
                            try {
                                textBuilder.append(tv);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                System.gc();
                                // The failing row is not counted and stays unread. The halved
                                // limit persists, e.g. 49152 becomes 24576 for the rest of this
                                // reader's life.
                                headLimit = headLimit / 2;
                                chunkRowCount--;
                                full = true;
                                break;
                            }
                            dataSize += tv.length();
                            idBuilder.append(getIdValue(map)).append(",");
                        } else {
                            // later rows are measured against the smaller limit
                            if (tv.length() + dataSize >= tailLimit) {
                                // Example: 100 rows of 200 characters give a dataSize of 20000,
                                // already past 16384, so row 101 ends the chunk at once.
                                full = true;
                                break;
                            }
                            try {
                                textBuilder.append(tv);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                System.gc();
                                tailLimit = tailLimit / 2;
                                chunkRowCount--;
                                full = true;
                                break;
                            }
                            dataSize += tv.length();
                            idBuilder.append(getIdValue(map)).append(",");
                        }
                    }
                }
            }
            chunkCount++;
            // j is the first row not taken. Skipped rows (not a Map, or without String text) still
            // advance rowIndex while adding no text and no id.
            int chunkSize = j - startRowIndex;
            rowIndex += chunkSize;
            lastChunkSize = chunkSize;
            // Every id is followed by a comma, e.g. "3,7,". A row without an Integer or Long id
            // contributes -1.
            idList = idBuilder.toString();
            text = textBuilder.toString();
        }
        // After reset, text is null when no rows are left, which is how nextChunk signals the end.
        return text;
    }

    private String getTextValue(Map<String, Object> map) {
        if (map != null && map.containsKey(HeaderKeys.TEXT_KEY)) {
            Object textObj = map.get(HeaderKeys.TEXT_KEY);
            if (textObj instanceof String) {
                return (String) textObj;
            }
        }
        return null;
    }

    private int getIdValue(Map<String, Object> map) {
        if (map != null && map.containsKey(HeaderKeys.ID_KEY)) {
            Object idObj = map.get(HeaderKeys.ID_KEY);
            if (idObj instanceof Integer) {
                return (Integer) idObj;
            }
            if (idObj instanceof Long) {
                // Long ids are narrowed by intValue, so values outside the int range wrap.
                return ((Long) idObj).intValue();
            }
        }
        return -1;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public boolean isFull() {
        return full;
    }

    public boolean canRetry() {
        // Allows three retries: true for counts 0, 1 and 2.
        return retryCount < 3;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getIdList() {
        return idList;
    }

    public int getLastChunkSize() {
        return lastChunkSize;
    }

    public boolean isBatchLarge() {
        // True only once incrementBatchCount has run 129 or more times.
        return batchCount > 128;
    }

    public String nextChunk() {
        reset();
        try {
            return readChunk();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            reset();
            // Emptying the list makes hasMoreRows false, so later calls also return null.
            rows.clear();
            System.gc();
        }
        return null;
    }

    public String getRemainingIds() {
        StringBuilder builder = new StringBuilder();
        if (idList != null) {
            builder.append(idList);
            // Keeps a separator between the chunk's ids and the ids of the rows after it.
            if (!idList.endsWith(",")) {
                builder.append(",");
            }
            idList = null;
        }
        // Here any Map row counts, with or without text, unlike in readChunk. A comma follows each
        // id except one at the list's last index.
        for (int i = rowIndex; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof Map) {
                Map map = (Map) row;
                builder.append(getIdValue(map));
                if (i < rows.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public boolean hasMoreRows() {
        return rows != null && rowIndex < rows.size();
    }

    public String getText() {
        return text;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public void incrementBatchCount() {
        batchCount++;
    }

    public void incrementRetryCount() {
        retryCount++;
    }
}

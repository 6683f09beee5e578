/*
 * Turns analytics events into stored records and flattens string maps into text for storage.
 * createEvent fills an EventRecord with a delimited value string from joinFields and a numeric
 * level from levelCode, reading device data and config from the AppCore singleton.
 * buildInsertOrder then turns a record into a DbOrder holding an SQL INSERT for the event table.
 * serializeMap and serializeList render maps as bracketed key:value text with sanitized values and
 * pass it through encodeForStorage.
 */
package analytics.sdk.core.event;

import android.text.TextUtils;

import com.aly.analysis.utils.DeviceUtils;

import java.util.List;
import java.util.Map;

import analytics.sdk.core.app.AppCore;
import analytics.sdk.core.constants.RequestConstants;
import analytics.sdk.core.db.order.DbOrder;
import analytics.sdk.core.db.order.DbOrderType;

public class EventRecordBuilder {

    /**
     * Builds a record from the current network type, session id and clock; a null eventValue
     * becomes an empty string and the merge field is always empty. The value string and the
     * timestamp field read the clock separately, so they can differ by a millisecond.
     */
    public static EventRecord createEvent(String eventKey, int logLevel, EventLevel level, String eventValue)
    {
        EventRecord event = new EventRecord();
        int networkType = DeviceUtils.getNetworkType(AppCore.getInstance().getContext());
        if (AppCore.getInstance().getConfig() != null) {
            // The serialized extras are not stored on the event
            serializeMap(AppCore.getInstance().getConfig().extras);
        }
        event.sessionId = DeviceUtils.getSessionId();
        event.key = eventKey;
        event.value = joinFields(networkType, logLevel, System.currentTimeMillis(), eventKey, eventValue == null ? "" : eventValue, "", event.sessionId);
        event.flag = 1;
        event.level = levelCode(level);
        event.timestamp = System.currentTimeMillis();
        return event;
    }

    /**
     * Replaces separator and quote characters with underscores so a value cannot break the
     * key:value layout the serializers build. Types 1 and 4 replace space, comma and both quote
     * marks; any other type also replaces ^, `, [, ], : and ;, so "a:b c" becomes "a_b_c". Null or
     * empty input, or any thrown error, gives an empty string.
     */
    private static String sanitize(String k, int type)
    {
        if (TextUtils.isEmpty(k)) {
            return "";
        }
        try {
            switch (type) {
                case 1:
                case 4:
                    k = k.replace(' ', '_').replace(',', '_').replace('\'', '_').replace('"', '_');
                    break;
                case 2:
                case 3:
                default:
                    k = k.replace(' ', '_').replace('^', '_').replace('`', '_').replace('[', '_').replace(']', '_').replace(',', '_').replace(':', '_').replace(';', '_').replace('\'', '_').replace('"', '_');
                    break;
            }
        } catch (Throwable e) {
            return "";
        }
        return k;
    }

    public static String encodeForStorage(String str)
    {
        // Text over 32768 characters yields null instead of encoded output, and both serializers
        // return that null as is.
        if (str.length() > 32768) {
            return null;
        }
        return com.aly.analysis.utils.codec.Encoder.encode(str);
    }

    /**
     * Fills defaults first: a null session id becomes empty, flag is forced to 1 and a zero
     * timestamp takes the current time. Columns go in the order key, flag, value, session id,
     * level, timestamp, with text columns quoted and escaped and numbers written bare.
     */
    public static DbOrder buildInsertOrder(EventRecord event)
    {
        DbOrder order = new DbOrder();
        order.type = DbOrderType.ALYDBOrderTypeInsertData;
        if (event.sessionId == null) {
            event.sessionId = "";
        }
        if (event.flag != 1) {
            event.flag = 1;
        }
        if (event.timestamp == 0) {
            event.timestamp = System.currentTimeMillis();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(RequestConstants.INSERT_PREFIX)
                .append(RequestConstants.TABLE_NAME)
                .append(RequestConstants.VALUES_PREFIX)
                .append(escapeSql(event.key)).append("',").append(event.flag).append(",'").append(escapeSql(event.value)).append("','").append(escapeSql(event.sessionId));
        builder.append("',").append(event.level).append(',');
        builder.append(event.timestamp).append(')');
        order.sql = builder.toString();
        order.table = RequestConstants.TABLE_NAME;
        return order;
    }

    // Doubles single quotes so the text stays inside its SQL string literal
    private static String escapeSql(String text)
    {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Separates fields with char 1 and ends with ';'. With | standing for char 1, network 1, log
     * level 3, key "open", empty value and session "s" give 1|3|<time>|open|||s;. A null sessionId
     * drops the last field and its separator.
     */
    private static String joinFields(int networkType, int logLevel, long timeStamp, String key, String value, String mergeId, String sessionId)
    {
        StringBuilder builder = new StringBuilder();
        String safeValue = (value == null) ? "" : value;
        String safeMerge = (mergeId == null) ? "" : mergeId;
        builder.append(String.valueOf(networkType));
        builder.append((char) 1);
        builder.append(String.valueOf(logLevel));
        builder.append((char) 1);
        builder.append(String.valueOf(timeStamp));
        builder.append((char) 1);
        builder.append(key);
        builder.append((char) 1);
        builder.append(safeValue);
        builder.append((char) 1);
        builder.append(safeMerge);
        if (sessionId != null) {
            builder.append((char) 1);
            builder.append(sessionId);
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Each map becomes key:value pairs joined by `, and every map, the last included, is followed
     * by ^, so one map {a=1, b=2} gives [a:1`b:2^] in the map's own order. Only values go through
     * sanitize; keys are written as they are.
     */
    public static String serializeList(List<Map<String, String>> listObject)
    {
        StringBuilder builder = new StringBuilder("[");
        for (Map<String, String> map: listObject) {
            StringBuilder builderMap = new StringBuilder();
            for (Map.Entry<String, String> entry: map.entrySet()) {
                String key = entry.getKey();
                String safeValue = sanitize(entry.getValue(), 2);
                builderMap.append(key).append(':').append(safeValue).append('`');
            }
            if (builderMap.length() > 0) {
                builderMap.deleteCharAt(builderMap.length() - 1);
            }
            builder.append(builderMap).append('^');
        }
        String list = builder.append(']').toString().trim();
        return encodeForStorage(list);
    }

    /**
     * Low maps to 1, mid to 2, and any other level, null included, to 3.
     */
    private static int levelCode(EventLevel level)
    {
        if (level == EventLevel.ALYEventLevel_Low_Prority) {
            return 1;
        } else if (level == EventLevel.ALYEventLevel_Mid_Prority) {
            return 2;
        }
        return 3;
    }

    /**
     * Same layout as one map in serializeList but without the ^ terminator, so {a="x y"} gives
     * [a:x_y] before encoding. A null map or any exception yields null.
     */
    public static String serializeMap(Map<String, String> mapObject)
    {
        if (mapObject == null) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (Map.Entry<String, String> entry: mapObject.entrySet()) {
                String key = entry.getKey();
                String safeValue = sanitize(entry.getValue(), 2);
                builder.append(key).append(':').append(safeValue).append('`');
            }
            // An empty map has no trailing ` to drop, and deleting would remove the opening [.
            if (!mapObject.isEmpty()) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String map = builder.append(']').toString().trim();
            return encodeForStorage(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

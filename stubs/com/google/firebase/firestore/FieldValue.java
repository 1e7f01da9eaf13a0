package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Cloud Firestore's FieldValue: a change worked out against the stored value when
 * the write is applied.
 */
public final class FieldValue {

    private static final int SERVER_TIMESTAMP = 0;
    private static final int INCREMENT = 1;
    private static final int ARRAY_UNION = 2;

    /**
     * Written for a null @ServerTimestamp property: becomes the time of the write.
     */
    static final FieldValue SERVER_TIME = new FieldValue(SERVER_TIMESTAMP, null);

    private final int kind;
    private final Object operand;

    private FieldValue(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    /**
     * Adds n to a stored number; a field that holds no number becomes n.
     */
    public static FieldValue increment(long n) {
        return new FieldValue(INCREMENT, n);
    }

    /**
     * Adds each element not yet in the stored list; a field that holds no list becomes a list of
     * the elements.
     */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(ARRAY_UNION, DataMapper.toStored(Arrays.asList(elements)));
    }

    Object apply(Object stored, Timestamp time) {
        if (kind == SERVER_TIMESTAMP) {
            return time;
        }
        if (kind == INCREMENT) {
            if (stored instanceof Long) {
                return (Long) stored + (Long) operand;
            }
            return stored instanceof Double ? (Double) stored + (Long) operand : operand;
        }
        List<Object> list = stored instanceof List ? new ArrayList<>((List<?>) stored) : new ArrayList<>();
        for (Object element : (List<?>) operand) {
            boolean present = false;
            for (Object item : list) {
                present |= DataMapper.compare(item, element) == 0;
            }
            if (!present) {
                list.add(element);
            }
        }
        return list;
    }
}

/*
 * Converts the app's objects into stored values and back by reflection, and walks, merges and
 * orders those values. Unlike Cloud Firestore's mapper, it writes only what getters return, with
 * no public fields. When reading, it fills fields of any visibility, where Firestore fills only
 * public fields and setters.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Cloud Firestore stand-in: turns the app's objects into stored values and back, and
 * walks and compares stored values. Stored values are null, Boolean, Long, Double, String,
 * Timestamp, DocumentReference, List and Map with String keys.
 * <p>
 * An object is written as the properties of its public getters (getX, isX), less those marked
 * {@link Exclude} or {@link DocumentId} on the getter or on the field of the same name; a null
 * {@link ServerTimestamp} property becomes the time of the write. Reading creates the object
 * through its no-arg constructor (private allowed) and puts each stored field through the setter
 * of that name or, where there is none, into the field of that name in the class or a superclass.
 * Stored fields without either are ignored, and {@link DocumentId} fields get the document id.
 */
final class DataMapper {

    /**
     * What {@link #get} gives for a field that is not there.
     */
    static final Object ABSENT = new Object();

    private DataMapper() {
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Timestamp
                || value instanceof DocumentReference || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Any other Number, such as a BigDecimal or a Byte, is cut to a long in this stub. Cloud
        // Firestore accepts only int, long, float and double values and throws for the rest.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Any key is turned into its string form here, while Cloud Firestore throws for a map
        // whose keys are not strings.
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toStored(element));
            }
            return list;
        }
        // An array has no getters that property accepts, so this stub writes it as an empty map;
        // Cloud Firestore throws when asked to write an array.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = property(getter, 0);
            if (name == null || getter.getReturnType() == void.class) {
                continue;
            }
            Field field = field(value.getClass(), name);
            if (marked(getter, field, Exclude.class) || marked(getter, field, DocumentId.class)) {
                continue;
            }
            Object property = invoke(getter, value);
            map.put(name, property == null && marked(getter, field, ServerTimestamp.class)
                    ? FieldValue.SERVER_TIME : toStored(property));
        }
        return map;
    }

    /**
     * The stored form of a whole document's data.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data) {
        Object stored = toStored(data);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a map or an object, not " + data);
        }
        return (Map<String, Object>) stored;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type, String documentId) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method method : type.getMethods()) {
                String name = property(method, 1);
                if (name != null) {
                    setters.put(name, method);
                }
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Method setter = setters.get(entry.getKey());
                Field field = field(type, entry.getKey());
                if (setter == null && field == null
                        || marked(setter, field, Exclude.class) || marked(setter, field, DocumentId.class)) {
                    continue;
                }
                Type target = setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
                Object value = convert(entry.getValue(), target);
                if (value == null && rawClass(target).isPrimitive()) {
                    continue;
                }
                if (setter != null) {
                    setter.invoke(object, value);
                } else {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            }
            for (Class<?> c = type; documentId != null && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(DocumentId.class)) {
                        field.setAccessible(true);
                        field.set(object, documentId);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not map a document to " + type.getName() + ": " + e, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null || raw == Object.class) {
            return copy(value);
        }
        // A long outside the int range wraps here through intValue, while Cloud Firestore throws
        // for a value out of 32-bit range.
        if (raw == int.class || raw == Integer.class) {
            return number(value, raw).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number(value, raw).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number(value, raw).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number(value, raw).floatValue();
        }
        if (raw == Date.class && value instanceof Timestamp) {
            return ((Timestamp) value).toDate();
        }
        if (raw.isEnum() && value instanceof String) {
            return Enum.valueOf((Class) raw, (String) value);
        }
        if (raw.isAssignableFrom(ArrayList.class) && value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(convert(element, argument(type, 0)));
            }
            return list;
        }
        if (raw.isAssignableFrom(HashMap.class) && value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), convert(entry.getValue(), argument(type, 1)));
            }
            return map;
        }
        if (raw.isInstance(value) || raw == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            return toObject((Map<String, Object>) value, raw, null);
        }
        throw new IllegalArgumentException("Could not convert a " + value.getClass().getSimpleName() + " to " + type);
    }

    private static Number number(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Could not convert a " + value.getClass().getSimpleName() + " to " + type);
        }
        return (Number) value;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        return Object.class;
    }

    private static Type argument(Type type, int index) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments().length > index) {
            return ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return Object.class;
    }

    /**
     * The property a getter (no parameters) or setter (one) stands for, or null for any other
     * method. The leading capitals of the rest of the name are lowered: getUid gives "uid",
     * isHasRankUpdate "hasRankUpdate", getExpiration_date "expiration_date".
     */
    private static String property(Method method, int parameters) {
        if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()
                || method.getParameterTypes().length != parameters
                || method.getDeclaringClass() == Object.class || method.getDeclaringClass().isInterface()) {
            return null;
        }
        String name = method.getName();
        String prefix = parameters == 1 ? "set" : name.startsWith("is") ? "is" : "get";
        if (!name.startsWith(prefix) || name.length() == prefix.length()) {
            return null;
        }
        char[] chars = name.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean marked(Method method, Field field, Class<? extends Annotation> annotation) {
        return method != null && method.isAnnotationPresent(annotation)
                || field != null && field.isAnnotationPresent(annotation);
    }

    private static Object invoke(Method getter, Object object) {
        try {
            getter.setAccessible(true);
            return getter.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not read " + getter.getName() + " of " + object.getClass().getName(), e);
        }
    }

    /**
     * A deep copy of a stored value: maps and lists are copied, the rest is immutable.
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return (T) map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return (T) list;
        }
        return value;
    }

    /**
     * The value at a dotted field path ("likes.u1"), or {@link #ABSENT}.
     */
    static Object get(Map<String, Object> data, String path) {
        Object value = data;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) {
                return ABSENT;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * Puts a value at a dotted field path, making the maps on the way where needed.
     */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> data, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = data;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = (Map<String, Object>) next;
        }
        map.put(keys[keys.length - 1], value);
    }

    /**
     * The value to store for a written value, with each FieldValue in it worked out against the
     * value stored before.
     */
    @SuppressWarnings("unchecked")
    static Object resolve(Object value, Object before, Timestamp time) {
        if (value instanceof FieldValue) {
            return ((FieldValue) value).apply(before, time);
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            Object old = before instanceof Map ? ((Map<?, ?>) before).get(entry.getKey()) : null;
            map.put(entry.getKey(), resolve(entry.getValue(), old, time));
        }
        return map;
    }

    /**
     * Merges written data into a stored document: maps merge key by key, other values replace.
     */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> target, Map<String, Object> source, Timestamp time) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object before = target.get(entry.getKey());
            if (entry.getValue() instanceof Map && before instanceof Map) {
                merge((Map<String, Object>) before, (Map<String, Object>) entry.getValue(), time);
            } else {
                target.put(entry.getKey(), resolve(entry.getValue(), before, time));
            }
        }
    }

    /**
     * Orders stored values: null (and absent), booleans, numbers, timestamps, strings, references,
     * lists, maps; within a kind by value.
     */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int kind = kind(a);
        if (kind != kind(b)) {
            return Integer.compare(kind, kind(b));
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        // Double.compare puts NaN after every other number, while Firestore orders NaN before all
        // numbers.
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Strings compare by UTF-16 code units here, which can order characters outside the Basic
        // Multilingual Plane differently from Firestore's UTF-8 byte order.
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        if (a instanceof DocumentReference) {
            return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            for (int i = 0; i < x.size() && i < y.size(); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(x.size(), y.size());
        }
        // Two maps compare by their toString text in this stub, not key by key as Firestore orders
        // them.
        return kind == 0 ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int kind(Object value) {
        Class<?>[] kinds = {Boolean.class, Number.class, Timestamp.class, String.class,
                DocumentReference.class, List.class, Map.class};
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i].isInstance(value)) {
                return i + 1;
            }
        }
        return 0;
    }
}

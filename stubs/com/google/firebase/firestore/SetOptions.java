package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Cloud Firestore's SetOptions: a set that merges into the stored document, either
 * everything given or only the listed field paths.
 */
public final class SetOptions {

    /**
     * Field paths to merge, or null to merge every field given.
     */
    final List<String> fields;

    private SetOptions(List<String> fields) {
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(null);
    }

    public static SetOptions mergeFields(String... fields) {
        return new SetOptions(Arrays.asList(fields));
    }
}

// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): keeps annotations and shows, on
// standard output, those added since the last update.
package com.nomagic.magicdraw.annotation;

import java.util.ArrayList;
import java.util.List;

public class AnnotationManager {

    private static final AnnotationManager INSTANCE = new AnnotationManager();

    private final List<Annotation> annotations = new ArrayList<>();
    private int shown = 0;

    public static AnnotationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Annotation annotation) {
        annotations.add(annotation);
    }

    public synchronized void update() {
        for (; shown < annotations.size(); shown++) {
            System.out.println("Annotation " + annotations.get(shown));
        }
    }

    public synchronized List<Annotation> getAnnotations() {
        return new ArrayList<>(annotations);
    }
}

// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a note of a given severity and
// kind on a model element.
package com.nomagic.magicdraw.annotation;

import com.nomagic.magicdraw.core.Project;
import com.nomagic.magicdraw.uml.BaseElement;

public class Annotation {

    private final String severity;
    private final String kind;
    private final String text;
    private final BaseElement target;

    public Annotation(String severity, String kind, String text, BaseElement target) {
        this.severity = severity;
        this.kind = kind;
        this.text = text;
        this.target = target;
    }

    /** The severity level of that name; every project here knows the same levels, by name. */
    public static String getSeverityLevel(Project project, String name) {
        return name;
    }

    public BaseElement getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "[" + severity + "] " + kind + ": " + text + " (" + target + ")";
    }
}

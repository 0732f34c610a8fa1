// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): an instance of classifiers.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

import java.util.ArrayList;
import java.util.List;

public class InstanceSpecification extends Element {

    private final List<Classifier> classifiers = new ArrayList<>();

    public InstanceSpecification(String name) {
        super(name);
    }

    public List<Classifier> getClassifier() {
        return classifiers;
    }
}

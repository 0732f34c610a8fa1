// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a classifier.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

public abstract class Classifier extends Element {

    protected Classifier(String name) {
        super(name);
    }
}

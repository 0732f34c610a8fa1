// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): any element of a project.
package com.nomagic.magicdraw.uml;

public interface BaseElement {

    /** The element that owns this one, or null for a project's root model. */
    BaseElement getObjectParent();
}

// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a model element with its name,
// owned elements and applied stereotypes.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

import com.nomagic.magicdraw.uml.BaseElement;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Element implements BaseElement {

    private final String name;
    private Element owner;
    private final List<Element> ownedElements = new ArrayList<>();
    /** Each applied stereotype with its tag values, by tag name. */
    private final Map<Stereotype, Map<String, List<Object>>> appliedStereotypes = new LinkedHashMap<>();

    protected Element(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Makes this element the owner of the given one, and returns it. */
    public <T extends Element> T add(T owned) {
        ((Element) owned).owner = this;
        ownedElements.add(owned);
        return owned;
    }

    @Override
    public Element getObjectParent() {
        return owner;
    }

    public Collection<Element> getOwnedElement() {
        return ownedElements;
    }

    /** The comments among the owned elements. */
    public Collection<Comment> getOwnedComment() {
        List<Comment> comments = new ArrayList<>();
        for (Element e : ownedElements) {
            if (e instanceof Comment) {
                comments.add((Comment) e);
            }
        }
        return comments;
    }

    public Map<Stereotype, Map<String, List<Object>>> getAppliedStereotypes() {
        return appliedStereotypes;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + name;
    }
}

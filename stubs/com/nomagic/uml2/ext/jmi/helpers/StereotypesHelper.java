// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): reads the stereotypes applied to
// an element and their tag values.
package com.nomagic.uml2.ext.jmi.helpers;

import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StereotypesHelper {

    public static List<Stereotype> getStereotypes(Element element) {
        return new ArrayList<>(element.getAppliedStereotypes().keySet());
    }

    /** The values of the tag, empty where the stereotype is not applied or the tag has none. */
    public static List<Object> getStereotypePropertyValue(Element element, Stereotype stereotype, String tag) {
        Map<String, List<Object>> tags = element.getAppliedStereotypes().getOrDefault(stereotype, Collections.emptyMap());
        return tags.getOrDefault(tag, Collections.emptyList());
    }
}

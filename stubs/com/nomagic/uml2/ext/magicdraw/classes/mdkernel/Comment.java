// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a comment with its body and the
// elements it annotates.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

import java.util.ArrayList;
import java.util.Collection;

public class Comment extends Element {

    private final String body;
    private final Collection<Element> annotatedElements = new ArrayList<>();

    public Comment(String body) {
        super(null);
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public Collection<Element> getAnnotatedElement() {
        return annotatedElements;
    }

    @Override
    public String toString() {
        return "Comment " + body;
    }
}

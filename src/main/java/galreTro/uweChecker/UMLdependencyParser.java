package galreTro.uweChecker;

import com.nomagic.uml2.ext.jmi.helpers.StereotypesHelper;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;
import com.nomagic.uml2.ext.magicdraw.classes.mddependencies.Dependency;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Class;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Comment;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.InstanceSpecification;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Property;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import galreTro.uweChecker.elements.BRAction;
import galreTro.uweChecker.elements.BRDependencyUML;

import org.apache.log4j.Logger;

/**
 * UML parser class: collects dependencies from UML to find the ones that access a resource
 */
public class UMLdependencyParser {

        private static final Logger logger = Logger.getLogger(
                        UMLdependencyParser.class);

        /**
         * Traverses UML tree searching for dependencies defining allowed accesses.
         * @param brModel UML model
         * @param collection comments collected in UML for constraints
         */
        public static void parseUMLTree(Model brModel, Collection<Comment> collection) {

                // creates handlers for dependencies, incl. their sources, targets, actions, attributes collected
                List<Dependency> brDepList = collectUMLDependencies(brModel);
                // Each dependency is handled on its own. Only the first source and the first
                // target are used, so any further ends of a multi-ended dependency are ignored.
                for (Dependency dep : brDepList) {

                        // performs pre-steps to collect arguments
                        InstanceSpecification source = null;
                        if (dep.getSource().size() > 0) {
                                Element src = dep.getSource().iterator().next();
                                // A source that is not an instance specification leaves source
                                // null, and then the dependency produces no rights.
                                if (src instanceof InstanceSpecification)
                                        source = (InstanceSpecification) src;
                        }

                        // target can be class or property
                        Class tClass = null;
                        Property tAttrib = null;
                        if (dep.getTarget().size() > 0) {
                                Element target = dep.getTarget().iterator().next();
                                // A target that is neither a Class nor a Property leaves both
                                // null, so the dependency yields no rights.
                                if (target instanceof Class) {
                                        tClass = (Class) target;
                                } else if (target instanceof Property) {
                                        tAttrib = (Property) target;
                                }
                        }

                        // find actions of dependency, per stereotype
                        List<Stereotype> stereotypes = StereotypesHelper
                                        .getStereotypes(dep);
                        // Keys are stereotype names, and each maps to the attribute names listed
                        // in its "except" tag. A stereotype without exceptions maps to an empty
                        // list, not null, so its action is still applied.
                        Map<String, List<String>> actionList = new HashMap<>();
                        for (Stereotype stereotype : stereotypes) {
                                actionList.put(stereotype.getName(),
                                                getExceptTag(dep, stereotype));
                        }

                        // finds respective constraint
                        String constraint = parseConstraints(collection, dep);

                        // assigns rights from/to class/attribute and instance/class
                        if (tClass != null) {
                                // dependencies to a class
                                parseDependencyToClass(collection, dep, source, tClass, actionList,
                                                constraint);
                        } else if (tAttrib != null) {
                                // dependencies to an attribute
                                for (String action : actionList.keySet()) {

                                        // action can target an attribute or an entity
                                        // attrib carries information about class in "identifiedByPath-like" syntax
                                        if (source != null && tAttrib
                                                        .getObjectParent() instanceof Class) {
                                                // The attribute right is named "classname.attribute" with the class name
                                                // lower-cased. For example, Customer.email becomes "customer.email", which
                                                // matches the names built for class targets.
                                                Class parentClass = (Class) tAttrib.getObjectParent();
                                                new BRDependencyUML(source.getClassifier().get(0).getName(),
                                                                        BRAction.safeValueOf(action),
                                                                        parentClass.getName().toLowerCase() + "." +
                                                                                        tAttrib.getName(), constraint,
                                                                        dep);
                                        }
                                }
                        }

                }


        }

        /**
         * Collects all dependencies directly owned by the UML model
         * @param brModel UML model
         * @return list of dependencies
         */
        private static List<Dependency> collectUMLDependencies(Model brModel) {
                // Only elements directly owned by the model are scanned, so dependencies inside
                // nested packages are not collected.
                UWEcheckerRunner.writeCheckerMsg("Collecting dependencies from UML tree..", logger);
                Collection<Element> allElements = brModel.getOwnedElement();
                List<Dependency> depList = new LinkedList<Dependency>();
                for (Element elem : allElements) {
                        if (elem instanceof Dependency) {
                                depList.add((Dependency) elem);
                        }
                }

                return depList;
        }

        /**
         * Parses all dependencies to Class tClass in UML
         * @param collection set of comments
         * @param dep         the UML dependency
         * @param source      Source instance specification of dependency
         * @param tClass      Target class of dep
         * @param actionList  list of all actions of the dep
         * @param constraint  the constraint leading to the access permit
         */
        private static void parseDependencyToClass(Collection<Comment> collection, Dependency dep,
                                                   InstanceSpecification source, Class tClass, Map<String, List<String>> actionList,
                                                   String constraint) {
                if (source == null || tClass == null) return; // end in case of absent information

                // CAVE: "exceptTag/readAll" and "exceptTag/updateAll" can return
                // a value if one or more values of an attribute;
                // in this case no relation on Class level, but several on Attribute level

                // "read" case:
                List<String> exceptValues = actionList.remove("readAll");
                // readAll is removed from the map so the generic loop below does not also emit a
                // class-level right for it. Each attribute not named in the except list gets its
                // own read right, and an empty except list grants read on every attribute.
                if (exceptValues != null) {
                        for (Property atr : tClass.getAttribute()) {
                                if (!exceptValues.contains(atr.getName())) {
                                        new BRDependencyUML(source.getClassifier().get(0).getName(),
                                                        BRAction.read,
                                                        tClass.getName().toLowerCase() + "." + atr.getName(),
                                                        constraint, dep);
                                }
                        }
                }

                // "update" case:
                exceptValues = actionList.remove("updateAll");
                // updateAll grants both update and read on each non-excepted attribute. For
                // example, class Order with attributes id and total and except {total} yields
                // update and read on "order.id" only.
                if (exceptValues != null) {
                        for (Property atr : tClass.getAttribute()) {
                                if (!exceptValues.contains(atr.getName())) {
                                        new BRDependencyUML(source.getClassifier().get(0).getName(),
                                                        BRAction.update,
                                                        tClass.getName().toLowerCase() + "." + atr.getName(),
                                                        constraint, dep);
                                        new BRDependencyUML(source.getClassifier().get(0).getName(),
                                                        BRAction.read,
                                                        tClass.getName().toLowerCase() + "." + atr.getName(),
                                                        constraint, dep);
                                }
                        }
                }

                // get all other actions
                for (String action : actionList.keySet()) {
                        // The remaining actions apply to the class as a whole, named by its
                        // lower-cased class name without an attribute suffix.
                        new BRDependencyUML(source.getClassifier().get(0).getName(),
                                        BRAction.safeValueOf(action),
                                        tClass.getName().toLowerCase(),
                                        constraint, dep);
                }

        }

        /**
         * Retrieves the constraint for the dependency from Comments
         * @param collection set of comments
         * @param dep        the dependency
         * @return that constraint
         */
        private static String parseConstraints(Collection<Comment> collection, Dependency dep) {
                String constraint = null;

                // The first comment annotating this dependency whose body starts with "pre:" wins.
                // The prefix is dropped and the rest trimmed, so "pre: x > 0" gives "x > 0". Null
                // means the dependency has no constraint.
                for (Comment c : collection) {
                        Collection<Element> annotatedEs = c.getAnnotatedElement();
                        for (Element e : annotatedEs) {
                                if (e == dep) {
                                        if (!c.getBody().trim().equals("") && c.getBody().startsWith("pre:")) {
                                                constraint = c.getBody().substring(4).trim();
                                                // break only leaves the loop over annotated
                                                // elements; the check after that loop stops the
                                                // search over the remaining comments.
                                                break;
                                        }
                                }
                        }

                        if (constraint != null) return constraint;
                }

                return constraint;
        }

        /**
         * Collects "exceptTag" values from dependency tagValue
         * @param dep        the curr. UML dependency
         * @param stereotype the curr. UML stereotype
         * @return list of tagvalues retrieved from exceptTag
         */
        private static List<String> getExceptTag(Dependency dep, Stereotype stereotype) {
                List<String> tagValueList = new LinkedList<String>();
                // Only Property values of the "except" tag are kept, by name; any other kind of
                // tag value is skipped.
                if (StereotypesHelper.getStereotypePropertyValue(dep, stereotype, "except")
                                .size() > 0) {
                        for (Object o : StereotypesHelper.getStereotypePropertyValue(dep,
                                        stereotype, "except")) {
                                if (o instanceof Property)
                                        tagValueList.add(((Property) o).getName());
                        }
                }
                return tagValueList;
        }

}

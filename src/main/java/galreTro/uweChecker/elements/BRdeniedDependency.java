package galreTro.uweChecker.elements;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BRdeniedDependency {

    /**
     * The constructor always replaces this initial list with the caller's list, kept by reference.
     */
    public List<String> roles = new LinkedList<String>();
    public final List<String> classes;
    public final Set<BRAction> actionSet;
    public final Constraint constraint; //optional condition under which the roles are denied access
    public final String fileName;//source file of this dependency

    public BRdeniedDependency(List<String> roles, Set<BRAction> actionSet, List<String> classes, Constraint constraint, String fileName) {
        this.roles = roles;
        this.classes = classes;
        this.actionSet = actionSet;
        this.constraint = constraint;
        this.fileName = fileName;
        // Every instance joins the shared deny list on construction.
        allDenyDependencies.add(this);
    }

    public static List<BRdeniedDependency> allDenyDependencies = new LinkedList<BRdeniedDependency>();

    @Override
    public String toString() {
        // The constraint is formatted as in BRDependency. Each entry gets a trailing space; roles
        // [a, b] with {read} give "Roles: {a b } CANNOT access Actions: {read } ...", actions in
        // set iteration order.
        StringBuilder rls = new StringBuilder("Roles: {");
        for (String r : roles) {
            rls.append(r).append(" ");
        }
        StringBuilder as = new StringBuilder("Actions: {");
        for (BRAction a : actionSet) {
            as.append(a.toString()).append(" ");
        }

        return rls + "} CANNOT access " + as + "} on element " + classes + " with {" + constraint + "} (" + fileName + ")";
    }

}

package galreTro.uweChecker.elements;

import java.util.LinkedList;
import java.util.List;

public class BRDependency {

    public final String role; //name of the role 
    public final String cls; //name of the target class
    public final BRAction action; //action that the role can perform (execute,create,update,read,delete)
    public final Constraint constraint; //optional condition under which the role may access the class
    public final String fileName;//source file of this dependency


    public BRDependency(String role, BRAction action, String cls, Constraint constraint, String fileName) {
        this.role = role;
        this.cls = cls;
        this.action = action;
        this.constraint = constraint;
        this.fileName = fileName;
        // Every constructed instance is added to the shared list, even one built only for display.
        allPermitDependencies.add(this);
    }

    /**
     * Static initialization runs before any constructor, so declaring the list after the
     * constructor is harmless.
     */
    public static List<BRDependency> allPermitDependencies = new LinkedList<>();

    @Override
    public String toString() {
        // Without a constraint the text reads "with {null}"; otherwise e.g. "owner <> user" when
        // the values must differ.
        return role + " can access " + action + " on element " + cls + " with {" + constraint + "} (" + fileName + ")";
    }
}

/*
 * Checks that every permitted XACML request dependency in BRDependency.allPermitDependencies has a
 * matching UML dependency in BRDependencyUML.allPermitDependencies, and logs each one without a
 * match as a PERMIT error. comparePermitsToUML does a linear search for each request dependency,
 * using isEqual to compare class, action, role and constraint. It collects the misses first and
 * logs them after the search.
 */
package galreTro.uweChecker;

import java.util.LinkedList;
import java.util.List;

import galreTro.uweChecker.elements.BRDependency;
import galreTro.uweChecker.elements.BRDependencyUML;

import org.apache.log4j.Logger;

public class ComparatorOfPermitsVsTree{

	private static Logger logger = Logger.getLogger(ComparatorOfPermitsVsTree.class);
	

	public static void comparePermitsToUML() {
		List<BRDependency> errorList = new LinkedList<BRDependency>();

		// When the UML list is empty every request dependency will be reported, so a hint about
		// the <<basicRightsModel>> folder is appended to the count message.
		String emptyWarning = BRDependencyUML.allPermitDependencies.size() == 0 ? " (Please make sure that all basic rights dependencies are stored in a folder, which is stereotyped as <<basicRightsModel>>! - see section 'Relations')" : "";

		UWEcheckerRunner.writeCheckerMsg("Number of permitted actions in the UML model: " + BRDependencyUML.allPermitDependencies.size() + emptyWarning, logger);
		UWEcheckerRunner.writeCheckerMsg("Number of permitted actions for the XACML requests: " + BRDependency.allPermitDependencies.size(), logger);

		for (int i = 0; i < BRDependency.allPermitDependencies.size(); i++) {
			boolean found = false;
			// The search continues past a match; found only records whether any UML dependency
			// matched.
			for (int j = 0; j < BRDependencyUML.allPermitDependencies.size(); j++) {
				final BRDependencyUML ud = BRDependencyUML.allPermitDependencies.get(j);
				if (isEqual(BRDependency.allPermitDependencies.get(i), ud)) {
					found = true;
				}
			}
			if (!found) {
				errorList.add(BRDependency.allPermitDependencies.get(i));
			}
		}

		for (BRDependency e : errorList) {
			UWEcheckerRunner.writeCheckerMsg("PERMIT ERROR, did not find in UML model: " + e, logger);

		}
		if (errorList.size() == 0) {
			UWEcheckerRunner.writeCheckerMsg("Done. No errors found for PERMIT.", logger);
		}
	}


	private static Boolean isEqual(BRDependency jd, BRDependencyUML ud) {
		Boolean classMatches = jd.cls.equals(ud.cls);
		Boolean actionMatches = jd.action == ud.action;
		Boolean roleMatches = jd.role.equals(ud.role);
		// Same rule as the deny check: an unconstrained UML dependency accepts any request
		// constraint, while a constrained one needs a request constraint whose toString equals it,
		// trimmed and case-insensitive.
		Boolean constraintMatches = ud.constraint == null
		|| ((jd.constraint == null && ud.constraint == null) || (jd.constraint != null //both to compare are not empty
		&& ud.constraint.trim().equalsIgnoreCase(jd.constraint.toString()))); //constraint is equal

		return classMatches && actionMatches && roleMatches && constraintMatches;
	}
}

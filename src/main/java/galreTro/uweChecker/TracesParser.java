/*
 * Turns one parsed XACML trace, a JSON object holding an XacmlRequest, into basic-rights
 * dependency objects that the comparators check against the UML model. parse sends requests whose
 * Decision is "Permit" to handlePermittedPolicy, which builds one BRDependency per action and
 * target for a single role. All other requests go to handleDeniedPolicy, which builds one
 * BRdeniedDependency for the whole request. Both methods read an optional two-key InstanceIDs
 * object into a Constraint and tag each object with the trace's file name.
 */
package galreTro.uweChecker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import magicUWE.shared.MessageWriter;

import galreTro.uweChecker.elements.BRAction;
import galreTro.uweChecker.elements.BRDependency;
import galreTro.uweChecker.elements.BRdeniedDependency;
import galreTro.uweChecker.elements.Constraint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TracesParser {

	public static void parse(final JSONObject input, final String fileName) {
		try {
			final JSONObject req = input.getJSONObject("XacmlRequest");

			// Any Decision other than exactly "Permit", including a differently cased one, is
			// handled as a deny.
			if (req.get("Decision").toString().equals("Permit")) {
				handlePermittedPolicy(req, fileName);
			} else // for all denied requests
			{
				handleDeniedPolicy(req, fileName);
			}
		}
		catch (JSONException e) {
			// A missing key or a wrongly typed value ends processing of this trace at that point;
			// the error is logged and parse returns normally.
			MessageWriter.log(e.getMessage(), null);
			e.printStackTrace();
		}

	}


	private static void handleDeniedPolicy(final JSONObject req, final String fileName) throws JSONException {
		final JSONArray roles = req.getJSONArray("Roles");
		final Set<BRAction> actionSet = BRAction.transformActionList(req.getJSONArray("Actions"));

		//is instanceIDs included?
		Boolean hasInstances = false;
		for (int i = 0; i < req.names().length(); i++) {
			if (req.names().get(i).equals("InstanceIDs")) {
				hasInstances = true;
			}
		}

		// Only single-action requests are recorded. isNull(0) is also true for an empty Classes
		// array, and an absent one is taken as empty, so such requests are skipped.
		if (!req.optJSONArray("Classes", new JSONArray()).isNull(0) && req.getJSONArray("Actions").length() == 1) {
			Constraint con = null;
			// With one InstanceIDs key, con stays null. With two, taken in the order inst.keys()
			// yields them, e.g. "User.id":"7" then "Order.owner.id":"7", the result is
			// Constraint("User", "Order.owner", true), where the flag tells whether both ids are
			// equal. A third key returns before any dependency is made.
			if (hasInstances) {
				final JSONObject inst = req.getJSONObject("InstanceIDs");
				int keyIndex = 0;
				String attr1 = "";
				String val1 = "";
				final Iterator<String> iterator = inst.keys();
				while (iterator.hasNext()) {
					if (keyIndex == 0) {
						attr1 = iterator.next();
						val1 = inst.getString(attr1);
					} else if (keyIndex == 1) {
						final String attr2 = iterator.next();
						con = new Constraint(attr1.replaceAll("\\.id", ""), attr2.replaceAll("\\.id", ""), val1.equals(inst.getString(attr2)));
					} else {
						System.err.println("Error: We only expect a maximum of two 'InstanceIDs' attributes");
						return;
					}
					keyIndex++;
				}
			}

			// Attributes and classes are merged into one target list for the deny; as for permits,
			// "Attributes" may be absent.
			final List<String> attribsAndClasses = getListFromArray(req.optJSONArray("Attributes", new JSONArray()));
			attribsAndClasses.addAll(getListFromArray(req.getJSONArray("Classes")));

			// All three lists must be non-empty; the object is built for its constructor's effect,
			// since nothing here keeps a reference to it.
			if (actionSet.size() > 0 && attribsAndClasses.size() > 0 && roles.length() > 0)
				new BRdeniedDependency(getListFromArray(roles), actionSet, attribsAndClasses, con, fileName);
		}
	}


	/**
	 * Returns a new mutable list so that callers can append to it, as handleDeniedPolicy does with
	 * the classes.
	 */
	private static List<String> getListFromArray(final JSONArray array) throws JSONException {
		final List<String> list = new LinkedList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}


	private static void handlePermittedPolicy(final JSONObject req, final String fileName) throws JSONException {
		final JSONArray roles = req.getJSONArray("Roles");

		final int FIRST_ROLE_ONLY = 0;
		// Requests naming several roles produce no dependencies at all; otherwise only roles[0] is
		// used. With an empty Roles array, getString(0) throws JSONException once a class or
		// attribute is processed, and parse logs it.
		if (roles.length() <= 1) {
			Set<BRAction> actionSet = BRAction.transformActionList(req.getJSONArray("Actions"));
			Boolean hasClasses = false;
			Boolean hasAttributes = false;
			Boolean hasInstances = false;
			for (int i = 0; i < req.names().length(); i++) {
				if (req.names().get(i).equals("Classes")) {
					hasClasses = true;
				} else if (req.names().get(i).equals("Attributes")) {
					hasAttributes = true;
				} else if (req.names().get(i).equals("InstanceIDs")) {
					hasInstances = true;
				}
			}

			Constraint con = null;
			// Same InstanceIDs handling as for denies: one key leaves con null, and a third key
			// returns before any dependency is created.
			if (hasInstances) {
				final JSONObject inst = req.getJSONObject("InstanceIDs");
				int keyIndex = 0;
				String attr1 = "";
				String val1 = "";
				final Iterator<String> iterator = inst.keys();
				while (iterator.hasNext()) {
					if (keyIndex == 0) {
						attr1 = iterator.next();
						val1 = inst.getString(attr1);
					} else if (keyIndex == 1) {
						final String attr2 = iterator.next();
						con = new Constraint(attr1.replaceAll("\\.id", ""), attr2.replaceAll("\\.id", ""), val1.equals(inst.getString(attr2)));
					} else {
						System.err.println("Error: We only expect a maximum of two 'InstanceIDs' attributes");
						return;
					}
					keyIndex++;
				}
			}
			if (hasClasses) {

				// classes only get create/delete dependencies, so drop update and read
				actionSet.remove(BRAction.update);
				actionSet.remove(BRAction.read);

				final JSONArray classes = req.getJSONArray("Classes");
				for (int i = 0; i < classes.length(); i++) {
					for (BRAction brAction : actionSet) {

						// One dependency per class and remaining action, e.g. Classes [Order,
						// Item] with actions {create, delete} yields four.
						new BRDependency(roles.getString(FIRST_ROLE_ONLY), brAction, classes.getString(i), con, fileName);
					}

				}

			}

			// Rebuilt because the removals above changed the set; without this, the attributes
			// would lose read and update as well.
			actionSet = BRAction.transformActionList(req.getJSONArray("Actions"));

			if (hasAttributes) {
				final JSONArray attributes = req.getJSONArray("Attributes");

				// attributes only get read/update dependencies, so drop create and delete
				actionSet.remove(BRAction.create);
				actionSet.remove(BRAction.delete);

				for (int i = 0; i < attributes.length(); i++) {

					for (BRAction brAction : actionSet) {
						// Example: actions {read, create} and Attributes [Order.total] yield only
						// (role, read, Order.total), since create was removed.
						new BRDependency(roles.getString(FIRST_ROLE_ONLY), brAction, attributes.getString(i), con, fileName);
					}
				}

			}

		}
	}


}

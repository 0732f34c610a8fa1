/*
 * Names the actions a role can be granted or denied; __invalid__ marks any unrecognised name read
 * from JSON.
 */
package galreTro.uweChecker.elements;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public enum BRAction {
    execute, read, update, delete, create, __invalid__;

    /**
     * Unknown names and null both map to __invalid__ instead of throwing.
     */
    public static BRAction safeValueOf(String action) {
        try {
            return valueOf(action);
        } catch (Exception e) {
            return __invalid__;
        }
    }

    public static Set<BRAction> transformActionList(JSONArray jsonArray) throws JSONException {
        // Because this is a set, duplicates collapse: ["read","read","x"] gives {read,
        // __invalid__}.
        Set<BRAction> set = new HashSet<BRAction>();
        for (int i = 0; i < jsonArray.length(); i++) {
            set.add(BRAction.safeValueOf(jsonArray.getString(i)));
        }
        return set;
    }
}

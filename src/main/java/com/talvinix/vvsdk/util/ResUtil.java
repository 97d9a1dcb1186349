/*
 * Looks resources up by name: getId("name") is a view id, getId("R.type.name") any type.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Resolves resource names to ids in the package of the given context, or of the SDK's application
 * context, via Resources.getIdentifier, which yields 0 when nothing matches.
 */
public class ResUtil {
    private static int lookUp(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        if (name.startsWith("R.")) {
            // The limit of 3 keeps any further dots in the name, so "R.string.a.b" gives type
            // "string" and name "a.b".
            String[] parts = name.split("\\.", 3);
            return lookUp(AppContext.getContext(), parts[1], parts[2]);
        }
        return lookUp(AppContext.getContext(), "id", name);
    }

    public static int getLayoutId(Context context, String name) { return lookUp(context, "layout", name); }
    public static int getStringId(String name) { return lookUp(AppContext.getContext(), "string", name); }
    /**
     * An unknown name gives id 0, for which Context.getString throws Resources.NotFoundException.
     */
    public static String getString(String name) { return AppContext.getContext().getString(getStringId(name)); }
}

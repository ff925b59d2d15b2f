/*
 * Turns resource names into ids or values through Resources.getIdentifier. The lookup uses the
 * context that LeapCloud returns and that context's package name. The context is fetched again on
 * every call rather than stored, so LeapCloud must be initialized before any lookup, as in the
 * example.
 */
package as.leap.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import as.leap.LeapCloud;

/**
 * Looks resources up by name in the application's package, into which the help center's
 * resources are merged.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    private static Context context() {
        return LeapCloud.getApplicationContext();
    }

    /**
     * getIdentifier returns 0 for a name that does not exist. The int helpers pass that 0 on
     * unchanged, while str, drawable, dimen and color would fail to resolve id 0.
     */
    private static int identifier(String name, String type) {
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int menu(String name) {
        return identifier(name, "menu");
    }

    public static int anim(String name) {
        return identifier(name, "anim");
    }

    public static int attr(String name) {
        return identifier(name, "attr");
    }

    public static int array(String name) {
        return identifier(name, "array");
    }

    public static String str(String name) {
        return context().getString(identifier(name, "string"));
    }

    public static Drawable drawable(String name) {
        return context().getResources().getDrawable(identifier(name, "drawable"));
    }

    /** A dimension in pixels. */
    public static int dimen(String name) {
        return context().getResources().getDimensionPixelSize(identifier(name, "dimen"));
    }

    public static int color(String name) {
        return context().getResources().getColor(identifier(name, "color"));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, String idName) {
        // The cast is unchecked, so a wrong target type only fails where the caller assigns the
        // view. An unknown name gives id 0, and findViewById then returns null.
        return (T) view.findViewById(id(idName));
    }
}

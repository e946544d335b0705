package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * Walks a view tree for a Visitor and measures the views it meets.
 */
public interface TreeWalker {

    /**
     * The view's on-screen bounds, as made by RectJson.
     */
    JSONObject getBounds(View view);

    /**
     * Hands each child of a view group to the visitor; a view that is no group is visited no
     * further.
     */
    void traverse(View currentNode, JSONObject currentNodeObject, Visitor visitor, boolean isRootView);

    interface Visitor {
        /**
         * The walker comes along so a visit can measure the view or walk further down.
         */
        void visit(View view, TreeWalker walker, JSONObject parentObject);
    }
}

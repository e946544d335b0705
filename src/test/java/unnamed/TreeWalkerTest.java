/*
 * Tests three things: the order in which traverse on class d hands views to a TreeWalker.Visitor,
 * the on-screen bounds from d's getBounds, and the end-of-work callback of class b. The recorder
 * visitor logs each view and at once calls traverse again on it with the root flag false, so the
 * visited list comes out depth-first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iab.omid.library.mintegral.c.d;
import com.iab.omid.library.mintegral.walking.a.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeWalkerTest {

    private final List<View> visited = new ArrayList<>();

    /**
     * The recursive call passes false, so only the test's own top call is a root traversal.
     */
    private final TreeWalker.Visitor recorder = new TreeWalker.Visitor() {
        @Override
        public void visit(View view, TreeWalker walker, JSONObject parentObject) {
            visited.add(view);
            walker.traverse(view, walker.getBounds(view), this, false);
        }
    };

    /**
     * Z is set before the view is added; the order tests depend only on Z and on the order of
     * adding.
     */
    private static View child(FrameLayout parent, float z) {
        View view = new View(parent.getContext());
        view.setZ(z);
        parent.addView(view);
        return view;
    }

    @Test
    public void rootChildrenByZAndInnerChildrenInLayoutOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View top = child(root, 5f);
        FrameLayout group = new FrameLayout(activity);
        group.setZ(1f);
        root.addView(group);
        View bottom = child(root, -1f);
        View inner1 = child(group, 9f);
        View inner2 = child(group, 0f);
        activity.setContentView(root);

        new d().traverse(root, new JSONObject(), recorder, true);

        // The root's children were added top, group, bottom, but are visited in ascending Z order
        // (-1, 1, 5). Group's children follow it in add order, inner1 at Z 9 before inner2 at Z 0,
        // so below the root Z is ignored.
        assertEquals(List.of(bottom, group, inner1, inner2, top), visited);
    }

    @Test
    public void nonRootGroupKeepsLayoutOrderAndPlainViewStops() {
        FrameLayout group = new FrameLayout(Robolectric.setupActivity(Activity.class));
        View high = child(group, 3f);
        View low = child(group, 1f);
        d walker = new d();

        // Without the root flag, high (Z 3) and low (Z 1) stay in add order. A plain View given as
        // root yields no visits at all.
        walker.traverse(group, new JSONObject(), recorder, false);
        assertEquals(List.of(high, low), visited);

        visited.clear();
        walker.traverse(high, new JSONObject(), recorder, true);
        assertEquals(0, visited.size());
    }

    @Test
    public void boundsAreOnScreenLocationAndSize() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        root.addView(first, new LinearLayout.LayoutParams(30, 20));
        root.addView(second, new LinearLayout.LayoutParams(40, 10));
        activity.setContentView(root);
        // Idling the looper lets layout run, so the views have real positions and sizes.
        shadowOf(Looper.getMainLooper()).idle();

        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        JSONObject bounds = new d().getBounds(second);

        // The LinearLayout is horizontal by default, so second starts right after first's 30 px
        // width and at the same top.
        assertEquals(rootLocation[0] + 30, bounds.getInt("x"));
        assertEquals(rootLocation[1], bounds.getInt("y"));
        assertEquals(40, bounds.getInt("width"));
        assertEquals(10, bounds.getInt("height"));
    }

    @Test
    public void walkingTaskTellsItsListenerWhenItEnds() throws Exception {
        b.b_2 callback = new b.b_2() {
            @Override
            public JSONObject b() {
                return new JSONObject();
            }

            @Override
            public void a(JSONObject json) {
            }
        };
        b task = new b(callback) {
            @Override
            protected Object doInBackground(Object[] objects) {
                return "done";
            }
        };
        final List<b> ended = new ArrayList<>();
        task.a(new b.a() {
            @Override
            public void a(b finished) {
                ended.add(finished);
            }
        });
        // One worker thread; after shutdown, awaitTermination waits until the background work has
        // finished.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        task.a(executor);
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        // The ended check runs only after the main looper is drained, so a callback delivered
        // through it has arrived.
        shadowOf(Looper.getMainLooper()).idle();

        // The listener is called exactly once and is handed the task itself.
        assertEquals(1, ended.size());
        assertSame(task, ended.get(0));
    }
}

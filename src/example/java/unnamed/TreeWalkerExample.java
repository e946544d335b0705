package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iab.omid.library.mintegral.c.d;
import com.iab.omid.library.mintegral.walking.a.b;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Walks a laid-out view tree with a Visitor, then runs a walking task on an executor.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeWalkerExample {

    /**
     * The tag names the view in the output, and Z orders it among its siblings.
     */
    private static View named(View view, String name, float z) {
        view.setTag(name);
        view.setZ(z);
        return view;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        // The group's Z of 2 falls between top at 8 and bottom at -1. Its children at 9 and 0 are
        // meant to print in layout order despite their Z.
        LinearLayout group = (LinearLayout) named(new LinearLayout(activity), "group", 2f);
        group.addView(named(new View(activity), "inner-first", 9f), new LinearLayout.LayoutParams(40, 30));
        group.addView(named(new View(activity), "inner-second", 0f), new LinearLayout.LayoutParams(50, 30));
        root.addView(named(new View(activity), "top", 8f), new FrameLayout.LayoutParams(100, 100));
        root.addView(group, new FrameLayout.LayoutParams(200, 60));
        root.addView(named(new View(activity), "bottom", -1f), new FrameLayout.LayoutParams(300, 20));
        activity.setContentView(root);
        // Runs layout so the bounds read during the walk are real.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Walking the tree (root's children by Z, the group's in layout order):");
        new d().traverse(root, new JSONObject(), new TreeWalker.Visitor() {
            @Override
            public void visit(View view, TreeWalker walker, JSONObject parentObject) {
                JSONObject bounds = walker.getBounds(view);
                System.out.println("  " + view.getTag() + " z=" + view.getZ() + " bounds=" + bounds);
                // Each visited view walks its own children, passing its bounds as the parent
                // object, so the whole tree is printed.
                walker.traverse(view, bounds, this, false);
            }
        }, true);

        // Only doInBackground is overridden, and null goes to the constructor.
        b task = new b(null) {
            @Override
            protected Object doInBackground(Object[] params) {
                return "walked";
            }
        };
        task.a(new b.a() {
            @Override
            public void a(b ended) {
                System.out.println("Walking task ended: " + ended.getClass().getName());
            }
        });
        // One worker thread, so the task runs alone.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        task.a(executor);
        executor.shutdown();
        // Waits for the background work. The main looper is then idled so anything the task posted
        // there runs before the test ends.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

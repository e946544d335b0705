/*
 * Walks an Android view hierarchy one level at a time for a Visitor. traverse hands each direct
 * child of a ViewGroup to visitor.visit, together with the parent's JSON node and this walker.
 * getBounds reports a view's on-screen rectangle as JSON. For the root view on Lollipop or later,
 * children are visited grouped by ascending Z. Otherwise, and for every non-root group, they are
 * visited in child index order. A view that is not a ViewGroup yields no visits.
 */
package com.iab.omid.library.mintegral.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.RectJson;
import unnamed.TreeWalker;

public class d implements TreeWalker {
   /**
    * Reused by every getBounds call, so concurrent calls would overwrite each other's coordinates.
    */
   private final int[] location = new int[2];

   // Visits the children grouped by their Z value, lowest Z first
   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private void visitChildrenByZ(ViewGroup root, JSONObject rootObject, Visitor visitor) {
      // Children with equal Z share one list and keep their index order: A at z 4, B at 0 and C at
      // 4 are visited B, A, C.
      HashMap<Float, ArrayList<View>> viewsGroupedByZ = new HashMap<>();

      for(int i = 0; i < root.getChildCount(); ++i) {
         View view = root.getChildAt(i);
         Float z = view.getZ();
         ArrayList<View> viewList = viewsGroupedByZ.get(z);
         if (viewList == null) {
            viewList = new ArrayList<View>();
            viewsGroupedByZ.put(z, viewList);
         }

         viewList.add(view);
      }

      ArrayList<Float> listZIndices = new ArrayList<Float>(viewsGroupedByZ.keySet());
      Collections.sort(listZIndices);
      Iterator<Float> zIterator = listZIndices.iterator();

      while(zIterator.hasNext()) {
         Float z = zIterator.next();
         Iterator<View> viewIterator = viewsGroupedByZ.get(z).iterator();

         while(viewIterator.hasNext()) {
            View view = viewIterator.next();
            visitor.visit(view, this, rootObject);
         }
      }

   }

   // Visits the children in layout order
   private void visitChildrenInLayoutOrder(ViewGroup container, JSONObject currentNodeObject, Visitor visitor) {
      for(int i = 0; i < container.getChildCount(); ++i) {
         View view = container.getChildAt(i);
         visitor.visit(view, this, currentNodeObject);
      }

   }

   @Override
   public JSONObject getBounds(View view) {
      int width = view.getWidth();
      int height = view.getHeight();
      // Fills x then y of the view's top-left corner in screen coordinates, which are paired with
      // its laid-out size.
      view.getLocationOnScreen(this.location);
      return RectJson.create(this.location[0], this.location[1], width, height);
   }

   @Override
   public void traverse(View currentNode, JSONObject currentNodeObject, Visitor visitor, boolean isRootView) {
      if (currentNode instanceof ViewGroup) {
         ViewGroup viewGroup = (ViewGroup)currentNode;
         if (!isRootView || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.visitChildrenInLayoutOrder(viewGroup, currentNodeObject, visitor);
         } else {
            this.visitChildrenByZ(viewGroup, currentNodeObject, visitor);
         }
      }

   }
}

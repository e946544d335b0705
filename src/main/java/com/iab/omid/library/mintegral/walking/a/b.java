/*
 * Abstract AsyncTask base whose subclasses use the b_2 callback d. Once onPostExecute runs, an
 * optional listener set via a(a) is told the task finished. Start it on a given pool with
 * a(ThreadPoolExecutor).
 */
package com.iab.omid.library.mintegral.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask {
   private a listener;
   protected final b_2 d;

   public b(b_2 callback) {
      this.d = callback;
   }

   // Tells the listener, if any, that this task has finished
   protected void a(String s) {
      if (this.listener != null) {
         this.listener.a(this);
      }

   }

   @Override
   protected void onPostExecute(Object o) {
      // The background result must be a String or null, or this cast throws.
      this.a((String) o);
   }

   public void a(ThreadPoolExecutor threadPoolExecutor) {
      this.executeOnExecutor(threadPoolExecutor);
   }

   public void a(a listener) {
      this.listener = listener;
   }

   public interface a {
      void a(b task);
   }

   public interface b_2 {
      JSONObject b();

      void a(JSONObject json);
   }
}

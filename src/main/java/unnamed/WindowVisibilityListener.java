/*
 * Window-status listener subtype that adds a visibility-change callback taking an int.
 */
package unnamed;

import com.valretix.platform.banner.IWindowStatusListener;

public interface WindowVisibilityListener extends IWindowStatusListener{
        void onVisibilityChanged(int visibility);
    }

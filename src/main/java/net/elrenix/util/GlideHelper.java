package net.elrenix.util;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideHelper {
    /**
     * Drops Glide's images held in memory, so that a file rewritten at the same path shows anew.
     */
    public static void refresh(Context context) {
        Glide.get(context).clearMemory();
    }
}

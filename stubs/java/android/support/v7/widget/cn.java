// Stand-in for the support library's RecyclerView.ViewHolder base, under its obfuscated name cn.
package android.support.v7.widget;

import android.view.View;

public abstract class cn {
    public final View itemView;

    public cn(View itemView) {
        this.itemView = itemView;
    }
}

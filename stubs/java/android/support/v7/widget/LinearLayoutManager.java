// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}

// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): a vertical list that
// creates and binds one row per adapter position, without recycling, and scrolls them inside its
// bounds when a finger drags them up or down.
package android.support.v7.widget;

import android.content.Context;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final RecycledViewPool pool = new RecycledViewPool();
    private final int touchSlop;
    private float downY, lastY;
    private boolean scrolling;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setItemViewCacheSize(int size) {
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    /** Every row gets its full height, as in a list that scrolls inside its bounds. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    /** The rows keep their scroll position through a rebuild, clamped to the new rows. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, getScrollY());
    }

    /** Scrolls from the first row's top at the top to the last row's bottom at the bottom. */
    @Override
    public void scrollTo(int x, int y) {
        int last = getChildCount() - 1;
        int end = last < 0 ? 0 : getChildAt(last).getBottom() + getPaddingBottom() - getHeight();
        super.scrollTo(x, Math.max(0, Math.min(y, end)));
    }

    /** A vertical move past the touch slop is a scroll: the row under the finger is cancelled. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track(event)) scrollBy(0, Math.round(lastY - event.getY()));
        lastY = event.getY();
        return true;
    }

    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
            scrolling = false;
        } else if (!scrolling && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - downY) > touchSlop) {
            scrolling = true;
            lastY = event.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scrolling;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(pos));
            adapter.onBindViewHolder(holder, pos);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;
        boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final void notifyDataSetChanged() {
            if (view != null) view.rebuild();
        }
    }

    /** The RecyclerView keeps its own scroll position through every rebuild; there is no state to save. */
    public abstract static class LayoutManager {
        public Parcelable onSaveInstanceState() {
            return null;
        }

        public void onRestoreInstanceState(Parcelable state) {
        }
    }

    public static class RecycledViewPool {
        public void setMaxRecycledViews(int viewType, int max) {
        }
    }
}

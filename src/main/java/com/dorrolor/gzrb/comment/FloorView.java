/*
 * Callers set the SubComments and a SubFloorFactory, then call init, which clears the layout and
 * asks the factory for the floor views. With more than MAX_SHOWN comments, and before expansion,
 * init shows floors 0 and 1, then a hide floor built from comment 2, then the last floor. Tapping
 * the hide floor sets expanded and rebuilds with every floor. setComments resets expanded, so new
 * data starts collapsed.
 */
package com.dorrolor.gzrb.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrolor.gzrb.bean.CommentEntity;

import java.util.List;

/**
 * Stacks the nested replies of a comment as floors; long stacks show the first two, a tap-to-expand
 * floor and the last one.
 */
public class FloorView extends LinearLayout {

    /**
     * At most this many comments are shown in full without collapsing; one more triggers the hide
     * floor.
     */
    private static final int MAX_SHOWN = 4;
    private SubComments comments;
    private SubFloorFactory factory;
    private Drawable boundDrawer;
    /**
     * Set by a tap on the hide floor and cleared by setComments.
     */
    private boolean expanded;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComments(SubComments comments) {
        this.comments = comments;
        // Nothing is rebuilt here; init must follow, or the old floors stay on screen.
        expanded = false;
    }

    public void setFactory(SubFloorFactory factory) {
        this.factory = factory;
    }

    public void setBoundDrawer(Drawable boundDrawer) {
        this.boundDrawer = boundDrawer;
        // Redraws at once so the new frame shows without waiting for a layout change.
        invalidate();
    }

    /** Rebuilds the floors from the comments and factory. */
    public void init() {
        // Clearing first lets init be called again, as after expanding, without adding floors
        // twice.
        removeAllViews();
        // Needs setComments and setFactory to have been called first, or these calls throw
        // NullPointerException.
        List<CommentEntity.Comment> list = comments.getList();
        int size = comments.getSize();
        // Example: 4 comments show all four; 7 comments show index 0, index 1, the hide floor for
        // index 2, then index 6, so indexes 3 to 5 stay hidden until the tap.
        if (expanded || size <= MAX_SHOWN) {
            for (int i = 0; i < size; i++) {
                addView(factory.buildSubFloor(list.get(i), this, i));
            }
            return;
        }
        addView(factory.buildSubFloor(list.get(0), this, 0));
        addView(factory.buildSubFloor(list.get(1), this, 1));
        View hide = factory.buildSubHideFloor(list.get(2), this);
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = true;
                // Rebuilds with expanded set, so the next pass takes the show-all branch above.
                init();
            }
        });
        addView(hide);
        // The last floor keeps its real index, size - 1, rather than its on-screen slot 3.
        addView(factory.buildSubFloor(list.get(size - 1), this, size - 1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bound drawable frames all floors, behind them.
        if (boundDrawer != null && getChildCount() > 0) {
            boundDrawer.setBounds(0, 0, getWidth(), getHeight());
            boundDrawer.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}

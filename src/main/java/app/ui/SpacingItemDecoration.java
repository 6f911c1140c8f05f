/*
 * Gives each RecyclerView item half the given spacing on its left and right and that half plus 3
 * px on top and bottom. It pads the RecyclerView by the same amounts so the outer edges match.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Padding is set once. After that the left padding equals spacing and this branch is
        // skipped; for example, 16 gives 8 px on the sides and 11 px on top and bottom.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding(spacing, spacing + 3, spacing, spacing + 3);
            parent.setClipToPadding(false);
        }

        outRect.top = spacing + 3;
        outRect.bottom = spacing + 3;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}

/*
 * ListView that, unless its height is given EXACTLY, sets it to the summed heights of its first
 * rows plus one divider per row, capped by the AT_MOST limit. Rows are built through the adapter
 * without recycled views and measured with the list's own specs.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/*
 * 余分な空白をなくすListView
 */
public final class WrapContentListView extends ListView {

    public WrapContentListView(Context context) {
        super(context);
    }

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first 99 rows count, so a longer list measures as tall as those 99.
        int maxLoop = 99;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // 指定された高さ
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int totalHeight = 0;

        if (mode != MeasureSpec.EXACTLY) {  // 0x40000000
            Adapter listAdapter = getAdapter();

            // With no adapter or no rows the total stays 0, so an UNSPECIFIED list measures 0
            // tall.
            if (listAdapter != null && !listAdapter.isEmpty()) {

                // Counts measured rows for the divider term: 3 rows of 48 px with 1 px dividers
                // give 144 + 3 = 147.
                int numberToMeasure = 0;

                // 最大maxLoop件まで子ビューの高さを合計
                for (int i = 0; i < listAdapter.getCount() && i < maxLoop; i++) {
                    // ビューを取得

                    View listItem = listAdapter.getView(i, null, this);

                    // ViewGroupの場合はWRAP_CONTENTを設定
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.WRAP_CONTENT,
                                AbsListView.LayoutParams.WRAP_CONTENT)
                        );
                    }

                    // 子ビューのサイズを測定
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);

                    // 測定済みの高さを加算
                    totalHeight += listItem.getMeasuredHeight();

                    // numberToMeasure をインクリメント
                    numberToMeasure++;
                }

                // ディバイダを考慮して計算
                totalHeight += getDividerHeight() * numberToMeasure;
            }

            // AT_MOSTの場合は指定された高さを上限とする
            if (mode == MeasureSpec.AT_MOST && totalHeight > height) {  // 0x80000000
                // Example: 99 rows totalling 5000 px under an AT_MOST limit of 1200 give 1200;
                // UNSPECIFIED keeps the full sum.
                totalHeight = height;
            }
        } else {
            // Exactly（特定のsizeを指定）された場合の取得値
            totalHeight = getMeasuredHeight();
        }

        // 再測定
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }
}

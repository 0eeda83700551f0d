/*
 * Builds a scrollable table inside a PanelLayout from lists that are set before initAdapter runs.
 * initAdapter totals the column widths and builds a header row from the title plus the column
 * names. It then moves the given ListView under that header inside one horizontal scroll view and
 * replaces the PanelLayout's children with it. Row content comes from the subclass adapter, or
 * from the inner ContentAdapter when that is null, which reads the row, column and content lists
 * each time a row is drawn. All sizes are held in dp and converted to pixels using the screen
 * density.
 */
package com.zenvafen.backend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.ui.PanelLayout;

import java.util.List;

/**
 * 表格面板适配器：左上角为标题，顶部一行为列名（columnDataList），左侧一列为行名（rowDataList），
 * 其余单元格来自 contentDataList，contentDataList.get(列).get(行)。
 * 单元格数据若为 "值!类型!日期!id" 的形式，只显示第一个 "!" 之前的值。
 * 子类在 getContentAdapter 中可给出自己的内容适配器，返回 null 时使用默认的内容适配器。
 */
public abstract class PanelAdapter {

    private Context context;
    private PanelLayout pl_root;
    private ListView lv_content;

    /**
     * The title defaults to empty text so the corner cell never gets null.
     */
    private String title = "";
    private List<String> rowDataList;
    private List<String> columnDataList;
    private List<List<String>> contentDataList;
    private List<Integer> itemWidthList;
    /**
     * Sizes are in dp: each cell is 40 high, and the title column is 80 wide, as is any column
     * without an entry in itemWidthList.
     */
    private int itemHeight = 40;
    private int titleWidth = 80;
    /**
     * Colors are parsed with Color.parseColor only when cells are built, so an invalid string
     * fails inside initAdapter or getView, not in the setter.
     */
    private String columnColor = "#e5e5e5";
    private String rowColor = "#e5e5e5";
    /**
     * 是否支持下拉刷新。表格没有可刷新的数据来源，只记录该设置。
     */
    private boolean swipeRefreshEnabled;

    /**
     * initAdapter moves the ListView passed here out of whatever parent it has at that time.
     */
    public PanelAdapter(Context context, PanelLayout pl_root, ListView lv_content) {
        this.context = context;
        this.pl_root = pl_root;
        this.lv_content = lv_content;
    }

    /**
     * 内容适配器，返回 null 时使用默认的内容适配器
     */
    protected abstract BaseAdapter getContentAdapter();

    public void setSwipeRefreshEnabled(boolean swipeRefreshEnabled) {
        this.swipeRefreshEnabled = swipeRefreshEnabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Setters only store values. The header and the widths are fixed when initAdapter runs, while
     * ContentAdapter reads these lists again each time it draws a row.
     */
    public void setRowDataList(List<String> rowDataList) {
        this.rowDataList = rowDataList;
    }

    public void setColumnDataList(List<String> columnDataList) {
        this.columnDataList = columnDataList;
    }

    public void setContentDataList(List<List<String>> contentDataList) {
        this.contentDataList = contentDataList;
    }

    public void setItemWidthList(List<Integer> itemWidthList) {
        this.itemWidthList = itemWidthList;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setColumnColor(String columnColor) {
        this.columnColor = columnColor;
    }

    public void setRowColor(String rowColor) {
        this.rowColor = rowColor;
    }

    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    /**
     * 由 PanelLayout.setAdapter 调用：搭出表头并给内容列表设置适配器。
     * 表头和内容放在同一个横向滚动视图中，左右滑动时一起移动。
     */
    public void initAdapter() {
        // A null column list yields a table with only the title column.
        int columnCount = columnDataList == null ? 0 : columnDataList.size();
        // Example: at density 2, a title of 80 dp and two columns of 100 dp give 160 + 200 + 200 =
        // 560 px of total width.
        int totalWidth = dp(titleWidth);
        for (int i = 0; i < columnCount; i++) {
            totalWidth += dp(getItemWidth(i));
        }

        // 表头：标题 + 各列名
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        // Only the header gets the column color; row-name cells get the row color in
        // ContentAdapter.
        header.setBackgroundColor(Color.parseColor(columnColor));
        header.addView(createCell(title, titleWidth));
        for (int i = 0; i < columnCount; i++) {
            header.addView(createCell(columnDataList.get(i), getItemWidth(i)));
        }

        // 内容列表从原来的父布局中取出，放到表头下面
        if (lv_content.getParent() != null) {
            ((ViewGroup) lv_content.getParent()).removeView(lv_content);
        }
        // A view can have only one parent, so lv_content is detached before this. Header and list
        // get the same pixel width so their columns line up.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(header, new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(lv_content, new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        // setFillViewport stretches the container to the scroll view's width when the table is
        // narrower than the screen.
        scrollView.setFillViewport(true);
        scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Earlier children of the PanelLayout, including a previous table, are removed, so calling
        // initAdapter again rebuilds the table instead of stacking a second one.
        pl_root.removeAllViews();
        pl_root.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The subclass is asked for its adapter only after the layout is built; if it returns
        // null, the default ContentAdapter is used.
        BaseAdapter contentAdapter = getContentAdapter();
        if (contentAdapter == null) {
            contentAdapter = new ContentAdapter();
        }
        lv_content.setAdapter(contentAdapter);
    }

    /**
     * 第 i 列的宽度（dp），宽度集合不够长时与标题同宽
     */
    private int getItemWidth(int i) {
        // Example: with widths [120, 90], column 0 is 120 dp, column 1 is 90 dp, and column 2
        // falls back to titleWidth, 80 dp.
        if (itemWidthList != null && i < itemWidthList.size()) {
            return itemWidthList.get(i);
        }
        return titleWidth;
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 41 dp at density 1.5 is 61.5
        // + 0.5 = 62 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView createCell(String text, int widthDp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine(true);
        textView.setText(text);
        // Width and height both go through dp, so every cell is itemHeight dp tall.
        textView.setLayoutParams(new LinearLayout.LayoutParams(dp(widthDp), dp(itemHeight)));
        return textView;
    }

    /**
     * 默认内容适配器：每行一个行名加上各列在这一行的值
     */
    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows rowDataList alone; content lists shorter than it leave empty
            // cells instead of failing.
            return rowDataList == null ? 0 : rowDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return rowDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columnCount = columnDataList == null ? 0 : columnDataList.size();
            // A new row is built on every call and convertView is ignored, so nothing from one row
            // carries over to another.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView rowName = createCell(rowDataList.get(position), titleWidth);
            rowName.setBackgroundColor(Color.parseColor(rowColor));
            row.addView(rowName);
            for (int i = 0; i < columnCount; i++) {
                String value = "";
                // Missing columns or rows show as empty text. Example: "12!x!y!7" is shown as
                // "12", a value with no "!" is shown as is, and a null value is left null.
                if (contentDataList != null && i < contentDataList.size() && position < contentDataList.get(i).size()) {
                    value = contentDataList.get(i).get(position);
                    if (value != null && value.contains("!")) {
                        value = value.substring(0, value.indexOf("!"));
                    }
                }
                row.addView(createCell(value, getItemWidth(i)));
            }
            return row;
        }
    }
}

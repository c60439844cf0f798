/*
 * Builds a paged emoji picker: the smiley names from SmileUtils are split into grids of twenty,
 * each grid gets a trailing delete cell, and the pages are set on a ViewPager. Taps reach the
 * supplied listener either as a Spannable smiley or as a delete request.
 */
package com.zenrovel.topden.utils;

import android.app.Activity;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.adapter.ViewPagerAdapter;
import com.zenrovel.topden.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressUtils {
    public static final ArrayList<String> reslist = new ArrayList<>(Arrays.asList(SmileUtils.smileArray));

    public interface OnExpressionListener {

        void onInput(Spannable preExtension);

        void onDelete();
    }

    // 初始化表情viewpager
    public static void buildFacePage(Activity context, final ViewPager viewgroup, OnExpressionListener listener) {
        List<View> views = new ArrayList<>();
        int perPage = 20;
        // Ceiling division, so 45 names give 2 + 1 = 3 pages.
        int pages = reslist.size() / perPage + (reslist.size() % perPage > 0 ? 1 : 0);
        for (int i = 0; i < pages; i++) {
            views.add(getGridChildView(context, reslist, listener, i));
        }
        viewgroup.setAdapter(new ViewPagerAdapter(views));
    }

    private static View getGridChildView(Activity context, ArrayList<String> reslist,
                                         final OnExpressionListener onExpressionListener, int i) {
        View view = View.inflate(context, R.layout.item_expression_grid,
                null);
        GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);

        List<String> list = new ArrayList<>();
        // The page size of 20 here must match perPage in buildFacePage. The last page takes the
        // remainder, so page 2 of 45 holds names 40 to 44.
        if (reslist.size() > (i + 1) * 20) {
            list.addAll(reslist.subList(i * 20, (i + 1) * 20));
        } else {
            list.addAll(reslist.subList(i * 20,
                    reslist.size()));
        }
        // The sentinel name is appended to every page and recognised by string comparison in the
        // click handler, so no real smiley name may equal it.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(context, 1,
                list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With a null listener, taps on the grid are ignored.
                if (onExpressionListener == null) {
                    return;
                }

                String filename = expressionAdapter
                        .getItem(position);

                if (!filename.equals("delete_expression")) {
                    onExpressionListener.onInput(
                            SmileUtils.getSmile(context, filename));
                } else {
                    onExpressionListener.onDelete();
                }
            }

        });
        return view;
    }

}

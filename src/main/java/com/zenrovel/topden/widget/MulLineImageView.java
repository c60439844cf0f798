/*
 * Shows up to a fixed grid of image thumbnails taken from a list of URLs. The rows come from the
 * inflated layout, and each row holds columnNum cells. setImageViews only stores the URLs, and
 * nothing is drawn until notifyDataChanged runs. notifyDataChanged hides unused rows and cells,
 * loads a thumbnail into each used cell, and writes a "+N" count over the bottom-right cell when
 * the list outruns the grid. A registered listener gets a click's URL index.
 */
package com.zenrovel.topden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.R;

public class MulLineImageView extends FrameLayout {

    /**
     * Cells per row, so cell (i, j) shows URL index i * 3 + j.
     */
    private static final int columnNum = 3;
    private LinearLayout imageRows[];
    private String[] imageUrls;
    private LinearLayout rootView;

    /**
     * Like the other constructors, this one calls init.
     */
    public MulLineImageView(Context context) {
        super(context);
        init(context, null);
    }

    public MulLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public MulLineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MulLineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Set from the layout's child count, so the grid's height follows the layout; every child must
     * be a LinearLayout or the cast fails.
     */
    private int rowNum;

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_image, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rootView = (LinearLayout) view.findViewById(R.id.root_view);
        rowNum = rootView.getChildCount();
        imageRows = new LinearLayout[rowNum];
        for (int i = 0; i < rowNum; i++) {
            imageRows[i] = (LinearLayout) rootView.getChildAt(i);
        }

        addView(rootView, params);

    }

    public void setImageViews(String... urls) {
        this.imageUrls = urls;

    }

    public void notifyDataChanged() {
        if (imageUrls != null && imageUrls.length > 0) {
            rootView.setVisibility(View.VISIBLE);
            int urlCount = imageUrls.length;
            int maxCount = rowNum * columnNum;

            //如果超过了限制的图片显示个数
            RelativeLayout relativeLayout = (RelativeLayout) imageRows[rowNum - 1].getChildAt(columnNum - 1);
            // With 3 rows, maxCount is 9, so 11 URLs give "+2", while exactly 9 hide the text.
            if (urlCount > maxCount - columnNum) {
                int count = urlCount - maxCount;
                TextView textView = (TextView) relativeLayout.getChildAt(1);
                if (count > 0) {
                    textView.setVisibility(VISIBLE);
                    textView.setText(String.format("+%d", count));
                } else {
                    textView.setVisibility(INVISIBLE);
                }

            }


            // This is the ceiling of urlCount / 3: 7 URLs give 2 + 1 = 3 rows.
            int calRow = urlCount / columnNum + ((urlCount % columnNum) > 0 ? 1 : 0);
            for (int i = 0; i < rowNum; i++) {
                if (i + 1 <= calRow) {
                    imageRows[i].setVisibility(VISIBLE);
                    // Cells left to fill from this row on: with 7 URLs, row 2 gets 1, so only its
                    // first cell is shown.
                    int offset = urlCount - i * columnNum;
                    for (int j = 0; j < columnNum; j++) {

                        ImageView imageView;
                        if (i == rowNum - 1 && j == columnNum - 1) {
                            imageView = (ImageView) relativeLayout.getChildAt(0);
                        } else {
                            imageView =
                                    (ImageView) imageRows[i].getChildAt(j);
                        }

                        if (j < offset) {
                            imageView.setVisibility(VISIBLE);
                            ImageLoadHelper.loadThumbnail(imageView, imageUrls[i * columnNum + j], 200);
                            // Copied into a final local so each listener keeps its own index, e.g.
                            // row 1 column 2 reports 5.
                            final int position = i * columnNum + j;
                            // The bottom-right cell is never given a listener here.
                            if (i == rowNum - 1 && j == columnNum - 1) {
                                if (onItemClickListener != null) {
                                    imageView.setClickable(false);
                                }
                            } else {
                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener is read at click time, so setOnItemClick
                                        // may come after notifyDataChanged.
                                        if (onItemClickListener != null) {
                                            onItemClickListener.onItemClick(position);
                                        }
                                    }
                                });
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the remaining cells in their
                            // columns.
                            imageView.setVisibility(INVISIBLE);
                        }
                    }
                } else {
                    imageRows[i].setVisibility(GONE);
                }

            }

        } else {
            rootView.setVisibility(GONE);
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

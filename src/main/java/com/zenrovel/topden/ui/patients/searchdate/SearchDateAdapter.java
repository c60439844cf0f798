/*
 * Binds each Relation in a date search result to a row of the item_search_date_result layout,
 * showing the relation's circular avatar and its nickname.
 */
package com.zenrovel.topden.ui.patients.searchdate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.ImageLoadHelper;

public class SearchDateAdapter extends BaseRecyclerAdapter {


    public SearchDateAdapter(Context context) {

    }

    @Override
    public void bindItem(int position,BaseViewHolder holder) {
        // The cast assumes every item is a Relation, which is what SearchDateResultActivity
        // supplies.
        Relation relation = (Relation) getTypedItem(position);
        ImageView portrait = (ImageView)holder.findViewById(R.id.patient_item_img);
        TextView nameTextView = (TextView)holder.findViewById(R.id.patient_item_name);
        ImageLoadHelper.loadCircleAvatar(portrait,relation.getAvatar());
        // With an empty nickname, the name view is cleared.
        if (!TextUtils.isEmpty(relation.getNickname())){
            nameTextView.setText(relation.getNickname());
        } else {
            // Rows are recycled by the RecyclerView, so without this a reused row would keep an
            // earlier nickname.
            nameTextView.setText("");
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_search_date_result;
    }
}

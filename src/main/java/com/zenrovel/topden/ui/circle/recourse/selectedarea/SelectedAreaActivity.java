/*
 * Screen where the user picks an expert area from a list. initView sets up a vertical RecyclerView
 * with SelectedAreaAdapter and asks AreaListPresenter to load the areas, which come back through
 * showAreas. The presenter's loading and error callbacks land in showLoading, hideLoading and
 * onError. Tapping a row opens SelectedExpertActivity for that area, and an OK result from it
 * closes this screen with RESULT_OK as well.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.recourse.selectedexpert.SelectedExpertActivity;

import java.util.List;

/**
 * @desc 选择领域
 */
public class SelectedAreaActivity extends BaseActivity implements AreaListView, SelectedAreaView{

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SelectedAreaActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_selected_area;
    }

    RecyclerView recyclerView;
    private AreaListPresenter presenter;
    private SelectedAreaAdapter adapter;

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        showBackBtn();
        setTitle("选择领域");

        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SelectedAreaAdapter(this);
        recyclerView.setAdapter(adapter);

        presenter = new AreaListPresenter(this);
        presenter.loadAreas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 260 is the request code used in onExpertAreaClick, so only an OK result from the
            // expert screen passes RESULT_OK up to this screen's caller.
            if (requestCode == 260) {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's pending requests before the activity is torn down.
        presenter.unsubscribe();
        super.onDestroy();
    }

    public void onError(String message) {
        enableLoading(false);
        showToast(message);
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void onExpertAreaClick(int position, View v) {
        // position comes from the row's tag, which is set in SelectedAreaAdapter.bindItem.
        DentistTopicAreaExpert item = (DentistTopicAreaExpert) adapter.getItems().get(position);
        Intent intent = new Intent(this, SelectedExpertActivity.class);
        intent.putExtra("dentistTopicAreaExpert", item);
        startActivityForResult(intent, 260);
        // A null area id is tracked as the text "null", because that is what String.valueOf gives.
        String type = String.valueOf(item.getAreaId());
        BlinkTracker.getInstance().trackString(BlinkFunction.topicExpertArea, BlinkAction.click, type, null);
    }

    public void showAreas(List<DentistTopicAreaExpert> list) {
        // Replaces the adapter's items and rebinds every row, which also recomputes each row's
        // divider lines.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }
}

/*
 * Finds a dentist by phone number. initView inflates the result and not-found stubs, opens the
 * keyboard and wires the buttons, editor action and SearchTextWatcher. A search starts from the
 * keyboard action, the result row or the hint row. searchPhone checks the number before
 * SearchByPhonePresenter looks it up and reports back. A found user opens the detail page;
 * otherwise the not-found view replaces the result and hint layouts.
 */
package com.zenrovel.topden.ui.friend.searchbyphone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.StringUtil;

public class SearchByPhoneActivity extends BaseActivity implements View.OnClickListener ,SearchByPhoneView{
    /**
     * These views are package-private because SearchTextWatcher toggles the result, hint and
     * not-found layouts and sets the hint text directly.
     */
    ViewStub stubSearch;
    ViewStub stubNotFound;
    EditText searchInput;
    ImageView clearButton;
    TextView cancelButton;

    LinearLayout searchResultLayout;
    LinearLayout searchHintLayout;
    TextView searchHintText;
    RelativeLayout notFoundLayout;

    private SearchByPhonePresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_phone;
    }

    @Override
    protected void initView(Bundle bundle) {
        stubSearch = findViewById(R.id.stub_search_result);
        stubNotFound = findViewById(R.id.stub_search_phone_not_found);
        searchInput = findViewById(R.id.input_search_phone);
        clearButton = findViewById(R.id.btn_clear);
        cancelButton = findViewById(R.id.btn_cancel);
        // Each stub is inflated before the views inside it are looked up; until then those ids are
        // not in the view tree and findViewById returns null.
        stubSearch.inflate();
        searchResultLayout = findViewById(R.id.layout_search_result);
        // Starting state: the result layout is shown, and the hint and not-found views stay hidden
        // until text is typed.
        searchResultLayout.setVisibility(View.VISIBLE);
        searchHintLayout = findViewById(R.id.layout_search_hint);
        searchHintLayout.setVisibility(View.GONE);
        searchHintLayout.setOnClickListener(this);
        searchHintText = findViewById(R.id.tv_hint);
        stubNotFound.inflate();
        notFoundLayout = findViewById(R.id.rl_empty_place_search_order);
        notFoundLayout.setVisibility(View.GONE);
        TextView textView = findViewById(R.id.tv_info);
        textView.setText("未找到相关医生");

        // Focus is requested and the soft input mode set to visible so the keyboard opens with the
        // screen.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The presenter exists before any listener is attached, since every search path ends in
        // presenter.search.
        presenter = new SearchByPhonePresenter(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchResultLayout.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                searchInput.setText("");
                break;
            // The result row and the hint row both search with whatever is currently typed.
            case R.id.layout_search_result:
                searchPhone(searchInput.getText().toString());
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.layout_search_hint:
                searchPhone(searchInput.getText().toString());
                break;

            default:
                break;
        }
    }


    /**
     * Package-private so SearchEditorActionListener can call it. Input that fails isPhoneNumber
     * only shows a toast and reaches neither the presenter nor the tracker.
     */
    final void searchPhone(String phone) {
        // phone number format check
        if(!StringUtil.isPhoneNumber(phone)) {
            showToast("请输入正确手机号");
            return;
        }

        presenter.search(phone);
        BlinkTracker.getInstance().
                track(BlinkFunction.friendSearch, BlinkAction.search, phone, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Also hides the loading indicator, since an error ends the lookup.
     */
    public void showError(String error) {
        enableLoading(false);
        showToast(error);
    }

    /**
     * A null user means no match. The not-found view stays until the next text change, when
     * SearchTextWatcher switches back to the result layout.
     */
    public void showSearchResult(User user) {
        enableLoading(false);
        if(user != null) {
            DentistIntroductionActivity.start(this, user.getUid(), AddFriendFrom.search);
        } else {
            searchResultLayout.setVisibility(View.GONE);
            searchHintLayout.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }
}

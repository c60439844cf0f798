/*
 * Full-screen search dialog with an input box, a result RecyclerView, an empty-state label, and
 * cancel, close and clear buttons. The constructor hooks the host's search bar, so a tap there
 * shows the dialog. Each text edit goes to the TextChangeListener, if one is set. That listener
 * decides what the list shows by calling setAdapter and setCloseButtonVisibility. setAdapter must
 * run before show(), which refreshes the current adapter and empties the input.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

public class SearchDialog extends Dialog implements View.OnClickListener {

    private EditText searchInput;
    private TextView emptyView;
    private BaseRecyclerAdapter adapter;
    private View readButton;
    /**
     * Single caller-supplied listener; until setTextListener is called, typing changes nothing in
     * the list.
     */
    private TextChangeListener textListener;
    private RecyclerView resultList;
    private ImageView clearButton;

    public interface TextChangeListener {
        void afterTextChanged(Editable s);
    }

    public SearchDialog(Context context, View searchBar) {
        super(context, R.style.Dialog_Fullscreen);
        getWindow().setGravity(Gravity.CENTER);
        // Cleared so the dialog window can take focus and the soft keyboard can serve the input
        // box.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.dialog_search);
        // searchBar comes from the host layout; its search_bar child gets this dialog as click
        // listener, which is how the dialog is opened.
        searchBar.findViewById(com.pt.ptbase.R.id.search_bar).setOnClickListener(this);
        emptyView = findViewById(R.id.result_empty);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.Dialog_Fullscreen_Animation);
        resultList = findViewById(R.id.result_list);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setItemAnimator(new DefaultItemAnimator());
        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 暂时没有用到
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 暂时没有用到
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textListener != null) {
                    textListener.afterTextChanged(s);
                }
            }
        });
        readButton = findViewById(R.id.read_button);
        readButton.setOnClickListener(this);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public void setAdapter(BaseRecyclerAdapter selectionAdapter) {
        adapter = selectionAdapter;
        resultList.setAdapter(adapter);
    }

    /**
     * Shows or hides read_button; tapping that button dismisses the dialog, just like
     * cancel_button.
     */
    public void setCloseButtonVisibility(int visibility) {
        readButton.setVisibility(visibility);
    }

    public void showEmptyView(String message) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(message);
    }

    public void setTextListener(TextChangeListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tap on the host search bar: reset the hint and open the dialog.
            case com.pt.ptbase.R.id.search_bar:
                searchInput.setHint("搜索");
                show();
                break;
            case R.id.cancel_button:
            case R.id.read_button:
                dismiss();
                break;
            // Emptying the text also fires the TextWatcher, so the listener receives an empty
            // query.
            case R.id.clear_btn:
                if (searchInput != null) {
                    searchInput.setText("");
                }
                break;
        }
    }


    @Override
    public void show() {
        // adapter must already be set, or notifyDataSetChanged throws a NullPointerException.
        // Setting empty text runs afterTextChanged, so a listener can put the list back to its
        // unfiltered state each time the dialog opens.
        super.show();
        adapter.notifyDataSetChanged();
        searchInput.setText("");
    }

}

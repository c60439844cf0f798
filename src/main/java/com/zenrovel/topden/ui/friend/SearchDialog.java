/*
 * Full-screen dialog with a search field and a result list. The owner attaches the result adapter
 * and a text listener, and this class only forwards each finished edit without filtering anything
 * itself. showSearch empties the adapter and the field before every showing, so earlier results
 * are not shown again.
 */
package com.zenrovel.topden.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

/**
 * Full-screen search over the friend list. The owner supplies the result adapter and reacts to
 * each edit through the text listener; the close button dismisses the dialog.
 */
public class SearchDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the text after each change, including the programmatic clears made by showSearch
     * and by the clear button.
     */
    public interface TextChangedListener {
        void afterTextChanged(Editable s);
    }

    private final EditText searchInput;
    private final RecyclerView resultList;
    private final View closeButton;
    /**
     * Kept so that showSearch can empty it; it is null until setAdapter is called.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Optional; edits made while it is null are not passed on.
     */
    private TextChangedListener textListener;

    public SearchDialog(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        getWindow().setGravity(Gravity.CENTER);
        // Asks for the soft keyboard to be visible when the dialog's window is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.dialog_search);
        searchInput = findViewById(R.id.search_input);
        resultList = findViewById(R.id.result_list);
        // The view with id read_button acts as the close button, and setCloseVisibility controls
        // whether it shows.
        closeButton = findViewById(R.id.read_button);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultList.setItemAnimator(new DefaultItemAnimator());
        // Cancel, clear and close share onClick. Only clear is told apart by id, and every other
        // registered view dismisses the dialog.
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.clear_btn).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textListener != null) {
                    textListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        resultList.setAdapter(adapter);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void setTextListener(TextChangedListener textListener) {
        this.textListener = textListener;
    }

    /**
     * Opens the dialog with an empty query and no results.
     */
    public void showSearch() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // Setting an empty text fires afterTextChanged, so the listener also sees the reset to an
        // empty query.
        searchInput.setText("");
        show();
        searchInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear empties the field but leaves the dialog open.
        if (id == R.id.clear_btn) {
            searchInput.setText("");
        } else {
            dismiss();
        }
    }
}

/*
 * Abstract dialog with three linked wheels for book type, parent tag and child tag. On creation it
 * asks BookTagLoader to load the tags. loadSuccess then fills the parent list and the
 * parent-to-children map, builds the book types from BookTypeConstants and redraws all wheels. Any
 * selection given earlier through setSelectTag is kept where its ids match. Moving the parent
 * wheel rebuilds the child wheel from the map. Confirm hands all three selections to the
 * subclass's onTagPickerListener only when none is null, otherwise it shows a toast. Cancel calls
 * onCancel.
 */
package com.zenrovel.topden.ui.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ThorBookTag;
import com.zenrovel.topden.constant.BookTypeConstants;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.view.TagLoadListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

public abstract class BookTagDialog extends Dialog implements TagLoadListener {
    private NumberPicker bookTypePicker;     // 预约类型
    private NumberPicker parentTagPicker;    // 标签大类
    private NumberPicker childrenTagPicker;  // 标签小类

    /**
     * Built with this dialog as its listener, so load results arrive in loadSuccess.
     */
    private BookTagLoader mPresenter = new BookTagLoader(this);

    List<ThorBookTag> parentTags = new LinkedList<ThorBookTag>();
    List<ThorBookTag> childrenTags = new LinkedList<ThorBookTag>();
    List<ThorBookTag> bookTypes = new LinkedList<ThorBookTag>();

    /**
     * Keyed by parent tag id, and the lists here are what setDisplays2 copies into childrenTags.
     */
    private Map<Integer, List<ThorBookTag>> parentIdToChildrenTags = new HashMap<Integer, List<ThorBookTag>>();

    /**
     * Current selections. They stay null until setSelectTag, a completed load or a wheel move sets
     * them, and confirm checks all three.
     */
    ThorBookTag mBookTypeSelect;
    ThorBookTag mParentTagSelect;
    ThorBookTag mChildrenTagSelect;

    public BookTagDialog(Context context) {
        super(context, R.style.timePickerDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_book_tag);
        bookTypePicker = (NumberPicker) findViewById(R.id.book_type);
        parentTagPicker = (NumberPicker) findViewById(R.id.book_tag_level1);
        childrenTagPicker = (NumberPicker) findViewById(R.id.book_tag_level2);


        mPresenter.load();

        bookTypePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Each wheel runs from 0, so the new value i1 is used directly as an index into
                // the matching list.
                if (bookTypes.size() > i1) {
                    mBookTypeSelect = bookTypes.get(i1);
                }
            }
        });

        parentTagPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                if (parentTags.size() > i1) {
                    mParentTagSelect = parentTags.get(i1);
                    // Passing null resets the child wheel to the first child of the newly chosen
                    // parent.
                    setDisplays2(mParentTagSelect.id, null);
                }
            }
        });

        childrenTagPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                mChildrenTagSelect = childrenTags.get(i1);
            }
        });


        this.findViewById(R.id.dialog_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback or the toast, on either path.
                dismiss();
                if (mBookTypeSelect != null && mParentTagSelect != null && mChildrenTagSelect != null) {
                    onTagPickerListener(mBookTypeSelect, mParentTagSelect, mChildrenTagSelect);
                } else {
                    CustomToast.show(getContext(), "没做任何选择!", Toast.LENGTH_LONG);
                }
            }
        });

        this.findViewById(R.id.dialog_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onCancel();
            }
        });
    }

    public abstract void onTagPickerListener(ThorBookTag bookType, ThorBookTag parentTag, ThorBookTag childrenTag);

    public abstract void onCancel();


    public void setSelectTag(int bookType, ThorBookTag parentTag, ThorBookTag childrenTag) {
        // Only the id matters here: setDisplayBookType matches by id and swaps in the listed tag
        // with its name, so the empty name is never shown.
        mBookTypeSelect = new ThorBookTag(bookType, "");
        mParentTagSelect = parentTag;
        mChildrenTagSelect = childrenTag;
    }

    private void setDisplayBookType(ThorBookTag tagSelect) {
        bookTypePicker.setMaxValue(bookTypes.size() - 1);

        int selectIndex = 0;
        String[] displayValues = new String[bookTypes.size()];

        for (int i = 0; i < bookTypes.size(); i++) {
            ThorBookTag bookTag = bookTypes.get(i);
            // With no preselection or no match, the index stays 0 and mBookTypeSelect becomes the
            // first book type shown by the picker.
            if (tagSelect == null) {
            } else if (bookTag.id == tagSelect.id) {
                mBookTypeSelect = bookTag;
                selectIndex = i;
            }
            displayValues[i] = bookTag.tagname;
        }
        // For example, with three types and a preset id matching the third, selectIndex is 2, the
        // wheel shows index 2 and that type becomes mBookTypeSelect.
        if (bookTypes.size() > 0) {
            mBookTypeSelect = bookTypes.get(selectIndex);
        }
        bookTypePicker.setMaxValue(displayValues.length - 1);
        bookTypePicker.setMinValue(0);
        bookTypePicker.setValue(selectIndex);
        bookTypePicker.setFocusable(true);
        // The displayed names map wheel positions 0 to n-1 onto the type list in order.
        bookTypePicker.setDisplayedValues(displayValues);
    }

    private void setDisplays(ThorBookTag tagSelect, ThorBookTag tagChildSelect) {
        int selectIndex = 0;
        String[] displayValues = new String[parentTags.size()];
        for (int i = 0; i < parentTags.size(); i++) {
            ThorBookTag bookTag = parentTags.get(i);
            // A match here only moves the wheel. The parent selection used below comes from
            // mParentTagSelect.
            if (tagSelect == null) {
            } else if (bookTag.id == tagSelect.id) {
                selectIndex = i;
            }
            displayValues[i] = bookTag.tagname;
        }
        parentTagPicker.setMaxValue(displayValues.length - 1);
        parentTagPicker.setMinValue(0);
        parentTagPicker.setValue(selectIndex);
        parentTagPicker.setFocusable(true);
        parentTagPicker.setDisplayedValues(displayValues);

        // A preset parent is kept when the map has children for its id. Otherwise the first parent
        // becomes the selection and its children fill the child wheel.
        if (mParentTagSelect != null && parentIdToChildrenTags.containsKey(mParentTagSelect.id)) {
            //二级标签
            setDisplays2(mParentTagSelect.id, tagChildSelect);
        } else if (parentTags.size() > 0) {
            mParentTagSelect = parentTags.get(0);
            setDisplays2(mParentTagSelect.id, tagChildSelect);
        }
    }

    /**
     * Rebuilds the child list for parentId from the map. tagSelect is matched by id, and the index
     * is 0 when it is null or matches nothing.
     */
    final void setDisplays2(Integer parentId, ThorBookTag tagSelect) {
        childrenTags.clear();
        childrenTags.addAll(parentIdToChildrenTags.get(parentId));

        int selectIndex = 0;
        String[] displayValues2 = new String[childrenTags.size()];
        for (int i = 0; i < childrenTags.size(); i++) {
            ThorBookTag bookTag = childrenTags.get(i);
            if (tagSelect == null) {
            } else if (bookTag.id == tagSelect.id) {
                selectIndex = i;
            }
            displayValues2[i] = bookTag.tagname;
        }

        // start the picker again from the first child tag before the range is rebuilt
        childrenTagPicker.setValue(0);
        // The child is stored at once, so confirm works even if the user never turns the child
        // wheel.
        mChildrenTagSelect = childrenTags.get(selectIndex);

        // Displayed values are cleared before the range changes and set again after it, so the old
        // array never has to fit the new range.
        childrenTagPicker.setDisplayedValues(null);
        childrenTagPicker.setMaxValue(displayValues2.length - 1);
        childrenTagPicker.setMinValue(0);
        childrenTagPicker.setValue(selectIndex);

        childrenTagPicker.setDisplayedValues(displayValues2);
        childrenTagPicker.setFocusable(true);
    }

    @Override
    public void loadSuccess(List<ThorBookTag> parentTagList, Map<Integer, List<ThorBookTag>> childrenTagMap, SparseArray<ThorBookTag> leafTagMap) {

        // Clearing first makes a repeated load replace the lists rather than append to them.
        parentTags.clear();
        parentIdToChildrenTags.clear();

        parentTags.addAll(parentTagList);
        parentIdToChildrenTags.putAll(childrenTagMap);

        // book types come from the constants
        bookTypes.clear();
        for (int i = 0; i < BookTypeConstants.types.size(); i++) {
            // types and typeNames are paired by index: each entry's id comes from types and its
            // name from typeNames.
            bookTypes.add(new ThorBookTag(BookTypeConstants.types.get(i), BookTypeConstants.typeNames[i]));
        }
        // The type wheel is drawn first, then the parent wheel, which in turn fills the child
        // wheel.
        setDisplayBookType(mBookTypeSelect);
        setDisplays(mParentTagSelect, mChildrenTagSelect);
    }
}

/*
 * A bottom-sheet dialog with three linked NumberPickers for visit type, main tag and sub tag. A
 * TagPickerPresenter created with the dialog loads tags when onCreate finishes and calls setData
 * on the main thread. setData fills the type picker from AppConstants and the tag pickers from the
 * loaded data, restoring any earlier choice set through setSelection by matching ids. Changing the
 * main tag reloads the sub tag picker. Confirm passes all three choices to the abstract onConfirm,
 * while cancel and onStop end the presenter's work through the callback and unsubscribe.
 */
package com.zenrovel.topden.ui.book.tagpicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.data.bean.DiagnosticType;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.utils.CustomToast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

public abstract class TagPickerDialog extends Dialog implements TagPickerView {
    private List<BookTag> tags = new LinkedList<>();
    private List<BookTag> subTags = new LinkedList<>();
    private List<DiagnosticType> types = new LinkedList<>();
    private Map<Long, List<BookTag>> subTagsByParent = new HashMap<>();
    private DiagnosticType selectedType;
    private BookTag selectedTag;
    private BookTag selectedSubTag;
    private TagPickerPresenter presenter;
    private NumberPicker typePicker;
    private NumberPicker tagPicker;
    private NumberPicker subTagPicker;

    public TagPickerDialog(Context context) {
        super(context, R.style.DlgSheet);
        presenter = new TagPickerPresenter(this);
    }

    /**
     * Fills the sub tag picker with the list stored for parent and selects the entry whose id
     * matches selected, or index 0 if there is no match. The list built by the presenter begins
     * with the parent tag itself.
     */
    private void refreshSubTags(Long parent, BookTag selected) {

        subTags.clear();

        subTags.addAll(subTagsByParent.get(parent));

        // 获取所有的子分类
        int length = subTags.size();
        int selIdx = 0;
        String[] subNames = new String[length];
        for (int i = 0; i < subTags.size(); i++) {
            BookTag tag = subTags.get(i);
            if (selected != null && tag.getId().longValue() == selected.getId().longValue()) {
                selIdx = i;
            }
            subNames[i] = tag.getTagname();
        }

        // The value and names are reset before the range changes, and the new names array, sized
        // to the new range, is set last. This keeps the old names from being shown against a range
        // they do not cover.
        subTagPicker.setValue(0);
        subTagPicker.setDisplayedValues(null);

        // selectedSubTag is assigned here directly, so it matches the entry shown even if the user
        // never moves this picker.
        selectedSubTag = subTags.get(selIdx);
        subTagPicker.setMaxValue(length - 1);

        subTagPicker.setMinValue(0);

        subTagPicker.setValue(selIdx);

        subTagPicker.setDisplayedValues(subNames);

        subTagPicker.setFocusable(true);
    }

    /**
     * Needs the pickers from onCreate, which is why the presenter only loads after they are found.
     * Each element of AppConstants.typeIds is paired with the visitTypes name at the same index. A
     * type set through setSelection with an empty name gets its name filled in here, and is then
     * swapped for the matching object in types.
     */
    public void setData(List<BookTag> tags, Map<Long, List<BookTag>> subTagMap) {
        this.tags.clear();
        this.subTagsByParent.clear();
        this.tags.addAll(tags);
        this.subTagsByParent.putAll(subTagMap);

        this.types.clear();
        for (int i = 0; i < AppConstants.typeIds.size(); i++) {
            int j = AppConstants.typeIds.get(i);
            String n = AppConstants.visitTypes[i];
            types.add(new DiagnosticType(j, n));
            if (selectedType != null && selectedType.getType().intValue() == j) {
                selectedType.setName(n);
            }
        }

        DiagnosticType currentType = selectedType;

        typePicker.setMaxValue(types.size() - 1);

        int length = types.size();
        int selIdx = 0;
        String[] typeNames = new String[length];
        for (int i = 0; i < types.size(); i++) {
            DiagnosticType type = types.get(i);

            if (null != currentType) {
                if (type.getType().intValue() == currentType.getType().intValue()) {
                    selectedType = type;
                    selIdx = i;
                }
            }
            typeNames[i] = type.getName();
        }

        typePicker.setMaxValue(length - 1);

        typePicker.setMinValue(0);

        typePicker.setValue(selIdx);
        typePicker.setFocusable(true);
        typePicker.setDisplayedValues(typeNames);

        BookTag currentTag = selectedTag;
        BookTag currentSubTag = selectedSubTag;

        // 获取所有的主分类
        int pl = tags.size();
        String[] pNames = new String[pl];
        // With no main tags, the tag and sub tag pickers are left as they were, and the type
        // picker has already been filled.
        if (pl == 0) {
            return;
        }
        selIdx = 0;
        for (int i = 0; i < tags.size(); i++) {
            BookTag tag = tags.get(i);
            if (currentTag != null && tag.getId().longValue() == currentTag.getId().longValue()) {
                selIdx = i;
            }
            pNames[i] = tag.getTagname();
        }

        tagPicker.setMaxValue(pl - 1);

        tagPicker.setMinValue(0);

        tagPicker.setValue(selIdx);
        tagPicker.setFocusable(true);
        tagPicker.setDisplayedValues(pNames);

        // 设置主分类
        if (selectedTag != null && subTagsByParent.containsKey(selectedTag.getId())) {
            // 如果之前有选取分类，重新加载子标签
            refreshSubTags(selectedTag.getId(), currentSubTag);
        } else if (tags.size() > 0) {
            // 默认第一个
            selectedTag = tags.get(0);
            refreshSubTags(selectedTag.getId(), currentSubTag);
        }
    }

    /**
     * Only stores the choices. They reach the pickers on the next setData, which matches them by
     * type value and tag id.
     */
    public void setSelection(Integer type, BookTag primary, BookTag sub) {
        selectedType = new DiagnosticType(type, "");
        selectedTag = primary;
        selectedSubTag = sub;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sheet_tag_picker);

        typePicker = (NumberPicker) findViewById(R.id.spinner_type);
        tagPicker = (NumberPicker) findViewById(R.id.spinner_tag);
        subTagPicker = (NumberPicker) findViewById(R.id.spinner_tag_sub);

        // 监听事件

        typePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                             @Override
                                             public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                                 if (types.size() > newVal) {
                                                     selectedType = types.get(newVal);
                                                 }
                                             }
                                         }
        );

        tagPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (tags.size() > newVal) {
                    selectedTag = tags.get(newVal);
                    // Passing null means a newly chosen main tag always starts at the first entry
                    // of its sub list.
                    refreshSubTags(selectedTag.getId(), null);
                }
            }
        });

        subTagPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                    selectedSubTag = subTags.get(newVal);
            }
        });
        findViewById(R.id.tp_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the checks, so a missing choice shows the toast with
                // the dialog already gone.
                dismiss();
                if (selectedType != null && selectedTag != null && selectedSubTag != null) {
                    onConfirm(selectedType, selectedTag, selectedSubTag);
                } else {
                    CustomToast.show(getContext(), "没做任何选择!", CustomToast.LENGTH_LONG);
                }
            }
        });

        findViewById(R.id.tp_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onCancelClick();
            }
        });
        presenter.loadTags();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending load and the tag event listener, so a setData from the presenter does
        // not arrive after the dialog stops.
        presenter.unsubscribe();
    }

    public abstract void onCancelClick();

    public abstract void onConfirm(DiagnosticType type, BookTag tag, BookTag subTag);
}

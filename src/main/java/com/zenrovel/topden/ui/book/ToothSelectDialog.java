/*
 * Lets the user pick teeth on a ToothView that switches between an adult and a children role, and
 * turns tooth number lists into readable text. The incoming selection is split at 50 into two
 * lists. The radio group swaps which list the view shows, saving the view's current picks into the
 * list being left. On confirm, the visible role's picks are saved too and both lists go to the
 * listener as one list. The static helpers group tooth numbers by range and report a jaw that is
 * fully selected by name instead of listing its teeth.
 */
package com.zenrovel.topden.ui.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.zenrovel.topden.R;
import com.zenrovel.topden.widget.toothview.ToothView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ToothSelectDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Holds teeth below 50, which are shown while the view is in the adult role.
     */
    private final List<Integer> upperSelected = new ArrayList<Integer>();
    /**
     * Holds teeth of 50 and above, which are shown while the view is in the children role.
     */
    private final List<Integer> lowerSelected = new ArrayList<Integer>();
    private ToothView toothView;
    private RadioGroup roleGroup;
    private OnSelectionListener listener;

    public ToothSelectDialog(Context context, List<Integer> selection) {
        super(context, R.style.DlgStyle);
        if (selection != null) {
            for (int i = 0; i < selection.size(); i++) {
                Integer tooth = selection.get(i);
                // Any tooth numbered 50 or more goes to lowerSelected, whatever its actual range.
                if (tooth < 50) {
                    upperSelected.add(tooth);
                } else {
                    lowerSelected.add(tooth);
                }
            }
        }
    }

    /**
     * Builds the text for one dentition. A jaw counts as full when its list size equals 16 for
     * adults or 10 for children, so only the count is checked, not which teeth are in it. Two full
     * jaws give "全口,", which the final trim turns into "全口". One full jaw gives its label and then
     * the other jaw's teeth. Otherwise every tooth is listed. Both lists empty give "".
     */
    public static String describeTeeth(int dentition, List<Integer> upper, List<Integer> lower) {
        LinkedList<Integer> teeth = new LinkedList<>();
        teeth.addAll(upper);
        teeth.addAll(lower);
        if (teeth.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int max = 16;
        if (dentition == ToothView.children) {
            max = 10;
        }
        if (upper.size() == max && lower.size() == max) {
            builder.append("全口,");
        } else if (upper.size() == max) {
            builder.append("上颌,");
            appendTeeth(builder, lower);
        } else if (lower.size() == max) {
            builder.append("下颌,");
            appendTeeth(builder, upper);
        } else {
            appendTeeth(builder, teeth);
        }
        if (teeth.size() > 0) {
            // Drops the last character, which is either the comma after a jaw label or one of the
            // two spaces appendTeeth puts at the end.
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    /**
     * Sorts teeth by number range: below 30 permanent upper, 30 to 49 permanent lower, 50 to 69
     * primary upper, 70 to 89 primary lower. Numbers of 90 or more are dropped. Each dentition is
     * then described separately, and the two labelled parts are joined with "; ". For example, if
     * only primary teeth are present, the result starts directly with the 乳牙 label and has no
     * separator.
     */
    public static String describeSelection(List<Integer> teeth) {
        LinkedList<Integer> primaryLower = new LinkedList<>();
        LinkedList<Integer> primaryUpper = new LinkedList<>();
        LinkedList<Integer> permanentLower = new LinkedList<>();
        LinkedList<Integer> permanentUpper = new LinkedList<>();
        for (Integer position : teeth) {
            if (position < 30) {
                permanentUpper.add(position);
            } else if (position < 50) {
                permanentLower.add(position);
            } else if (position < 70) {
                primaryUpper.add(position);
            } else if (position < 90) {
                primaryLower.add(position);
            }
        }
        String permanent = describeTeeth(ToothView.adult, permanentUpper, permanentLower);
        String primary = describeTeeth(ToothView.children, primaryUpper, primaryLower);
        String desc = "";
        if (!TextUtils.isEmpty(permanent)) {
            desc = "恒牙 - " + permanent;
        }
        if (!TextUtils.isEmpty(primary)) {
            if (!TextUtils.isEmpty(permanent)) {
                desc += "; ";
            }
            desc += "乳牙 - " + primary;
        }
        return desc;
    }

    /**
     * Joins the numbers with ", " and ends the last one with two spaces. The caller then trims one
     * character from the end.
     */
    private static void appendTeeth(StringBuilder builder, List<Integer> teeth) {
        for (int i = 0; i < teeth.size(); i++) {
            builder.append(teeth.get(i));
            if (i != teeth.size() - 1) {
                builder.append(", ");
            } else {
                builder.append("  ");
            }
        }
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Before the role changes, the view's current picks are copied into the list for the role
     * being left, and then the other role's saved list is handed to the view. The view must still
     * be showing the old role when getSelected is read.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.chk_tooth_lower) {
            upperSelected.clear();
            upperSelected.addAll(toothView.getSelected());
            toothView.setRole(ToothView.children);
            toothView.addTooth(lowerSelected);
        } else {
            lowerSelected.clear();
            lowerSelected.addAll(toothView.getSelected());
            toothView.setRole(ToothView.adult);
            toothView.addTooth(upperSelected);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            if (listener != null) {
                // Only the list for the role now on screen needs refreshing from the view; the
                // other list was saved at the last role switch.
                if (roleGroup.getCheckedRadioButtonId() == R.id.chk_tooth_upper) {
                    upperSelected.clear();
                    upperSelected.addAll(toothView.getSelected());
                } else {
                    lowerSelected.clear();
                    lowerSelected.addAll(toothView.getSelected());
                }
                ArrayList<Integer> all = new ArrayList<>();
                all.addAll(upperSelected);
                all.addAll(lowerSelected);
                listener.onSelected(all);
            }
            // Confirm always closes the dialog, even when no listener is set.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.toothck_dialog);
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        roleGroup = (RadioGroup) findViewById(R.id.tooth_role);
        // The adult radio button is checked before the listener is attached, so this initial check
        // does not run the save-and-swap in onCheckedChanged.
        roleGroup.check(R.id.chk_tooth_upper);
        toothView = (ToothView) findViewById(R.id.tooth_selection);
        toothView.addTooth(upperSelected);
        roleGroup.setOnCheckedChangeListener(this);
    }

    public interface OnSelectionListener {
        void onSelected(List<Integer> selection);
    }
}

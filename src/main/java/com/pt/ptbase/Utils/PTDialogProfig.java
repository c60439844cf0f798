/*
 * Keeps at most one loading dialog per Context in a WeakHashMap, holding the key weakly and the
 * dialog through a WeakReference, so the map itself keeps neither alive. Each dialog carries an
 * int tag. A tag 0 dialog is dismissed or replaced freely. A dialog with a non-zero tag goes away
 * only through a forced dismiss, a showProgressDialog call with a different positive tag, or
 * dissMissAllDialog.
 */
package com.pt.ptbase.Utils;

import android.app.Dialog;
import android.content.Context;

import com.pt.ptbase.Views.PTDialogView;
import com.pt.ptbase.Views.PTLoadingView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PTDialogProfig {
    private static final Map<Context, WeakReference<Dialog>> dialogMap = new WeakHashMap<Context, WeakReference<Dialog>>();

    private static Dialog getDialog(Context context) {
        WeakReference<Dialog> ref = dialogMap.get(context);
        // Returns null both when no entry exists and when the dialog has already been garbage
        // collected.
        return ref == null ? null : ref.get();
    }

    /**
     * 关闭dialog
     */
    public static void dissMissAllDialog() {
        Set<Context> sets = dialogMap.keySet();
        for (Iterator<Context> iterator = sets.iterator(); iterator.hasNext(); ) {
            Dialog dialog = getDialog(iterator.next());
            // Dismissing does not change the map, so the key-set iteration is not disturbed. All
            // entries are then removed at once by clear.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogMap.clear();
    }

    /**
     * 关闭dialog
     */
    public static boolean dissMissDialog(Context context) {
        return dissMissDialog(context, false);
    }

    /**
     * 创建progressdialog
     */
    public static PTDialogView showProgressDialog(Context context) {
        return showProgressDialog(context, "");
    }


    /**
     * 关闭dialog
     */
    public static boolean dissMissDialog(Context context, boolean forceDismiss) {
        // Returns false only when a dialog with a non-zero tag is showing and not forced. A dialog
        // that is no longer showing stays in the map until replaced or collected.
        PTDialogView dialog = (PTDialogView) getDialog(context);
        // The cast holds because showProgressDialog is the only place that stores dialogs, and it
        // stores PTDialogView instances.
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (dialog.getTag() == 0) {
                    dialog.dismiss();
                    dialogMap.remove(context);
                } else if (forceDismiss) {
                    dialog.dismiss();
                    dialogMap.remove(context);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 创建progressdialog
     */
    public static PTDialogView showProgressDialog(Context context, String msg) {
        return showProgressDialog(context, msg, 0);
    }

    /**
     * 创建progressdialog
     */
    public static PTDialogView showProgressDialog(Context context, String msg, int tag) {
        if (context == null) {
            return null;
        }
        PTDialogView dialog = (PTDialogView) getDialog(context);
        if (dialog != null && dialog.isShowing()) {
            // When a dialog with the same tag is already showing, it is reused and no second
            // dialog is created.
            if (dialog.getTag() == tag) {
                return dialog;
            } else {
                // Example: if a tag 2 dialog is showing and tag 3 is requested, the old dialog is
                // force-dismissed here. If tag 0 is requested instead, nothing is dismissed, the
                // check below returns false, and the method returns null.
                if (tag > 0) {
                    dissMissDialog(context,true);
                }
            }
        }

        // Clears a showing tag 0 dialog before a new one is built. False here means a dialog with
        // a non-zero tag is still up.
        if (dissMissDialog(context)) {
            PTDialogView dialog2 = new PTDialogView(context).showDialog(new PTLoadingView(context, msg));
            dialog2.setTag(tag);
            // Replaces any earlier entry for this context, so each context maps to a single
            // dialog.
            dialogMap.put(context, new WeakReference<Dialog>(dialog2));
            return dialog2;
        } else {
            return null;
        }
    }
}

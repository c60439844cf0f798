/*
 * Lets the user tick exhorts from the current dentist's list and send them. The ticked set lives
 * in the host MedicalAdviceActivity's selectedExhorts map, keyed by exhort id, and the adapter,
 * item clicks and confirmSend all share it. Loading goes through ExhortSelectPresenter, which
 * calls back onExhortsLoaded or onLoadFailed, and after each load the shared selection is pruned
 * to match. Confirming turns the selection into one text and, depending on mode, either returns it
 * to the host or opens the chat.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.chat.ExhortAdapter;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.widget.TipDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExhortSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ExhortListView {

    /**
     * Despite its name, this holds every loaded exhort by id and is rebuilt on each load; the
     * ticked set is the host activity's map.
     */
    private Map<Long, ThorDentistExhort> selectedExhorts;
    private ListView listView;
    private ExhortAdapter adapter;
    private ExhortSelectPresenter presenter;
    private TextView addButton;
    private View rootView;
    private ProgressBar loadingBar;
    private TextView confirmButton;
    /**
     * Decides what confirming does: 1602 returns the text to the host and 1603 opens the chat;
     * with any other value the dialog's confirm has no effect.
     */
    public int mode;

    /**
     * Creates a new fragment on every call, so each screen gets a list of its own.
     */
    public static ExhortSelectFragment getInstance() {
        return new ExhortSelectFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_exhort_select;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rootView = view;
        listView = (ListView) view.findViewById(R.id.listview);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        addButton = (TextView) rootView.findViewById(R.id.next_btn);

        // init data
        adapter = new ExhortAdapter(getActivity());

        // The adapter receives the host's selection map, the same object that item clicks change.
        HashMap<Long, ThorDentistExhort> selected = ((MedicalAdviceActivity) getActivity()).selectedExhorts;
        adapter.setSelected(selected);

        listView.setAdapter(adapter);

        selectedExhorts = new HashMap<Long, ThorDentistExhort>();

        presenter = new ExhortSelectPresenter(this);

        loadExhorts();

        listView.setOnItemClickListener(this);

        confirmButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // 发送
            confirmSend();
        } else if (id == R.id.next_btn) {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, CustomExhortOptActivity.class);
            // 1026 equals ViewType.CREATE (0x0402) in CustomExhortOptActivity. The request is
            // started on the host activity, so its result is delivered to the activity, not to
            // this fragment.
            intent.putExtra("view_type", 1026);
            activity.startActivityForResult(intent, 26);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearSubscriptions();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped exhort in the shared selection by id, swaps the row's check icon to
        // match, and then refreshes the count on the send button.
        HashMap<Long, ThorDentistExhort> selected = ((MedicalAdviceActivity) getActivity()).selectedExhorts;

        ThorDentistExhort exhort = (ThorDentistExhort) adapter.getItems().get(position);
        ImageView checked = (ImageView) view.findViewById(R.id.medical_advice_radio);

        if (selected.containsKey(exhort.id)) {
            // remove it.
            selected.remove(exhort.id);
            checked.setImageResource(R.drawable.drag_no);
        } else {
            // add it.
            selected.put(exhort.id, exhort);
            checked.setImageResource(R.drawable.selecticon);
        }

        confirmButton.setText(String.format("确认发送(%d)", selected.size()));
    }

    private void confirmSend() {
        final HashMap<Long, ThorDentistExhort> selected = ((MedicalAdviceActivity) getActivity()).selectedExhorts;

        // Nothing is sent while the selection is empty; a toast asks the user to pick something.
        if (selected.size() < 1) {
            showToast("请选择内容");
            return;
        }

        // 组装
        final String adviceText = EMCommonUtils.buildAdviceText(selected);

        Activity activity = getActivity();
        final MedicalAdviceActivity medicalActivity = (MedicalAdviceActivity) activity;

        // adviceText is built before the dialog appears, so confirming sends the selection as it
        // was at that moment.
        TipDialog.Builder.newInstance(activity)
                .setMessage("是否发送此医嘱？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (mode) {
                            case 1602:
                                // 返回
                                Intent intent = new Intent();
                                // Mode 1602: the host finishes with RESULT_OK and puts the text
                                // under "medicalAdvice".
                                intent.putExtra("medicalAdvice", adviceText);
                                medicalActivity.setResult(Activity.RESULT_OK, intent);
                                medicalActivity.finish();
                                break;
                            case 1603:
                                // 进入聊天页面
                                Intent i = new Intent();
                                i.putExtra("medicalAdvice", adviceText);
                                // route reads back the extra that was just put, so it equals
                                // adviceText; the chat opens with the host's esName and this text,
                                // and then the host closes.
                                String route = i.getStringExtra("medicalAdvice");

                                MedicalAdviceActivity context = medicalActivity;
                                String dentistName = context.esName;
                                ChatActivity.start(context, dentistName, route);
                                medicalActivity.finish();
                                break;
                        }
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    public List<ThorDentistExhort> getExhorts() {
        return adapter.getItems();
    }

    public void updateSendCount() {
        HashMap<Long, ThorDentistExhort> selected = ((MedicalAdviceActivity) getActivity()).selectedExhorts;
        // Shows the size of the shared selection; for example, three ticked items read 确认发送(3).
        confirmButton.setText(String.format(Locale.getDefault(), "确认发送(%d)", selected.size()));
    }

    public void loadExhorts() {
        // The bar stays visible until onExhortsLoaded or onLoadFailed hides it.
        loadingBar.setVisibility(View.VISIBLE);
        presenter.fetchExhorts(AccountHelper.getInstance().getUid());
    }

    public void onExhortsLoaded(List<ThorDentistExhort> exhorts) {
        // The index is rebuilt from scratch so that items deleted since the last load drop out.
        selectedExhorts.clear();

        // index the loaded items by id
        for (ThorDentistExhort exhort : exhorts) {
            selectedExhorts.put(exhort.id, exhort);
        }

        Map<Long, ThorDentistExhort> selectedItems = ((MedicalAdviceActivity) getActivity()).selectedExhorts;

        // Prunes the shared selection against the fresh list. Entries with dentistId 0 stay
        // untouched, entries whose id is no longer loaded are removed, and the rest take the
        // loaded content. For example, a selection of {5, 7, and 3 with dentistId 0} checked
        // against loaded ids {5, 8} leaves {5 with the new text, 3}.
        Iterator<Map.Entry<Long, ThorDentistExhort>> iterator = selectedItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, ThorDentistExhort> next = iterator.next();
            ThorDentistExhort value = next.getValue();
            if (value.dentistId == 0) {
                // entries without a dentist are kept as they are
                continue;
            }
            if (!selectedExhorts.containsKey(value.id)) {
                // Removing through the iterator avoids a ConcurrentModificationException from
                // changing the map while iterating over it.
                iterator.remove();
            } else {
                value.content = selectedExhorts.get(value.id).content;
            }
        }
        // The count is refreshed after pruning so the button matches the entries that were kept.
        updateSendCount();

        adapter.setItems(exhorts);
        adapter.notifyDataSetChanged();
        loadingBar.setVisibility(View.GONE);
    }


    public void onLoadFailed(String message) {
        showToast(message);
        loadingBar.setVisibility(View.GONE);
    }
}

/*
 * Builds and immediately shows a dialog with one check box per label, pre-checked from a parallel
 * boolean array. The indexes of checked boxes are kept in a list that each toggle updates. When OK
 * is pressed, that same list is passed to the registered listener.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

public class CustomCheckBoxDialog {
    private final Context mContext;
    /**
     * This holds indexes in the order they were checked, not sorted. With preset {true,false,true}
     * it starts as [0,2]. Checking box 1 gives [0,2,1], and then unchecking box 0 gives [2,1].
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    /**
     * Must be at least as long as checkBoxItems, because it is read by the same index.
     */
    private final boolean[] mItems_b;
    private String[]checkBoxItems;

    public interface OnSelectionConfirmedListener {
        void onSelectionConfirmed(ArrayList<Integer> selectedItems);
    }

    private OnSelectionConfirmedListener listener;

    /**
     * The dialog is shown during construction. The context must be an AppCompatActivity, since it
     * is cast to one.
     */
    public CustomCheckBoxDialog(Context context, String[] items,boolean[] items_b) {
        checkBoxItems=items;
        mContext = context;
        mItems_b=items_b;
        initView();
    }

    protected void initView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        for (int i = 0; i < checkBoxItems.length; i++) {
            String[] checkboxes = checkBoxItems;
            String item = checkboxes[i];
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setChecked(mItems_b[i]);
            if(mItems_b[i])
                selectedItems.add(i);
            checkBox.setText(item);
            // The text color follows the application's night-mode flag so labels stay readable on
            // either background.
            checkBox.setTextColor(((BaseApplication)BaseApplication.getAppContext()).nightMode ? Color.WHITE : Color.BLACK);
            int finalI = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An unchecked box removes only the first matching index and then stops.
                    if (!isChecked) {
                        for(int j=0;j<selectedItems.size();j++){
                            if(selectedItems.get(j)==finalI){
                                selectedItems.remove(j);
                                break;
                            }
                        }
                        return;
                    }
                    selectedItems.add(finalI);
                }
            });
            linearLayout.addView(checkBox);
        }

        MessageDialog messageDialog = MessageDialog.build((AppCompatActivity) mContext);
        messageDialog.setOkButton(R.string.sure);
        messageDialog.setCancelButton(R.string.cancel);
        messageDialog.setMessage(null);
        messageDialog.setTitle(R.string.clearrhis);
        messageDialog.setStyle(DialogSettings.STYLE.STYLE_MIUI);
        messageDialog.setCustomView(linearLayout);
        messageDialog.setOkButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The listener is called with no null check, so setOnSelectionConfirmedListener
                // must be called before the user taps OK. It receives the live list, not a copy.
                listener.onSelectionConfirmed(selectedItems);
                return false;
            }
        });
        messageDialog.show();
    }

    public void setOnSelectionConfirmedListener(OnSelectionConfirmedListener listener) {
        this.listener = listener;
    }
}

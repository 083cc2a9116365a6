/*
 * Settings screen that lists per-site permission records from PowerProviderWrapper, filters them
 * by search text, and opens a single site's screen by tap or by a typed host. It also shows
 * switches and a bottom menu for global values kept in UserPreference under the keys COPYBOARD,
 * BACKGEO, PERMISSION and VIDEOSUTOPLAY. initData fills data_list, which SimpleAdapter reads, and
 * keeps a full copy in mData_list_local. A search filters that copy on a worker thread and writes
 * the matches back into data_list on the UI thread. mSelectPowerBean records which site was
 * opened, so onActivityResult can drop it from both lists when the result code is 501.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.views.CustomSearchView;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;
import java.util.List;

public class PowerActivity extends BaseBackActivity {
    /**
     * Replaced by a new instance each time initData runs; the search and the result handler only
     * call notifyDataSetChanged on it.
     */
    private SimpleAdapter mJsSupportAdapter;
    /**
     * The list the adapter shows; a search clears and refills this same instance, so after
     * filtering it holds only the matching records.
     */
    private List<PowerBean> data_list;
    /**
     * Unfiltered copy taken in initData; search results and typed-host lookups are drawn from
     * this, so records removed from data_list by a filter can still be found.
     */
    private List<PowerBean> mData_list_local;
    private ListView mylist;
    private View mTv_empty;
    public static String extra_url = "extra_url";
    private Context mContext;
    /**
     * String ids indexed by the stored VIDEOSUTOPLAY value; the value is used directly as an
     * index, so it must lie in 0..3, and the default 2 selects videoayto_2.
     */
    int[] videoautoplay = {R.string.videoayto_0, R.string.videoayto_1, R.string.videoayto_2, R.string.videoayto_3};

    /**
     * The record whose detail screen was last opened; it stays null when a typed host matches no
     * record, and then a 501 result removes nothing.
     */
    private PowerBean mSelectPowerBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Preferences are set up here before the switches below read their saved states.
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_power);
        SettingHeader mSh_top = findViewById(R.id.sh_top);
        mSh_top.setTitle(getString(R.string.power_settle));
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_saved_lists_add = findViewById(R.id.tv_saved_lists_add);
        tv_saved_lists_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input dialog where the user types a host to open directly, whether or not it is
                // already in the list.
                InputDialog.build((AppCompatActivity) mContext)
                        .setTitle(R.string.input_host)
                        .setMessage(null)
                        .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Empty input stops here, so no screen is opened.
                                if (TextUtils.isEmpty(inputStr)) {
                                    return true;
                                }
                                // The full copy is scanned with an exact host match; if several
                                // records share the host, the last one wins.
                                mSelectPowerBean = null;
                                for (PowerBean bean : mData_list_local) {
                                    if (TextUtils.equals(bean.getHost(), inputStr)) mSelectPowerBean = bean;
                                }
                                IntentUtil.goSinglePowerActivity(mContext, inputStr);
                                return false;
                            }
                        })
                        .setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                        .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                        .setCancelable(true)
                        .setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(BaseDialog dialog) {
                                // The keyboard is requested 500 ms after the dialog is shown,
                                // through the application's handler.
                                if (dialog instanceof InputDialog) {
                                    final InputDialog dialog1 = ((InputDialog) dialog);
                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog1.showKeyBord((AppCompatActivity) mContext);
                                        }
                                    }, 500);
                                }
                            }
                        })
                        .show();
            }
        });
        mylist = findViewById(R.id.mylist);
        mTv_empty = findViewById(R.id.tv_empty);
        CustomSearchView searchView = findViewById(R.id.ll_search);
        searchView.addCallBack(new CustomSearchView.CallBack() {
            @Override
            public void onTextChange(String txt) {
                // Clearing the text reloads everything from the provider through initData, and any
                // other text filters the current copy.
                if (TextUtils.isEmpty(txt)) {
                    initData();
                } else {
                    fillSeaechData(txt);
                }
            }
        });
        initData();
        SwitchCompat sb_copy_open = findViewById(R.id.sb_copy_open);
        boolean COPYBOARD = UserPreference.read("COPYBOARD", false);
        sb_copy_open.setChecked(COPYBOARD);
        sb_copy_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only touches are acted on; the setChecked(true) calls made when the confirm
                // dialog is cancelled do not count as presses, so they save nothing and do not
                // reopen the dialog.
                if (!compoundButton.isPressed())
                    return;
                // Turning the switch off needs confirmation: OK saves false, while Cancel or Back
                // sets the switch on again and leaves the saved value as it was. Turning it on
                // saves at once.
                if (!b) {
                    MessageDialog.show((AppCompatActivity) PowerActivity.this, R.string.tip,
                            R.string.close_copy_tip,
                            R.string.sure,
                            R.string.cancel
                    ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("COPYBOARD", false);
                            return false;
                        }
                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            compoundButton.setChecked(true);
                            return false;
                        }
                    }).setOnBackClickListener(new OnBackClickListener() {
                        @Override
                        public boolean onBackClick() {
                            compoundButton.setChecked(true);
                            return false;
                        }
                    });
                } else {
                    UserPreference.save("COPYBOARD", b);
                }
            }
        });
        // BACKGEO and PERMISSION default to true when unset, while COPYBOARD defaults to false.
        UserPreferenceDefault.ensureIntializePreference(mContext);
        boolean BACKGEO = UserPreference.read("BACKGEO", true);
        SwitchCompat sb_backgeo_open = findViewById(R.id.sb_backgeo_open);
        sb_backgeo_open.setChecked(BACKGEO);
        sb_backgeo_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed())
                    return;
                UserPreference.save("BACKGEO", b);
            }
        });

        boolean PERMISSION = UserPreference.read("PERMISSION", true);
        SwitchCompat sb_ciyao_open = findViewById(R.id.sb_ciyao_open);
        sb_ciyao_open.setChecked(PERMISSION);
        sb_ciyao_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed())
                    return;
                UserPreference.save("PERMISSION", b);
            }
        });
        TextView tv_status = findViewById(R.id.tv_status);
        // Shows the label for the saved autoplay choice, using 2 when nothing is saved.
        tv_status.setText(videoautoplay[UserPreference.read("VIDEOSUTOPLAY", 2)]);
        findViewById(R.id.ll_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaonle_settle();
            }
        });
        // In night mode the header and the texts of the labels and switches are switched to white.
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
            TextView tv_media_title = findViewById(R.id.tv_media_title);
            tv_media_title.setTextColor(Color.WHITE);
            sb_backgeo_open.setTextColor(Color.WHITE);
            sb_copy_open.setTextColor(Color.WHITE);
            sb_ciyao_open.setTextColor(Color.WHITE);
        }
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data_list, so after a search it points into the filtered
                // list, not the full copy.
                mSelectPowerBean = data_list.get(position);
                IntentUtil.goSinglePowerActivity(mContext, mSelectPowerBean.getHost());
            }
        });

    }


    /**
     * Removes the opened record from the shown list and from the full copy, so a later search
     * cannot bring it back; any other result code leaves the lists unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 所选站点的权限被删除后返回501
        if (resultCode == 501) {
            try {
                if (mSelectPowerBean != null) {
                    data_list.remove(mSelectPowerBean);
                    mJsSupportAdapter.notifyDataSetChanged();
                    mData_list_local.remove(mSelectPowerBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void mediaonle_settle() {
        // The menu position picked is saved as the index, so item i maps to videoautoplay[i]; the
        // status label is then read back from the saved value.
        String[] strings = MyUtils.chooseStringFormat(videoautoplay, UserPreference.read("VIDEOSUTOPLAY", 2));
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("VIDEOSUTOPLAY", index);
                TextView tv_status = findViewById(R.id.tv_status);
                tv_status.setText(videoautoplay[UserPreference.read("VIDEOSUTOPLAY", 2)]);
            }
        }).setTitle(R.string.media_autoplay);
    }

    private void initData() {
        // The provider's list becomes the shown list, and a separate copy is kept so that
        // filtering data_list in place never loses records.
        data_list = PowerProviderWrapper.get();
        mData_list_local = new ArrayList<>(data_list);
        // The empty view shows only when the provider returns no records.
        if (data_list.size() == 0) {
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
        // A fresh adapter is set on every reload, so it reads the newly assigned data_list.
        mJsSupportAdapter = new SimpleAdapter();
        mylist.setAdapter(mJsSupportAdapter);
    }

    private void fillSeaechData(String text) {
        // Captures the list instance in use when the search starts; if initData replaces data_list
        // before the worker finishes, for example when the user types "a" and then clears the box,
        // the late results for "a" are discarded by the check below.
        final List<PowerBean> targetList = data_list;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<PowerBean> searchlist = new ArrayList<>();
                    // The match is case-sensitive and checks the host first, then the title: "Abc"
                    // does not match a host "abc.com". A record whose host or title throws is
                    // skipped by the inner catch, so the other records are still checked.
                    for (int i = 0; i < mData_list_local.size(); i++) {
                        try {
                            if (
                                    mData_list_local.get(i).getHost().contains(text) ||
                                            mData_list_local.get(i).getTitle().contains(text)
                            ) {
                                searchlist.add(mData_list_local.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The list change and the notify are posted to the UI thread, because the
                    // adapter's data must only change there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (targetList != data_list) {
                                    return;
                                }
                                // No matches empties the shown list and reveals the empty view;
                                // otherwise the matches replace its contents.
                                if (searchlist.size() == 0) {
                                    data_list.clear();
                                    mJsSupportAdapter.notifyDataSetChanged();
                                    mTv_empty.setVisibility(View.VISIBLE);
                                } else {
                                    data_list.clear();
                                    data_list.addAll(searchlist);
                                    mJsSupportAdapter.notifyDataSetChanged();
                                    mTv_empty.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads data_list on each call instead of holding its own copy, so the in-place clear and
     * addAll plus notifyDataSetChanged are enough to redraw the rows.
     */
    private class SimpleAdapter extends BaseAdapter {
        LayoutInflater _LayoutInflater = LayoutInflater.from(PowerActivity.this);

        public SimpleAdapter() {
        }

        @Override
        public int getCount() {
            return data_list.size();
        }

        @Override
        public Object getItem(int position) {
            return data_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so ids change as filtering changes the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so the child lookups run
            // only once for each inflated row.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, R.layout.list_power_item, null);
                holder = new ViewHolder();
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.tv_intro = view.findViewById(R.id.tv_intro);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                view.setTag(holder);// 给view添加一个标签
            }
            // 给条目填充数据
            final PowerBean powerBean = data_list.get(position);

            // 设置条目名称
            holder.tv_name.setText(powerBean.getTitle());
            // 设置名称颜色
            holder.tv_name.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            holder.tv_intro.setText(powerBean.getHost());
            // Counts how many of the nine permission fields are not set to ask: it starts at 9 and
            // subtracts one for each ask, so a record with only app and copy set to ask gives 7.
            int c = 9;
            if (powerBean.getApp() == PowerBean.Status.ask) c--;
            if (powerBean.getCopy() == PowerBean.Status.ask) c--;
            if (powerBean.getPace() == PowerBean.Status.ask) c--;
            if (powerBean.getOut() == PowerBean.Status.ask) c--;
            if (powerBean.getAlert() == PowerBean.Status.ask) c--;
            if (powerBean.getDownload() == PowerBean.Status.ask) c--;
            if (powerBean.getFir() == PowerBean.Status.ask) c--;
            if (powerBean.getTwo() == PowerBean.Status.ask) c--;
            if (powerBean.getAudio() == PowerBean.Status.ask) c--;

            getString(R.string.powser_tip2);

            // The icon URL comes from the host; fav_icn_unknown is shown while the icon loads and
            // again if the load fails.
            String iconByUrl = MyUtils.getIconByUrl(powerBean.getHost());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.fav_icn_unknown)
                    .error(R.drawable.fav_icn_unknown);
            if (!TextUtils.isEmpty(iconByUrl))
                Glide.with(holder.iv_icon.getContext()).load(iconByUrl).apply(requestOptions).into(holder.iv_icon);
            else {
                Glide.with(holder.iv_icon.getContext()).load(iconByUrl).apply(requestOptions).into(holder.iv_icon);
            }

            return view;
        }

    }

    /**
     * Holds one row's child views, stored as the row's tag by getView.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_intro;
        ImageView iv_icon;
    }

}

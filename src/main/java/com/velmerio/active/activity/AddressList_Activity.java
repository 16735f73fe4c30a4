/*
 * Shows a searchable contact list with a letter index: on create it takes the application-wide
 * contact list (BaseApplication.conList), tags each contact with the upper-case first letter of
 * its pinyin (or "#"), and posts a message whose handler sorts the list with PinyinComparators and
 * binds an AddressList_Adapter. The side bar jumps the ListView to the first row of a touched
 * letter, and each edit of the search box re-filters, re-sorts and pushes a new list into that
 * adapter.
 */
package com.velmerio.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.SideBar;
import com.velmerio.R;
import com.velmerio.active.adapter.AddressList_Adapter;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.utils.PinyinComparators;
import com.velmerio.view.ClearEditText;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类的作用描述  加在通讯录页面
 */
public class AddressList_Activity extends Activity {

    @ViewInject(R.id.btn_title_left)
    private View btn_title_left;
    @ViewInject(R.id.list_user)
    private ListView list_user;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;
    @ViewInject(R.id.query)
    private ClearEditText query;
    @ViewInject(R.id.addresslist_sidrbar)
    private SideBar addresslist_sidrbar;
    @ViewInject(R.id.addresslist_dialog)
    private TextView addresslist_dialog;

    /**
     * Gives the pinyin of a name; used both to pick each contact's sort letter and to match pinyin
     * prefixes in the search.
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparators pinyinComparator;

    /**
     * Null until the handler message has run; the side bar listener and filterData both call into
     * it.
     */
    private AddressList_Adapter adapter;

    /**
     * After giveAddressList this refers to BaseApplication.conList itself, so every sort here
     * reorders that shared list.
     */
    private List<Contactsinfo> list;

    private Intent perIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks the injected views up in it.
        setContentView(R.layout.activity_addblacklist);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();

        perIntent = this.getIntent();

        // Created before initview because initview shows it; the handler dismisses it once the
        // adapter is bound.
        dp = new DialogProgress(this, R.style.ColaProgress);

        initview();

        list = new ArrayList<Contactsinfo>();

        // Runs after initview so characterParser is already set, which filledData needs.
        giveAddressList();

        btn_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    DialogProgress dp;

    private void initview() {
        tv_title.setText("通讯录");

        dp.show();

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparators();
        addresslist_sidrbar.setTextView(addresslist_dialog);

        //设置右侧触摸监听
        addresslist_sidrbar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // getPositionForSection returns -1 when no row carries that letter, and
                        // the list is then left where it is.
                        if (position != -1) {
                            list_user.setSelection(position);
                        }

                    }
                });

        // 根据输入框输入值的改变来过滤搜索
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    Handler handler = new Handler() {

        // Runs on the main thread after onCreate has returned; it reads the list field rather than
        // msg.obj, sorts it, builds the adapter and closes the progress dialog.
        public void handleMessage(android.os.Message msg) {
            /**根据a-z进行排序**/
            Collections.sort(list, pinyinComparator);
            adapter = new AddressList_Adapter(list, AddressList_Activity.this, AddressList_Activity.this, perIntent);
            list_user.setAdapter(adapter);
            dp.dismiss();
        }

    };

    private void giveAddressList() {
        list.clear();
        // The freshly created list is replaced by the shared application list, so the contacts and
        // sort letters shown are those objects.
        list = BaseApplication.conList;

        Message msg = Message.obtain();
        List<Contactsinfo> templist = filledData(list);
        msg.obj = templist;
        handler.sendMessage(msg);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<Contactsinfo> filterDateList = new ArrayList<Contactsinfo>();

        // An empty query restores the whole list; it is the same object as the field, so the sort
        // below reorders the field too.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Contactsinfo sortModel : list) {
                String name = sortModel.getName();
                // A contact matches if its name contains the text or its pinyin starts with it;
                // for example a name whose pinyin is "zhangsan" matches "zh" or "zhang" but not
                // "san".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 为ListView填充数据
     */
    private List<Contactsinfo> filledData(List<Contactsinfo> list) {
        List<Contactsinfo> por_s = new ArrayList<Contactsinfo>();
        for (int i = 0; i < list.size(); i++) {
            Contactsinfo message = list.get(i);

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(message.getName());
            // An empty pinyin yields "", which fails the [A-Z] test below; for example "wangwei"
            // gives "W", while a pinyin starting with a digit gives "#".
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // The contact object itself is changed, so the letter set here is what the
                // handler's sort and the side bar lookup see.
                message.setSortLetters(sortString.toUpperCase());
            } else {
                message.setSortLetters("#");
            }
            por_s.add(message);

        }
        return por_s;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session covers exactly the time
        // this screen is in front.
        MobclickAgent.onResume(AddressList_Activity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(AddressList_Activity.this);
    }
}

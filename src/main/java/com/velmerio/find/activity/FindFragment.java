/*
 * Shows the current user's counts for eight relationship categories and opens the matching screen
 * when a row is tapped. The view is inflated and wired once; later onCreateView calls reuse it
 * after detaching it from its old parent. initView shows a progress dialog and calls getdata,
 * which sends one GET request with the username. The callback, on success or failure, ends the
 * pull-to-refresh animation and dismisses the dialog, then fills the count labels from the JSON
 * when code equals 1. Pulling the scroll view down calls getdata again to refresh the numbers.
 */
package com.velmerio.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.my.activity.MyBlacklistActivity;
import com.velmerio.my.activity.MyFansActivity;
import com.velmerio.my.activity.MyFollowActivity;
import com.velmerio.my.activity.MyReijiActivity;
import com.velmerio.my.activity.RecommentdtoMyActivity;
import com.velmerio.other.activity.Her_resource_Activitys;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Pull-to-refresh wrapper around the scroll view; its refresh listener re-runs getdata.
     */
    private PullToRefreshScrollView find_fragment_pull;
    /**
     * Tappable rows, one per category; each click is routed through onClick by view id.
     */
    private RelativeLayout find_myfriend_relative,
            find_friendfriend_relative, find_myrecomm_relative,
            find_mydear_relative, find_mysoon_relative,
            find_myatten_relative, find_myfans_relative,
            find_myblack_relative;
    /**
     * Count labels, each filled from one integer field of the response's data object.
     */
    private TextView find_myfriend_nume, find_friendfriend_nume,
            find_myrecomm_nume, find_mydear_nume, find_mysoon_nume,
            find_myatten_nume, find_myfans_nume, find_myblack_nume;
    /**
     * Progress dialog created and shown once in initView, then dismissed in both request
     * callbacks.
     */
    private DialogProgress dp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView outlives view destruction, so the fragment keeps its inflated layout and the
        // counts already shown. The else branch removes it from its previous parent because a View
        // cannot be added to a second parent while still attached to the first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.find_fragment, null);
            initView(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initView(View view) {
        dp = new DialogProgress(getActivity(), R.style.ColaProgress);
        dp.show();
        find_fragment_pull = (PullToRefreshScrollView) view
                .findViewById(R.id.find_fragment_pull);
        find_myfriend_relative = (RelativeLayout) view
                .findViewById(R.id.find_myfriend_relative);
        find_friendfriend_relative = (RelativeLayout) view
                .findViewById(R.id.find_friendfriend_relative);
        find_myrecomm_relative = (RelativeLayout) view
                .findViewById(R.id.find_myrecomm_relative);
        find_mydear_relative = (RelativeLayout) view
                .findViewById(R.id.find_mydear_relative);
        find_mysoon_relative = (RelativeLayout) view
                .findViewById(R.id.find_mysoon_relative);
        find_myatten_relative = (RelativeLayout) view
                .findViewById(R.id.find_myatten_relative);
        find_myfans_relative = (RelativeLayout) view
                .findViewById(R.id.find_myfans_relative);
        find_myblack_relative = (RelativeLayout) view
                .findViewById(R.id.find_myblack_relative);
        find_myfriend_nume = (TextView) view
                .findViewById(R.id.find_myfriend_nume);
        find_friendfriend_nume = (TextView) view
                .findViewById(R.id.find_friendfriend_nume);
        find_myrecomm_nume = (TextView) view
                .findViewById(R.id.find_myrecomm_nume);
        find_mydear_nume = (TextView) view
                .findViewById(R.id.find_mydear_nume);
        find_mysoon_nume = (TextView) view.findViewById(R.id.find_mysoon_nume);
        find_myatten_nume = (TextView) view
                .findViewById(R.id.find_myatten_nume);
        find_myfans_nume = (TextView) view.findViewById(R.id.find_myfans_nume);
        find_myblack_nume = (TextView) view
                .findViewById(R.id.find_myblack_nume);
        // Fired before the listeners below are attached; the response arrives asynchronously, and
        // every view it writes to was already looked up above.
        getdata();

        find_myfriend_relative.setOnClickListener(this);
        find_friendfriend_relative.setOnClickListener(this);
        find_myrecomm_relative.setOnClickListener(this);
        find_mydear_relative.setOnClickListener(this);
        find_mysoon_relative.setOnClickListener(this);
        find_myatten_relative.setOnClickListener(this);
        find_myfans_relative.setOnClickListener(this);
        find_myblack_relative.setOnClickListener(this);

        find_fragment_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getdata();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one activity. The recommended-resources row passes the current
        // username under the "username" extra; the others start with no extras.
        switch (v.getId()) {
            case R.id.find_myfriend_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        MyFreind_Activity.class));
                break;
            case R.id.find_friendfriend_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        FriendOfFriendActivity.class));
                break;
            case R.id.find_myrecomm_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        Her_resource_Activitys.class).putExtra("username", UIUtils.getUsername()));
                break;
            case R.id.find_mydear_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        RecommentdtoMyActivity.class));
                break;
            case R.id.find_mysoon_relative:
                Intent footintent = new Intent(UIUtils.getContext(),
                        MyReijiActivity.class);
                startActivity(footintent);
                break;
            case R.id.find_myatten_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        MyFollowActivity.class));
                break;
            case R.id.find_myfans_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        MyFansActivity.class));
                break;

            case R.id.find_myblack_relative:
                startActivity(new Intent(UIUtils.getContext(),
                        MyBlacklistActivity.class));
                break;

        }

    }

    /**
     * Fetches the counts for UIUtils.getUsername() and writes them into the eight labels; called
     * from initView and from the pull-down refresh listener.
     */
    public void getdata() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", UIUtils.getUsername());
        // The URL already carries the g, m and a query values, and the username is appended as a
        // further query parameter.
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,
                "http://api.server.example/index.php?g=api&m=UserPhoneBook&a=getmyfind", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Ending the refresh and dismissing the dialog come before parsing, so
                        // both happen even when the code is not 1 or the JSON is malformed.
                        find_fragment_pull.onRefreshComplete();
                        dp.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    arg0.result);
                            // Any code other than 1 leaves the labels showing their previous
                            // values, and no message is shown.
                            if (jsonObject.getInt("code") == 1) {
                                JSONObject data = jsonObject
                                        .getJSONObject("data");
                                // Prefixing an empty string turns the int into text, so setText
                                // receives a CharSequence and does not treat the number as a
                                // string resource id; for example, friend_num 12 shows "12".
                                find_myfriend_nume.setText(""
                                        + data.getInt("friend_num"));
                                find_friendfriend_nume.setText(""
                                        + data
                                        .getInt("friendfriend_num"));
                                find_myrecomm_nume.setText(""
                                        + data.getInt("resource_num"));
                                find_mydear_nume.setText(""
                                        + data.getInt("relation_num"));
                                find_mysoon_nume.setText(""
                                        + data.getInt("visit_num"));
                                find_myatten_nume.setText(""
                                        + data.getInt("focus_num"));
                                find_myfans_nume.setText(""
                                        + data.getInt("fans_num"));
                                find_myblack_nume.setText(""
                                        + data.getInt("black_num"));

                            }

                        } catch (JSONException e) {
                            // A missing key or a non-integer value throws partway through, leaving
                            // the earlier labels updated and the later ones unchanged.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the refresh spinner and dialog are also cleared so the screen
                        // is not left waiting, then a toast says the connection timed out and asks
                        // the user to check the network.
                        find_fragment_pull.onRefreshComplete();
                        dp.dismiss();
                        UIUtils.MakeText("与服务器连接超时，请检查网络");

                    }
                });

    }
}

/*
 * Gives each subclass fragment a LoadingPage whose load and loading-view hooks call back into the
 * subclass's abstract onLoad and loadingView. onCreateView builds that page, calls show(), and
 * then returns the subclass's onCreateSuccessedView. check turns a loaded object into the
 * ResultState that onLoad returns.
 */
package com.velmerio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmerio.utils.UIUtils;
import com.velmerio.view.LoadingPage;
import com.velmerio.view.LoadingPage.ResultState;

import java.util.List;

/**
 * 所有fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    public LoadingPage loadingPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // Built from UIUtils.getContext() rather than the host activity. The anonymous subclass
        // forwards both hooks to this fragment, so subclasses implement them here.
        loadingPage = new LoadingPage(UIUtils.getContext()) {
        	
            @Override
			public ResultState onLoad() {
				 return BaseFragment.this.onLoad();
			}

			@Override
			public View loadingView() {
				return BaseFragment.this.loadingView();
			}
        };
        show();//先显示
        return onCreateSuccessedView();
    }
    
    public void show(){
        //调用show方法，显示正确的视图
        if (loadingPage != null) {
		    loadingPage.show();
        }
    }
 
    
    public abstract ResultState onLoad();

    public abstract View loadingView();
    
    public abstract View onCreateSuccessedView();


    /**
     * Null or a non-List gives STATE_ERROR, an empty List gives STATE_EMPTY, and a non-empty List
     * gives STATE_SUCCESSED. For example, check(new ArrayList()) returns STATE_EMPTY.
     */
    public ResultState check(Object obj){
        if(obj!=null){
            if(obj instanceof List){
                List list = (List) obj;
                if(list.size()==0){
                    return ResultState.STATE_EMPTY;
                }else if(list.size()>0){
                    return ResultState.STATE_SUCCESSED;
                }
            }
        }
        return ResultState.STATE_ERROR;
    }
}

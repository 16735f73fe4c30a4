/*
 * Turns a list of person entries into list rows, recycling row views through a ViewHolder kept in
 * each view's tag. The type given at construction picks one of two row modes. Each row is then
 * filled from its entry: a photo loaded asynchronously by the image loader, the name colored by
 * gender, age, location and a one-character relationship-status badge.
 */
package com.velmerio.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.MyFriendEntity;
import com.velmerio.utils.BaseTools;
import com.velmerio.view.CircleView;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter{

	public Context context;
	public List<MyFriendEntity> list;
	/**
	 * getView treats only the value 1 as the contact-list mode; any other value renders the friend
	 * mode.
	 */
	public int type; // 0,好友 ,1手机联系人
	
	
	public MyFriendAdapter(Context context,List<MyFriendEntity> list,int type){
		this.context=context;
		this.list=list;
		this.type=type;
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view asks for no items.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int posion) {
		return list.get(posion);
	}

	@Override
	public long getItemId(int posion) {
		// Row ids are just positions, so an id identifies a place in the list, not a particular
		// entry.
		return posion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only for a new row; a recycled view already carries its holder in
		// the tag, which skips every findViewById lookup.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_friend, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		 MyFriendEntity entity =list.get(position);
		 // In contact-list mode, an entry whose content is 0 shows the text view and hides the
		 // detail block, and any other content value does the reverse; the label puts the real
		 // name after a fixed prefix.
		 if(type==1){ //type=1为通讯录匹配
			 if(entity.getContent()==0){
				 holder.item_myfriend_text.setVisibility(View.VISIBLE);
				 holder.item_myfriend_linear.setVisibility(View.GONE);
			 }else{
				 holder.item_myfriend_text.setVisibility(View.GONE);
				 holder.item_myfriend_linear.setVisibility(View.VISIBLE);
			 }
			 holder.item_myfriend_locaname.setText("通讯录联系人 "+entity.getRealname());
		 }else{
			 // Friend mode always shows the detail block and labels the row with the relation
			 // count, so a count of 3 gives the prefix followed by "3人".
			 holder.item_myfriend_text.setVisibility(View.GONE);
			 holder.item_myfriend_linear.setVisibility(View.VISIBLE);
			 holder.item_myfriend_locaname.setText("亲友团"+entity.getRelation_num()+"人");
		 }
         
         // The photo value is appended to a fixed upload base address and loaded by the shared
         // ImageLoader into the round image view, using the header display options from BaseTools.
         ImageLoader.getInstance().displayImage("http://uploads.example/uploads/"+
        		 entity.getPhoto(), holder.item_myfriend_photo,BaseTools.getHeardOptions());
         holder.item_myfriend_name.setText(entity.getNickname());
         
         // Gender "1" and "2" each set a name color, the background of the gender block and which
         // of the two gender icons is visible.
         if(entity.getGender().equals("1")){
        	 holder.item_myfriend_name.setTextColor(Color.parseColor("#4AC2CD"));
        	 holder.item_myfriend_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);;
       		 holder.item_myfriend_woman.setVisibility(View.GONE);
       		 holder.item_myfriend_man.setVisibility(View.VISIBLE);
        }else if(entity.getGender().equals("2")){
        	holder.item_myfriend_name.setTextColor(Color.parseColor("#C3478A"));
        	holder.item_myfriend_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
       		holder.item_myfriend_woman.setVisibility(View.VISIBLE);
       		holder.item_myfriend_man.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the age into a String before it is passed to
        // setText.
        holder.item_myfriend_age.setText(entity.getAge()+"");
        holder.item_myfriend_province.setText(entity.getProvince());
        holder.item_myfriend_city.setText(entity.getCity());
        // Single state "0" and "1" each get their own letter and color; any other value falls to
        // the third badge.
        if(entity.getSingle_state().equals("0")){
        	holder.item_myfriend_status.setText("单");
        	holder.item_myfriend_status.setBackgroundColor(Color.parseColor("#2195c6"));
        }else if(entity.getSingle_state().equals("1")){
        	holder.item_myfriend_status.setText("非");
        	holder.item_myfriend_status.setBackgroundColor(Color.parseColor("#FF0000"));
        }else{
        	holder.item_myfriend_status.setText("密");
        	holder.item_myfriend_status.setBackgroundColor(Color.parseColor("#838383"));
        }
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so getView can reuse them; one is created per
	 * inflated view and stored as that view's tag.
	 */
	class ViewHolder{
		private XCRoundImageViewByXfermode item_myfriend_photo;
		private TextView item_myfriend_name;
		private TextView item_myfriend_text;
		private LinearLayout item_myfriend_linear;
		private ImageView item_myfriend_woman;
		private ImageView item_myfriend_man;
		private TextView item_myfriend_age;
		private TextView item_myfriend_province;
		private TextView item_myfriend_city;
		private LinearLayout item_myfriend_sex_linear;
		private TextView item_myfriend_locaname;
		private CircleView item_myfriend_status;
		public ViewHolder(View view){
			item_myfriend_photo=(XCRoundImageViewByXfermode)view.findViewById(R.id.item_myfriend_photo);
			item_myfriend_name=(TextView)view.findViewById(R.id.item_myfriend_name);
			item_myfriend_text=(TextView)view.findViewById(R.id.item_myfriend_text);
			item_myfriend_linear=(LinearLayout)view.findViewById(R.id.item_myfriend_linear);
			item_myfriend_woman=(ImageView)view.findViewById(R.id.item_myfriend_woman);
			item_myfriend_man=(ImageView)view.findViewById(R.id.item_myfriend_man);
			item_myfriend_age=(TextView)view.findViewById(R.id.item_myfriend_age);
			item_myfriend_province=(TextView)view.findViewById(R.id.item_myfriend_province);
			item_myfriend_city=(TextView)view.findViewById(R.id.item_myfriend_city);
			item_myfriend_sex_linear=(LinearLayout)view.findViewById(R.id.item_myfriend_sex_linear);
			item_myfriend_locaname=(TextView)view.findViewById(R.id.item_myfriend_locaname);
			item_myfriend_status=(CircleView)view.findViewById(R.id.item_myfriend_status);
			// Sets a starting badge color; every bind in getView then overwrites it through the
			// single-state branches.
			item_myfriend_status.setBackgroundColor(Color.parseColor("#2195c6"));
		}
		
	}
}

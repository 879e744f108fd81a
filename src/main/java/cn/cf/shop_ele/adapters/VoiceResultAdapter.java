/*
 * Lists voice recognition result strings, one per row, in a row layout whose root view is a
 * TextView.
 */
package cn.cf.shop_ele.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;

import java.util.ArrayList;

public class VoiceResultAdapter extends BaseAdapter {
	 private final LayoutInflater inflater;
     /**
      * This empty list is replaced by the constructor's argument, which is used directly.
      */
     private ArrayList<String> items = new ArrayList<String>();
     private Context context;
     public VoiceResultAdapter(Context context, ArrayList<String> results) {
             inflater = (LayoutInflater) context.getSystemService(
                             Context.LAYOUT_INFLATER_SERVICE);
             items = results;
             this.context = context;
     }

     @Override
     public int getCount() {
             return items.size();
     }

     @Override
     public Object getItem(int position) {
             return items.get(position);
     }

     @Override
     public long getItemId(int position) {
             return position;
     }

     @Override
     public View getView(int position, View view, ViewGroup parent) {
             if (view == null) {
                     // Passing parent with false gives the row the parent's layout parameters
                     // without attaching it; the list adds it itself.
                     view = inflater.inflate(ApplicationUtils.getResId("layout", "browser_voiceresult", context.getPackageName()), parent, false);
             }

             // The cast holds only while the row layout's root is a TextView.
             TextView textView = (TextView) view;

             textView.setText(items.get(position));

             return view;
     }
}

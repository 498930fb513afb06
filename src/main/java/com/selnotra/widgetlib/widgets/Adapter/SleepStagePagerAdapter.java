/*
 * Supplies ViewPager pages, one for each model in the list it is given: each page is inflated from
 * one layout, filled with that model's image, header, title and content, and added to the
 * container. The page view itself is the key object, so isViewFromObject can compare by identity
 * and destroyItem can remove it directly.
 */
package com.selnotra.widgetlib.widgets.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.model.SleepStagePagerModel;

import java.util.List;

public class SleepStagePagerAdapter extends PagerAdapter {

    private final List<SleepStagePagerModel> sleepStagePagerModels;
    private final LayoutInflater layoutInflater;

    public SleepStagePagerAdapter(Context context,List<SleepStagePagerModel> sleepStagePagerModels){

        this.sleepStagePagerModels = sleepStagePagerModels;
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        this.layoutInflater = ((Activity)context).getLayoutInflater();

    }


    @Override
    public int getCount() {
        // The list is held by reference, so its current size is read on each call.
        return sleepStagePagerModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With attachToRoot false, the container only supplies layout params; the page is attached
        // once, by addView below.
        View view = layoutInflater.inflate(R.layout.dialog_sleepstage_pager_item,container,false);
        TextView textViewDescription = (TextView)view.findViewById(R.id.txt_dialog_head);
        ImageView sleepStageImageLook = view.findViewById(R.id.sleep_stage_img);
        TextView sleepStageTitle = view.findViewById(R.id.txt_titlehead);
        TextView sleepStageContent = view.findViewById(R.id.txt_content);
        view.setTag(position);
        container.addView(view);
        SleepStagePagerModel sleepStagePagerModel = sleepStagePagerModels.get(position);
        sleepStageImageLook.setBackground(sleepStagePagerModel.getImage());
        textViewDescription.setText(sleepStagePagerModel.getHeader());
        sleepStageTitle.setText(sleepStagePagerModel.getTitle());
        sleepStageContent.setText(sleepStagePagerModel.getContent());

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

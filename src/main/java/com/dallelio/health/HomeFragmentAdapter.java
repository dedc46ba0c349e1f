/*
 * Feeds the home screen list. Position 0 shows the latest reminders, position 1 the current
 * article, and each later position one line chart. With no chart data, a single demo chart row
 * stands in and opens the check item category list when tapped. setArticle and setLineDataList
 * replace data and refresh the list.
 */
package com.dallelio.health;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.remote.Article;

import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter{

    private RemindHelper.LatestReminds latestReminds;

    //load the view and instantiate the view elements into memory
    private LayoutInflater mInflater;

    /**
     * May be null; the article row then binds as a hidden view.
     */
    private Article article;

    /**
     * setLineDataList clears and refills this list in place, so it must be mutable, and the list
     * passed to the constructor is changed along with it.
     */
    private List<LineData> lineDataList;

    private final Context context;

    public HomeFragmentAdapter(Context context,
                               RemindHelper.LatestReminds latestReminds,
                               Article article,
                               List<LineData> lineDataList) {
        mInflater = LayoutInflater.from(context);
        this.latestReminds = latestReminds;
        this.article = article;
        this.lineDataList = lineDataList;
        this.context = context;
    }

    /**
     * Replacing the article redraws the list, and position 1 rebinds with the new value.
     */
    public void setArticle(Article article) {
        this.article = article;
        notifyDataSetChanged();
    }

    public void setLineDataList(List<LineData> lineDataList){
        this.lineDataList.clear();
        // Clears and then copies, so passing the held list itself would leave it empty.
        this.lineDataList.addAll(lineDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two fixed rows plus one per chart: four charts give six rows. No chart data gives three,
        // counting the demo row.
        return CollectionUtils.isEmpty(lineDataList) ? 3 : lineDataList.size() + 2;
    }

    @Override
    public Object getItem(int i) {
        // Follows the same layout as getView: 0 is the reminders, 1 the article, and later rows
        // chart i-2. Without chart data, a fresh empty LineData is returned.
        return i == 0 ? latestReminds
                      : (i == 1 ? article
                                : (CollectionUtils.isEmpty(lineDataList) ? new LineData() : lineDataList.get(i - 2)));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(
                position, convertView, parent);

    }


    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View v;
        // The reminder, article and demo rows are inflated fresh each time; only chart rows reuse
        // convertView.
        if(position == 0){
            v = mInflater.inflate(R.layout.fragment_home_remind, parent, false);
            bindRemind(v);
        } else if (position == 1){
            v = mInflater.inflate(R.layout.fragment_home_article, parent, false);
            bindArticle(v);
        } else if(CollectionUtils.isEmpty(lineDataList)){
            v = mInflater.inflate(R.layout.demo_line_chart, parent, false);
            bindDemoLineChart(v);
        } else  {
            // A recycled view is used only if it holds a lineChart, because the recycled view may
            // be a reminder or article row.
            if(convertView == null || convertView.findViewById(R.id.lineChart) == null){
                v = mInflater.inflate(R.layout.line_chart_list_item, parent, false);
            }else {
                v = convertView;
            }
            // Chart rows start at position 2, so chart 0 is at position 2.
            LineChartUtils.bind(v, lineDataList.get(position -2));
        }
        return v;
    }

    private void bindDemoLineChart(View v) {
        LineChartUtils.bind(v, new DemoLineChartDataBuilder().build());
        v.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     // A tap on the demo chart opens the category list.
                                     context.startActivity(new Intent(context, CheckItemCategoryListActivity.class));
                                 }
                             });
    }

    private void bindRemind(View v) {
       TextView remindTimeView = (TextView) v.findViewById(R.id.remindTime);
       TextView remindsView = (TextView) v.findViewById(R.id.reminds);
       TextView addRemindAlertView = (TextView) v.findViewById(R.id.add_remind_alert);

        // With no valid reminders, only the add-reminder prompt shows.
        if(latestReminds.isInvalid()){
            addRemindAlertView.setVisibility(View.VISIBLE);
            remindsView.setVisibility(View.GONE);
            remindTimeView.setVisibility(View.GONE);

        }else {
            addRemindAlertView.setVisibility(View.GONE);
            remindsView.setVisibility(View.VISIBLE);
            remindTimeView.setVisibility(View.VISIBLE);

            remindTimeView.setText(latestReminds.remindTime.toString());
            remindsView.setText(latestReminds.getRemindListString());
        }
    }

    private void bindArticle(View v) {
        if(this.article == null){
            // The view is hidden but still returned, so the row stays in the list with nothing
            // shown.
            v.setVisibility(View.GONE);
        } else {
            ArticleBinderUtils.bind(v, this.article);
        }
    }
}

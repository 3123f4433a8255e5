/*
 * Turns a list of forecast days into fixed-width list items. Each item shows the day, the weather,
 * and its high and low in ℃, plus a bar placed inside a 100dp area. The bar's scale comes from the
 * highest and lowest degrees passed to the constructor, so every item shares it. The constructor
 * stores the caller's list without copying it, and getItemCount reads its current size.
 */
package com.branolio.cm.smweather.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branolio.cm.smweather.R;
import com.branolio.cm.smweather.bean.beanweatherone.WeatherOneBean;

import java.util.List;

/**
 * 七天预报：每天一项，温度条按 lowDegree 到 highDegree 的刻度摆放
 */
public class CompleteShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Bound by position in onBindViewHolder, so list order is display order.
     */
    private final List<WeatherOneBean.F1> days;
    /**
     * highDegree and lowDegree set the bar scale for all items, so each day's own degrees should
     * lie between them to keep its bar inside the area.
     */
    private final int highDegree, lowDegree, itemWidth;

    public CompleteShowAdapter(Activity activity, List<WeatherOneBean.F1> days, int highDegree, int lowDegree, int itemWidth) {
        this.activity = activity;
        this.days = days;
        this.highDegree = highDegree;
        this.lowDegree = lowDegree;
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.weather_item_day, parent, false);
        // With parent given and attachToRoot false, the inflated root already has layout params
        // from the parent, so only their width is overwritten and every item gets the same
        // itemWidth.
        view.getLayoutParams().width = itemWidth;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeatherOneBean.F1 day = days.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.item_day)).setText(day.getDay());
        ((TextView) view.findViewById(R.id.item_weather)).setText(day.getWeather());
        ((TextView) view.findViewById(R.id.item_high)).setText(day.getHighDegree() + "℃");
        ((TextView) view.findViewById(R.id.item_low)).setText(day.getLowDegree() + "℃");
        // 温度条区域高 100dp，每度占 100dp / (highDegree - lowDegree)
        float perDegree = 100 * activity.getResources().getDisplayMetrics().density / Math.max(1, highDegree - lowDegree);
        View bar = view.findViewById(R.id.item_bar);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
        // Example: scale 30 to 10 at density 2 gives perDegree 200 / 20 = 10px, and a day of 25 to
        // 15 gets topMargin (30 - 25) * 10 = 50 and height 10 * 10 = 100. Math.max keeps the
        // divisor at least 1 when high equals low. The int casts drop fractions, so top plus
        // height can fall short of the area by up to 2px.
        params.topMargin = (int) ((highDegree - day.getHighDegree()) * perDegree);
        params.height = (int) ((day.getHighDegree() - day.getLowDegree()) * perDegree);
        // Setting the params again makes the view lay itself out with the changed margin and
        // height.
        bar.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}

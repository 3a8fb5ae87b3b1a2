package com.jpardogo.android.listbuddies.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jpardogo.android.listbuddies.R;
import com.jpardogo.android.listbuddies.Utils.ScaleToFitWidhtHeigthTransform;
import com.jpardogo.listbuddies.lib.adapters.CircularLoopAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adapter for a looping list. Every position goes through getCircularPosition, so large positions
 * wrap back onto the data. The lists are parallel: index i in each one describes the same app.
 */
public class CircularAdapter extends CircularLoopAdapter {

    private static final String TAG = CircularAdapter.class.getSimpleName();
    private Context mContext;
    private int mRowHeight;
    private List<String> mItems = new ArrayList<String>();
    private List<String> appname = new ArrayList<String>();
    private List<String> size = new ArrayList<String>();
    private List<String> downloads = new ArrayList<String>();

    private List<String> rating = new ArrayList<String>();
    private List<String> packagename = new ArrayList<String>();
    private List<String> rank = new ArrayList<String>();

    ImageView passimage;
    Integer passpostion;

    /**
     * The lists are stored by reference, not copied, so later changes the caller makes to them
     * show up here. Every list must be at least as long as appname, because the loop length comes
     * from appname.
     */
    public CircularAdapter(Context context, int rowHeight, List<String> imagesUrl, List<String> appname, List<String> size, List<String> rating, List<String> downloads, List<String> packagename, List<String> rank) {
        mContext = context;
        mRowHeight = rowHeight;
        mItems = imagesUrl;
        // These clear() calls empty the field's initial lists, and the assignments below then
        // replace them.
        this.appname.clear();
        this.rating.clear();
        this.downloads.clear();
        this.size.clear();
        this.packagename.clear();
        this.appname = appname;
        this.downloads = downloads;
        this.size = size;
        this.rating = rating;
        this.packagename = packagename;
        this.rank = rank;
        notifyDataSetChanged();

    }

    @Override
    public String getItem(int position) {
        // Reads mItems, which updateResults never replaces, so its length can differ from appname.
        return mItems.get(getCircularPosition(position));
    }

    /**
     * Swaps in new data lists but keeps mItems. notifyDataSetChanged makes the list redraw with
     * the new values.
     */
    public void updateResults(List<String> appname, List<String> size, List<String> rating, List<String> downloads, List<String> packagename, List<String> rank) {
        this.appname = appname;
        this.downloads = downloads;
        this.size = size;
        this.rating = rating;
        this.packagename = packagename;
        this.rank = rank;
        notifyDataSetChanged();
    }

    public String getAppName(int position) {
        // appname.get(0) throws IndexOutOfBoundsException when appname is empty, even for a valid
        // position.
        String posn = appname.get(getCircularPosition(position));
        Log.e("appname inside getname", posn + " " + appname.get(0));
        return appname.get(getCircularPosition(position));
    }

    public String getDownloads(int position) {
        return downloads.get(getCircularPosition(position));
    }

    public String getRank(int position) {
        return rank.get(getCircularPosition(position));
    }

    public String getPackagename(int position) {
        return packagename.get(getCircularPosition(position));
    }

    public String getSize(int position) {
        return size.get(getCircularPosition(position));
    }

    public String getRating(int position) {
        return rating.get(getCircularPosition(position));
    }


    @Override
    protected int getCircularCount() {
        // The loop length is taken from appname alone, and the other lists are indexed with the
        // same wrapped position.
        return appname.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Random colour scheme (1..5) for this row
        int scheme = new Random().nextInt(5) +1 ;

        ViewHolder holder;
        // Reuses the holder stored on a recycled row, so the layout is not inflated and its views
        // are not looked up again.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        holder.image1.setMinimumHeight(mRowHeight);
        Log.e("index", position + " ");

        Log.e("appname inside holder", getAppName(position));

        holder.text.setText(getAppName(position).trim());
        holder.text1.setText(getDownloads(position).trim() + "  |  " + getSize(position).trim());


        if(scheme == 1){
            holder.text.setTextColor(mContext.getResources().getColor(R.color.text1_1));holder.text1.setTextColor(mContext.getResources().getColor(R.color.text2_1));
        }
        else if(scheme == 2){
            holder.text.setTextColor(mContext.getResources().getColor(R.color.text1_2));holder.text1.setTextColor(mContext.getResources().getColor(R.color.text2_2));
        }
        else if(scheme == 3){
            holder.text.setTextColor(mContext.getResources().getColor(R.color.text1_3));holder.text1.setTextColor(mContext.getResources().getColor(R.color.text2_3));
        }
        else if(scheme == 4){
            holder.text.setTextColor(mContext.getResources().getColor(R.color.text1_4));holder.text1.setTextColor(mContext.getResources().getColor(R.color.text2_4));
        }
        else if(scheme == 5){
            holder.text.setTextColor(mContext.getResources().getColor(R.color.text1_5));holder.text1.setTextColor(mContext.getResources().getColor(R.color.text2_5));
        }

        // The font is loaded from assets on every bind.
        Typeface face=Typeface.createFromAsset(mContext.getAssets(), "fonts/Verdana.ttf");
        holder.text.setTypeface(face);
        holder.text1.setTypeface(face);

        Log.e("ALL IN HOLDER", getDownloads(position) + getSize(position) + getRating(position) + getRank(position));

        // "-" means no rating. Otherwise every character except digits and dots is stripped, so
        // "4.3 stars" becomes "4.3". An empty result makes parseFloat throw NumberFormatException.
        if (getRating(position).trim().equals("-")) {
            holder.ratingbar.setRating(0);
        } else {
            String value = getRating(position).trim().replaceAll("[^\\d.]", "");
            holder.ratingbar.setRating(Float.parseFloat(value));
        }

        holder.text3.setText(getRank(position).trim());

        final boolean app_installed = appInstalledOrNot(getPackagename(position).trim());
        if (app_installed) {
            holder.image4.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
        }

        else  {
            holder.image4.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);

        }



        // Layer 2 of a RatingBar's progress drawable is the filled-star layer. SRC_ATOP tints only
        // its drawn pixels.
        LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();

        if(scheme == 1){
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_1), PorterDuff.Mode.SRC_ATOP);
            holder.image3.setImageResource(R.drawable.circle_1);
            holder.text3.setBackgroundResource(R.drawable.circle_1);
        }
        else  if(scheme == 2){
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_2), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_2);
            holder.image3.setImageResource(R.drawable.circle_2);
        }
        else  if(scheme == 3){
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_3), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_3);
            holder.image3.setImageResource(R.drawable.circle_3);
        }
        else  if(scheme == 4){
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_4), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_4);
            holder.image3.setImageResource(R.drawable.circle_4);
        }
        else  if(scheme == 5){
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_5), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_5);
            holder.image3.setImageResource(R.drawable.circle_5);
        }



        // The icon URL is built from the trimmed package name. If loading fails, the android
        // drawable is shown. The transform sizes the image to mRowHeight.
        Picasso.with(mContext)
                .load(System.getProperty("listbuddies.icon.url", "http://203.0.113.10/icons2/") + getPackagename(position).trim() + ".jpg")
                .transform(new ScaleToFitWidhtHeigthTransform(mRowHeight, true))
                .skipMemoryCache().error(R.drawable.android)
                .into(holder.image1);

        return convertView;
    }
    /**
     * Returns true when PackageManager knows the package. NameNotFoundException is treated as not
     * installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Caches the child views of one inflated item_list row.
     */
    class ViewHolder {

        ImageView image;
        ImageView image1;
        ImageView image3;
        ImageView image4;
        TextView text;
        TextView text1;
        TextView text3;
        RatingBar ratingbar;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            image1 = (ImageView) convertView.findViewById(R.id.image1);
            image3 = (ImageView) convertView.findViewById(R.id.image3);
            image4 = (ImageView) convertView.findViewById(R.id.image4);
            text = (TextView) convertView.findViewById(R.id.text);
            text1 = (TextView) convertView.findViewById(R.id.text1);
            text3 = (TextView) convertView.findViewById(R.id.text3);
            ratingbar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        }
    }

}

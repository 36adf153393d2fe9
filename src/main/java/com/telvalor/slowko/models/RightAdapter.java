/*
 * Shows the shared Team list in a RecyclerView, one row per team, each row a color block and a
 * points label.
 */
package com.telvalor.slowko.models;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalor.slowko.R;

import java.util.ArrayList;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.mViewHolder> {

    /**
     * Kept by reference, so changes to the caller's list appear after a notify call.
     */
    ArrayList<Team> dataset;

    public RightAdapter(ArrayList<Team> dataset){
        this.dataset = dataset;
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.right_team, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(mViewHolder holder, int position) {
        // Row 0 gets both views hidden, so only teams from index 1 on are shown; a team at index 2
        // with 5 points shows its color and "5 pkt". Visibility is set in both branches because
        // rows are recycled.
        if ( position > 0) {
            holder.color.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.color.setBackgroundColor(dataset.get(position).getColor());
            holder.name.setText(dataset.get(position).getPoints() + " pkt");
        } else {
            holder.color.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list rather than a crash.
        if (dataset != null)
            return dataset.size();
        return 0;
    }

    class mViewHolder extends RecyclerView.ViewHolder {

        LinearLayout color;
        TextView name;

        public mViewHolder(View itemView){
            super(itemView);
            color = (LinearLayout) itemView.findViewById(R.id.color);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}

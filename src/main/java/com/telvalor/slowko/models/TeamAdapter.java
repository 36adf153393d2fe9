/*
 * Adapter for the editable team-name list on the start screen. Each row is an EditText with its
 * own TextWatcher, which writes typed text straight into the Team at the row's current position.
 * Unnamed teams show a numbered hint. While more than two teams exist, a long press removes a team
 * and reports it through ITeamAdapter, so the owner can show its add button again.
 */
package com.telvalor.slowko.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvalor.slowko.R;
import com.telvalor.slowko.interfaces.ITeamAdapter;

import java.util.ArrayList;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.mViewHolder> {

    ArrayList<Team> dataset;
    /**
     * Taken from the parent in onCreateViewHolder and used during binding for the hint string.
     */
    private Context _context;
    ITeamAdapter iTeamAdapter;

    /**
     * Set just before each holder is built and cleared by the holder constructor after use, so
     * every row gets a freshly loaded typeface.
     */
    Typeface font;

    public TeamAdapter(ArrayList<Team> dataset, ITeamAdapter iTeamAdapter) {

        this.dataset = dataset;
        this.iTeamAdapter = iTeamAdapter;

    }


    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        _context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_team, parent, false);
        font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Cutive.ttf");
        return new mViewHolder(v, new mEditTextListener());
    }

    @Override
    public void onBindViewHolder(final mViewHolder holder, final int position) {
        // Position is updated before setText because setText fires the watcher; with a stale
        // position, a recycled row would write this team's name into another team.
        holder.listener.updatePosition(position);

        // An empty name clears leftover text from a recycled row and shows a hint numbered from 1,
        // so index 0 gets team_number filled with 1.
        if (dataset.get(position).getName().matches("")) {
            holder.name.setText("");
            String hint = _context.getString(R.string.team_number, (position + 1));
            holder.name.setHint(hint);
        } else {
            holder.name.setText(dataset.get(position).getName());
        }

        // Deletion is offered only while more than two teams exist; otherwise the listener is
        // removed so a recycled row cannot keep an old one.
        if (dataset.size() > 2) {
            holder.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // notifyDataSetChanged rebinds every row, giving each watcher and long-click
                    // listener its new position.
                    dataset.remove(position);
                    notifyDataSetChanged();
                    iTeamAdapter.onTeamDeleted();
                    return true;
                }
            });
        } else {
            holder.name.setOnLongClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        if (dataset != null)
            return dataset.size();
        return 0;
    }

    /**
     * One per holder; position follows whichever row the holder is currently bound to.
     */
    private class mEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke and on setText during binding, so the Team name tracks the
            // field.
            dataset.get(position).setName(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class mViewHolder extends RecyclerView.ViewHolder {

        EditText name;
        public mEditTextListener listener;

        public mViewHolder(View itemView, mEditTextListener listener) {
            super(itemView);
            name = (EditText) itemView.findViewById(R.id.name_editext);
            // This inner class reads the adapter's font field, set just before this constructor
            // runs in onCreateViewHolder.
            name.setTypeface(font);
            name.setShadowLayer(1,0 ,0 , Color.BLACK);
            font = null;
            this.listener = listener;
            this.name.addTextChangedListener(listener);
        }
    }


}

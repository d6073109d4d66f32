/*
 * Feeds a list of MessengerTalk messages into a RecyclerView. Each row is inflated from
 * smartmessenger_item, which holds two sets of three TextViews, one for "my" messages and one for
 * "other" messages. Binding picks one set from the message's who value, fills it and hides the
 * other set. The adapter keeps the caller's list by reference, so after changing that list the
 * caller must notify the adapter.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MessengerTalkAdapter extends RecyclerView.Adapter<MessengerTalkAdapter.TalkAdapter> {

    private ArrayList<MessengerTalk> mList;
    LightJDoc objDoc;

    public MessengerTalkAdapter(ArrayList<MessengerTalk> mList, LightJDoc objDoc) {
        this.mList = mList;
        this.objDoc = objDoc;
    }


    @NonNull
    @Override
    public TalkAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smartmessenger_item,parent,false);
        return new TalkAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TalkAdapter holder, int position) {

        // Both branches set the visibility of all six views because holders are reused: a view
        // hidden for an earlier row would stay hidden if only one side were updated. INVISIBLE,
        // unlike GONE, keeps the hidden side's space in the layout.
        if (mList.get(position).getWho() == 0){
            holder.otherUnread.setVisibility(View.INVISIBLE);
            holder.otherChat.setVisibility(View.INVISIBLE);
            holder.otherTime.setVisibility(View.INVISIBLE);
            holder.myChatUnRead.setVisibility(View.VISIBLE);
            holder.myChat.setVisibility(View.VISIBLE);
            holder.myChatime.setVisibility(View.VISIBLE);
            holder.myChat.setText(mList.get(position).getMESSAGE());
            holder.myChatime.setText(mList.get(position).getTRANSDATE());
            // The unread marker is always the constant "1"; RECEIVEDATE and READDATE are not
            // consulted here.
            holder.myChatUnRead.setText("1");
        }
        else{
            holder.myChatUnRead.setVisibility(View.INVISIBLE);
            holder.myChat.setVisibility(View.INVISIBLE);
            holder.myChatime.setVisibility(View.INVISIBLE);
            holder.otherUnread.setVisibility(View.VISIBLE);
            holder.otherChat.setVisibility(View.VISIBLE);
            holder.otherTime.setVisibility(View.VISIBLE);
            holder.otherChat.setText(mList.get(position).getMESSAGE());
            holder.otherTime.setText(mList.get(position).getTRANSDATE());
            holder.otherUnread.setText("1");
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and never reaches
        // mList.get.
        return (mList != null) ? mList.size() : 0;
    }

    /**
     * The ViewHolder caches the six TextViews once per inflated row, so binding does no view
     * lookups.
     */
    class TalkAdapter extends RecyclerView.ViewHolder{

        TextView myChatime;
        TextView myChatUnRead;
        TextView myChat;
        TextView otherTime;
        TextView otherUnread;
        TextView otherChat;




        TalkAdapter(View view) {
            super(view);

            // Every id must exist in smartmessenger_item; a missing one leaves its field null, and
            // binding then throws.
            myChatime = view.findViewById(R.id.myChatime);
            myChatUnRead = view.findViewById(R.id.myChatUnRead);
            myChat = view.findViewById(R.id.myChat);
            otherTime = view.findViewById(R.id.otherTime);
            otherUnread = view.findViewById(R.id.otherUnread);
            otherChat = view.findViewById(R.id.otherChat);


        }
    }
}

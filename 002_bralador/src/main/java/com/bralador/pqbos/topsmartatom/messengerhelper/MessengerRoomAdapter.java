package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds MessengerRoom rows to smartmessenger_roomitem. The list is held by reference, so callers
 * must notify the adapter after changing it.
 */
public class MessengerRoomAdapter extends RecyclerView.Adapter<MessengerRoomAdapter.RoomAdapter> {

    private ArrayList<MessengerRoom> mList;
    LightJDoc objDoc;


    public MessengerRoomAdapter(ArrayList<MessengerRoom> mList, LightJDoc objDoc) {
        this.mList = mList;
        this.objDoc = objDoc;
    }


    @NonNull
    @Override
    public RoomAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smartmessenger_roomitem,parent,false);


        return new RoomAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomAdapter adapter, int position) {

        File localTargetFile;


        // An empty image string skips image loading, and a null one throws here. A missing file
        // also leaves the ImageView as it was.
        if(!mList.get(position).getimageString().isEmpty()){
            // The stored string is resolved against the current project's folder before checking
            // the file.
            String filePath = FileLib.getRealFilepath(mList.get(position).getimageString(), this.objDoc.getProjectName());
            localTargetFile = new File(filePath);
            if(localTargetFile.exists()) {

                // Storage Access Framework(SAF) 를 이용해 파일 열기
                if (FileLib.isScopedStorage(this.objDoc.getActivityCtx(), localTargetFile)) {
                    // Scoped Storage를 사용 중이면 DocumentFile 가져오기!
                    DocumentFile targetFile = FileLib.getDocumentFile(this.objDoc.getActivityCtx(), localTargetFile, true);

                    // 이미지 실제 경로를 가져와 비트맵으로 만들기
                    try {
                        // decodeFile returns null for an unreadable or non-image file, which sets
                        // an empty image. Only this branch catches exceptions.
                        Bitmap bmImage = BitmapFactory.decodeFile(targetFile.getUri().getPath());
                        adapter.room_image.setImageBitmap(bmImage);
                    } catch (Exception e) {
                        Log.e("Room", "Error on Parsing!");
                    }
                } else {
                    Bitmap bmImage = BitmapFactory.decodeFile(localTargetFile.getAbsolutePath());
                    adapter.room_image.setImageBitmap(bmImage);
                }
            }
        }


        adapter.room_name.setText(mList.get(position).getRoom_name());
        adapter.room_latest_chat.setText(mList.get(position).getRoom_latest_chat());
        adapter.chat_latest_time.setText(mList.get(position).getChat_latest_time());
        // A non-numeric or null count throws NumberFormatException. "0" or a negative value hides
        // the badge. INVISIBLE keeps the badge's space, so row layout does not shift.
        if (Integer.parseInt(mList.get(position).getRoom_unreaded_text()) > 0){
            adapter.room_unreaded_text.setText(mList.get(position).getRoom_unreaded_text());
            adapter.room_unreaded_text.setVisibility(View.VISIBLE);
        }
        else adapter.room_unreaded_text.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (mList != null) ? mList.size() : 0;
    }

    class RoomAdapter extends RecyclerView.ViewHolder{
        ImageView room_image;
        TextView room_name;
        TextView room_latest_chat;
        TextView chat_latest_time;
        TextView room_unreaded_text;


        RoomAdapter(View view) {
            super(view);

            room_image = view.findViewById(R.id.room_image);
            room_name = view.findViewById(R.id.room_name);
            room_latest_chat = view.findViewById(R.id.room_latest_chat);
            chat_latest_time = view.findViewById(R.id.chat_latest_time);
            room_unreaded_text = view.findViewById(R.id.room_unreaded_text);

        }
    }
}

/*
 * Shows a chat screen for a SmartMessenger atom and keeps its messages in a CHAT table through
 * DataService. The constructor builds the room list, binds its listeners, makes sure the table
 * exists and seeds maxNum. Tapping a room swaps the list layout for a freshly inflated room
 * layout, which loads stored messages into a text log; the back button swaps them again.
 * SendMessage posts a message to the push server and, on success, appends it to the log and
 * inserts a row numbered with maxNum, while receiveMessage decrypts a pushed payload and appends
 * it. textView, t1 and the room views stay null until the first room is opened, and the methods
 * that write to them rely on that.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.SmartMessengerAttrib;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoom;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoomAdapter;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalk;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalkAdapter;
import com.bralador.pqbos.topsmartatom.messengerhelper.RecyclerItemClickListener;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * Android lint expects custom views to offer the standard inflation constructors; this view is
 * only built in code, from a context and its atom.
 */
@SuppressLint("ViewConstructor")
public class SmartMessengerofAtom extends FrameLayout implements TouchControl, ShapeControl {
    /**
     * Root of the room list; it is removed while a room is open and added back by the room's back
     * button.
     */
    RelativeLayout chatMainLayout;
    /**
     * Root of the open room, inflated anew on every getInRoom call and removed again on back.
     */
    RelativeLayout chatMainLayout2;
    RecyclerView  m_roomRecyclerView;
    RecyclerView m_roomRecyclerView2;
    /**
     * t1 is set to the same EditText as chat_Data in getInRoom; SendMessage reads it only when the
     * input attribute yields an empty string.
     */
    EditText t1, t2, chat_Data;
    Button button;
    Button chat_Send;
    TextView title;
    TextView textView;
    TextView chat_title;
    ImageView chataddButton;
    ImageView chatbackButton;



    /**
     * Supplies the receiver, sender and input names that SendMessage resolves through
     * getAtomAttribValue.
     */
    private SmartMessengerAttrib objAttr;
    SmartMessenger objAtom;
    String[] contents;
    /**
     * Holds the last result read by readChatRoom.
     */
    JBinDataTable dataTable;
    /**
     * Highest message number known so far; SendMessage raises it by one before using it as msgNum
     * and as the 번호 of the inserted row, and createTable and checkMaxNum reset it from the table.
     */
    int maxNum = 1;

    private LightJDoc m_objDoc;

    String TAG = getClass().getName();

    private Context context;


    /**
     * setLandStyle must run before setEventListener, because the listeners are attached to
     * chataddButton and m_roomRecyclerView, which setLandStyle creates.
     */
    public SmartMessengerofAtom(Context context, SmartMessenger objAtom) {
        super(context);
        this.context = context;

        this.objAtom = objAtom;

        objAttr = (SmartMessengerAttrib) objAtom.getAttrib();

        m_objDoc = objAtom.getDocument();

        setLandStyle();

        setEventListener();

        // The anonymous listeners use objView to reach this view, since their own this is the
        // listener; they only read it when clicked, by which time it is set.
        objView = this;

        // Runs last, so the table check happens after the room list is already on screen.
        createTable();

    }


    SmartMessengerofAtom objView;

    /**
     * Rooms shown in the list; a row's position indexes this list both when opening a room and on
     * long press.
     */
    private ArrayList<MessengerRoom> mArrayList;
    private MessengerRoomAdapter mAdapter;
    private int count = -1;

    View roomListView = null;

    /**
     * Inflates the room-list layout, gives its RecyclerView a vertical LinearLayoutManager and an
     * adapter over mArrayList, and adds the list root to this view.
     */
    public void setLandStyle() {

        //채팅 방 리스트 화면 구현
        roomListView = ((LayoutInflater)objAtom.getDocument().getActivityCtx().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.smartmessenger_roomlist, null);

        m_roomRecyclerView = (RecyclerView) roomListView.findViewById(R.id.smartmessenger_main_list);

        title = (TextView) roomListView.findViewById(R.id.chattitle);
        chataddButton = (ImageView) roomListView.findViewById(R.id.chatplus);
        chatMainLayout = (RelativeLayout) roomListView.findViewById(R.id.mainChatLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        m_roomRecyclerView.setLayoutManager(linearLayoutManager);

        mArrayList = new ArrayList<>();
        mAdapter = new MessengerRoomAdapter(mArrayList, m_objDoc);
        m_roomRecyclerView.setAdapter(mAdapter);

        // Japanese locales get a Japanese title and other non-Korean locales get "Chatting"; under
        // Korean the title keeps the text from the layout.
        if (LocaleManager.getInstance().isJapaness()) {
            title.setText("おしゃべり");
        } else if(!LocaleManager.getInstance().isKorean()){
            title.setText("Chatting");
        }

        // The view found by id is added, not the inflated root itself.
        this.addView(chatMainLayout);


    }


    //채팅방 리스트 화면 이벤트바인딩
    public void setEventListener() {

        // Appends one room with fixed sample values and redraws the list; nothing is written to
        // the database.
        chataddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MessengerRoom model = new MessengerRoom("", "현재", "채팅창 앱 개발 중", "2021/03/15 14:00:00", "1");
                mArrayList.add(model);

                mAdapter.notifyDataSetChanged();
            }
        });


        // A tap opens the room at that position; a long press removes it from the list only.
        m_roomRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, m_roomRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(final View view, final int position) {


                // The clear below must stay after getInRoom: before the first room opens,
                // mArrayList2 and mAdapter2 are still null.
                objView.removeView(chatMainLayout);
                getInRoom(position);
                mArrayList2.clear(); //리스트 초기화
                mAdapter2.notifyDataSetChanged();

            }

            @Override
            public void onLongItemClick(View view, int position) {

                //Long Click Events
                if (mArrayList.get(position) != null) {
                    // Removes by index, so later rooms shift up one position and later taps open
                    // the shifted room.
                    mArrayList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }));


    }


    /**
     * Talk items of the open room; a new list and adapter replace them on each getInRoom call.
     */
    private ArrayList<MessengerTalk> mArrayList2;
    private MessengerTalkAdapter mAdapter2;

    View roomListView2 = null;

    private int count2 = -1;


    /**
     * Takes the room title from mArrayList at the given position, so the position must be inside
     * that list. Inflates the room layout, sizes its list, adds its root, binds its listeners,
     * then fills the log from the table and refreshes maxNum.
     */
    public void getInRoom(int position) {
        //채팅 방 화면 구현
        LayoutInflater inflater = ((LayoutInflater) objAtom.getDocument().getActivityCtx().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        roomListView2 = inflater.inflate(R.layout.smartmessenger_layout, null);

        m_roomRecyclerView2 = (RecyclerView) roomListView2.findViewById(R.id.chat_list);
        chat_title = roomListView2.findViewById(R.id.chat_title);
        chat_title.setText(mArrayList.get(position).getRoom_name());
        chatbackButton = (ImageView) roomListView2.findViewById(R.id.chat_backbutton);
        chat_Data = roomListView2.findViewById(R.id.chat_input);
        // From here on SendMessage can fall back to what is typed in this field.
        t1 = chat_Data;
        textView = roomListView2.findViewById(R.id.chat_log);
        chat_Send = roomListView2.findViewById(R.id.chat_send);
        chatMainLayout2 = (RelativeLayout) roomListView2.findViewById(R.id.chatRoomView);


        ConstraintLayout menuview = roomListView2.findViewById(R.id.chat_menu);
        ConstraintLayout chatlayout = roomListView2.findViewById(R.id.chat_inlayout);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        m_roomRecyclerView2.setLayoutManager(linearLayoutManager);

        ViewGroup.LayoutParams params = menuview.getLayoutParams();
        ViewGroup.LayoutParams params1 = chatlayout.getLayoutParams();

        ViewGroup.LayoutParams params2 = m_roomRecyclerView2.getLayoutParams();
        //전체 크기에서 입력창과 메뉴 높이를 뺀 만큼을 목록 높이로 사용
        params2.height =  (int) (objAtom.getRect().getHeight() * GraphicLib.s_fScale) - params1.height - params.height;

        m_roomRecyclerView2.setLayoutParams(params2);
        mArrayList2 = new ArrayList<>();
        mAdapter2 = new MessengerTalkAdapter(mArrayList2, m_objDoc);
        m_roomRecyclerView2.setAdapter(mAdapter2);


        this.addView(chatMainLayout2);

        // Needs chat_Send, chatbackButton and m_roomRecyclerView2, which are all assigned above.
        setEventRoomListener();

        // Writes into textView, so it must run after textView is looked up in the new layout.
        readChatRoom();
        checkMaxNum();

    }

    //채팅방 내부 이벤트
    public void setEventRoomListener() {

        // Appends a talk item with fixed sender, receiver and date values to the on-screen list
        // only; it does not call SendMessage, so nothing is posted or stored from this button.
        chat_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strMessage = chat_Data.getText().toString();
                MessengerTalk item = new MessengerTalk(0, 1, strMessage, "me", "other", "2020/03/14 16:30:30" , "", "");
                mArrayList2.add(item);
                mAdapter2.notifyDataSetChanged();

            }
        });

        // Swaps the room root back for the list root; the room's fields keep pointing at the
        // detached views until another room is opened.
        chatbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                objView.removeView(chatMainLayout2);
                objView.addView(chatMainLayout);

                mAdapter.notifyDataSetChanged();

            }
        });

        // Taps do nothing; a long press removes that talk item from the list only.
        m_roomRecyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(context, m_roomRecyclerView2, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(final View view, final int position) {

            }

            @Override
            public void onLongItemClick(View view, int position) {

                if (mArrayList2.get(position) != null) {
                    mArrayList2.remove(position);
                    mAdapter2.notifyDataSetChanged();
                }
            }
        }));


    }

    /**
     * Gets the database index and module key from state manager 0's login data source, then reads
     * every CHAT row and shows each row's 내용 value as a numbered line in the log.
     */
    public void readChatRoom() {
        SQLModel objSQLModel = m_objDoc.getSQLModel();
        DataSourceInfo objSourceInfo = objSQLModel.getStateManager(0).getLoginDataSourceInfo();
        int nDBIndex = objSourceInfo.getDBIndex();
        String strModuleKey = objSourceInfo.getModuleKey();

        boolean isLocal = true;
        try {
            // If the SQLModel or the local check throws, the query goes to the local database.
            objSQLModel = m_objDoc.getSQLModel();
            isLocal = objSQLModel.isLocalDB(nDBIndex);
        } catch (Exception objException) {
            Log.e(TAG, "CannotFind SQLModel & whether it is local db");
            isLocal = true;
        }

        try {
            dataTable = DataService.executeOpenX("SELECT * FROM CHAT", "103", nDBIndex, strModuleKey, isLocal);
            // On a null or empty result the log keeps the text from the layout.
            if (dataTable == null || dataTable.rowCount == 0)
                return;

            // DB의 입력된 값을 메세지 형태로 가져옴
            int nIndex1 = 0;
            // colName에서 "내용" 컬럼의 인덱스를 찾음
            for (String item : dataTable.colName) {
                // The result must contain a column named 내용; otherwise nIndex1 ends at the column
                // count and the row read below goes past the end of the array.
                if (item.equals("내용"))
                    break;
                nIndex1++;
            }

            StringBuilder stringBuilder = new StringBuilder();


            for (int i = 0 ; i < dataTable.rowCount ; i++) {
                // Each value must be a String or null; a null value is appended as the text
                // "null".
                String resultText = (String)dataTable.rowData[i][nIndex1];
                // Numbers are row positions, not 번호 values: rows "hi" and "yo" give "0 : hi\n1 :
                // yo\n".
                stringBuilder.append(i).append(" : ").append(resultText).append("\n");

            }


            textView.setText(stringBuilder);

        } catch (PQRemoteException e) {
            // On any of these four failures the stack trace is printed and the log stays
            // unchanged.
            e.printStackTrace();
        } catch (PQDataServiceException e) {
            e.printStackTrace();
        } catch (PQLocalDBException e) {
            e.printStackTrace();
        } catch (PQSessionTimeOutException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same data source lookup as readChatRoom and reads MAX(번호) from CHAT. A result of
     * "7" sets maxNum to 7, while "0", a negative number or a null result sets it to 1; text that
     * is not an integer makes parseInt throw, which the handlers below do not catch.
     */
    public void checkMaxNum() {
        SQLModel objSQLModel = m_objDoc.getSQLModel();
        DataSourceInfo objSourceInfo = objSQLModel.getStateManager(0).getLoginDataSourceInfo();
        int nDBIndex = objSourceInfo.getDBIndex();
        String strModuleKey = objSourceInfo.getModuleKey();

        boolean isLocal = true;
        try {
            objSQLModel = m_objDoc.getSQLModel();
            isLocal = objSQLModel.isLocalDB(nDBIndex);
        } catch (Exception objException) {
            Log.e(TAG, "CannotFind SQLModel & whether it is local db");
            isLocal = true;
        }

        try {

            String num = DataService.executeOpenScalarX("SELECT MAX(번호) FROM CHAT", "103", nDBIndex, strModuleKey, isLocal);

            if(num != null){
                // A value like this fills maxNum before the next send increments it.
                maxNum= Integer.parseInt(num);
                //index가 음수이면 1로 변경
                if(maxNum <= 0)
                    maxNum = 1;
            }
            else{  //테이블이 생성되어있지만 비어있다면 맥스 1로
                maxNum = 1;
            }

        } catch (PQRemoteException e) {
            e.printStackTrace();
        } catch (PQDataServiceException e) {
            e.printStackTrace();
        } catch (PQLocalDBException e) {
            e.printStackTrace();
        } catch (PQSessionTimeOutException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads MAX(번호) the same way as checkMaxNum. A number sets maxNum; a null result drops CHAT
     * and creates it again, and the catch handlers below create the table after a failed read, a
     * local database failure dropping it first.
     */
    public void createTable() {
        SQLModel objSQLModel = m_objDoc.getSQLModel();
        DataSourceInfo objSourceInfo = objSQLModel.getStateManager(0).getLoginDataSourceInfo();
        int nDBIndex = objSourceInfo.getDBIndex();
        String strModuleKey = objSourceInfo.getModuleKey();

        boolean isLocal = true;
        try {
            objSQLModel = m_objDoc.getSQLModel();
            isLocal = objSQLModel.isLocalDB(nDBIndex);
        } catch (Exception objException) {
            Log.e(TAG, "CannotFind SQLModel & whether it is local db");
            isLocal = true;
        }

        try {

            // The same query as checkMaxNum, with "100" passed as the code instead of "103".
            String num = DataService.executeOpenScalarX("SELECT MAX(번호) FROM CHAT", "100", nDBIndex, strModuleKey, isLocal);

            if(num != null){
                maxNum= Integer.parseInt(num);
                //index가 음수이면 1로 변경
                if(maxNum <= 0)
                    maxNum = 1;
            }
            else{  //최대값이 없으면 테이블을 다시 만듬

                try {
                    // A failed drop, for example when there is no table, is only logged, so the
                    // create below still runs.
                    DataService.executeSQL("DROP TABLE CHAT","100",nDBIndex,strModuleKey, isLocal);
                } catch (Exception objException) {
                    Log.e(TAG, "NO Such Table");
                }

                try {
                    // Five columns, and the INSERT in SendMessage fills them in this order; a
                    // failed create is only logged.
                    DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)","100",nDBIndex,strModuleKey, isLocal);
                } catch (Exception objException) {
                    Log.e(TAG, "Failed to Create Table");
                }

            }

        } catch (PQRemoteException e) {
            // After a remote failure the table is created without a drop.
            e.printStackTrace();

            try {
                DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)","100",nDBIndex,strModuleKey, isLocal);
            } catch (Exception objException) {
                Log.e(TAG, "Failed to Create Table");
            }

        } catch (PQDataServiceException e) {
            // After a data service failure the table is created without a drop.
            e.printStackTrace();

            try {
                DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)","100",nDBIndex,strModuleKey, isLocal);
            } catch (Exception objException) {
                Log.e(TAG, "Failed to Create Table");
            }

        } catch (PQLocalDBException e) {
            // Only a local database failure drops the table before creating it again.
            e.printStackTrace();
            try {
                DataService.executeSQL("DROP TABLE CHAT","100",nDBIndex,strModuleKey, isLocal);
            } catch (Exception objException) {
                Log.e(TAG, "NO Such Table");
            }

            try {
                DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)","100",nDBIndex,strModuleKey, isLocal);
            } catch (Exception objException) {
                Log.e(TAG, "Failed to Create Table");
            }

        } catch (PQSessionTimeOutException e) {
            // After a session timeout the table is created without a drop.
            e.printStackTrace();

            try {
                DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)","100",nDBIndex,strModuleKey, isLocal);
            } catch (Exception objException) {
                Log.e(TAG, "Failed to Create Table");
            }

        }
    }

    /**
     * Encrypts with AES128Cipher and returns an empty string if any listed exception is thrown.
     */
    public String messageEncode(String message) {

        String messageEncode = "";
        try {
            messageEncode = AES128Cipher.AES_Encrypt(message);

            if (messageEncode.endsWith("\n")) {
                // Cuts at the first line break, not only the final one, so any text after an
                // earlier break is dropped as well.
                messageEncode = messageEncode.substring(0, messageEncode.indexOf("\n"));
            }
        } catch (UnsupportedEncodingException e) {
            Log.e( TAG, "error on Ciper");
        } catch (NoSuchAlgorithmException e) {
            Log.e( TAG, "error on Ciper");
        } catch (NoSuchPaddingException e) {
            Log.e( TAG, "error on Ciper");
        } catch (InvalidKeyException e) {
            Log.e( TAG, "error on Ciper");
        } catch (IllegalBlockSizeException e) {
            Log.e( TAG, "error on Ciper");
        } catch (BadPaddingException e) {
            Log.e( TAG, "error on Ciper");
        }
        return messageEncode;
    }

    /**
     * Decrypts with AES128Cipher and returns an empty string if any listed exception is thrown.
     */
    public String messageDecode(String message) {

        String messageDecode = "";
        try {

            messageDecode = AES128Cipher.AES_Decrypt(message);

        } catch (NoSuchAlgorithmException e) {
            Log.e( TAG, "error on Ciper");
        } catch (NoSuchPaddingException e) {
            Log.e( TAG, "error on Ciper");
        } catch (InvalidKeyException e) {
            Log.e( TAG, "error on Ciper");
        } catch (IllegalBlockSizeException e) {
            Log.e( TAG, "error on Ciper");
        } catch (BadPaddingException e) {
            Log.e( TAG, "error on Ciper");
        } catch (IOException e) {
            Log.e( TAG, "error on Ciper");
        }

        return messageDecode;
    }

    /**
     * Expects the payload SendMessage builds, a name then "<|>" then the encrypted text, and shows
     * the decrypted part as a received message.
     */
    public void receiveMessage(String msg) {

        try {

            int nBasePoi;
            String sourceMsg;
            try {
                // Example: "chat1<|>ABC" gives index 5 and keeps "ABC"; without "<|>" the index is
                // -1 and only the first two characters are cut off.
                nBasePoi = msg.lastIndexOf("<|>");
                sourceMsg = msg.substring(nBasePoi + "<|>".length());
                Log.e(TAG, sourceMsg);
                sourceMsg = messageDecode(sourceMsg);

                // An empty string from a failed decryption is still appended as a received line.
                inValidateMsg(1, sourceMsg);

            } catch (Exception objException) {
                // Any failure in the split, decryption or display, including a null msg, is
                // printed here.
                objException.printStackTrace();
            }

        } catch (Exception objException) {
            MessageDialog.showAlertDialog(context, objAtom.getVarName(), "수신 실패");
        }

    }

    /**
     * Builds the app and project names, resolves receiver, sender and input, posts the encrypted
     * text to the push server and, on success, shows and stores the message.
     */
    public void SendMessage(int type) {

        String strAppName = "";
        String strPJTName = "";
        // The context must be a MapModelActivity, or this cast throws ClassCastException.
        String intent = ((MapModelActivity) context).getIntent().getStringExtra("_BKMODELNAME");
        if (intent != null && intent.contains("modelexecutor")) {
            // Example: "x/modelexecutor.a.b.app_P1/y" is cut to "a.b.app_P1" and then to "app_P1";
            // splitting on "_" gives the project name "P1". A "/" must follow the first "." after
            // "modelexecutor", or the substring throws.
            strAppName = intent.substring(intent.indexOf("modelexecutor"));
            strAppName = strAppName.substring(strAppName.indexOf(".") + 1, strAppName.indexOf("/"));
            strAppName = strAppName.replace("/", "");
            int nIndex = strAppName.lastIndexOf(".");
            strAppName = strAppName.substring(nIndex + 1);
            String[] strArray = strAppName.split("_");
            if (strArray.length == 2) {
                strPJTName = strArray[1];
            }
        } else {
            // Without that intent extra, the last segment of the package name is used:
            // "a.b.app_P1" gives "app_P1" and the project name "P1". Any other number of "_" parts
            // leaves the project name empty.
            String packageName = context.getPackageName();
            int nIndex = packageName.lastIndexOf(".");
            strAppName = packageName.substring(nIndex + 1);
            String[] strArray = strAppName.split("_");
            if (strArray.length == 2) {
                strPJTName = strArray[1];
            }
        }

        String strReceiver = getAtomAttribValue(objAttr.getStrReceiver());
        String strSender = getAtomAttribValue(objAttr.getStrSender());
        String strAppName1 = getAtomAttribValue(strAppName);
        String strPJTName1 = getAtomAttribValue(strPJTName);

        String strTitleName = getAtomAttribValue(m_objDoc.getProjectName());

        String strInput = getAtomAttribValue(objAttr.getStrInput());

        //전화번호에 국가번호 접두사 붙임
        if (!StringLib.isEmpty(strReceiver)) {
            if (LocaleManager.getInstance().isKorean()) {
                strReceiver = "82" + strReceiver;
                strSender = "82" + strSender;
            } else if (LocaleManager.getInstance().isJapaness()) {
                strReceiver = "81" + strReceiver;
                strSender = "81" + strSender;
            }
        }

        // Before any room has opened t1 is null, and the attribute's value is sent even when it is
        // empty.
        if (strInput.isEmpty() && t1 != null) {
            strInput = t1.getText().toString();
        }

        JSONObject jsonObject = new JSONObject();

        // Incremented before the post, so a failed post still uses up a number: with maxNum at 7
        // this message is number 8.
        maxNum += 1; //1씩 증가

        // Type 1 also fills the receive and read date fields; types 2 to 4 leave the object empty,
        // and the default case stops after sendDate.
        switch (type) {
            case 1:
                try {
                    jsonObject.put("roomNum", "0");
                    jsonObject.put("msgNum", maxNum);
                    jsonObject.put("msgType", "TXT");
                    jsonObject.put("content", strInput);
                    jsonObject.put("from", strSender);
                    jsonObject.put("to", strReceiver);
                    jsonObject.put("sendDate", "");
                    jsonObject.put("receiveDate", "");
                    jsonObject.put("sendReadDate", "");
                } catch (Exception e) {
                    Log.e(TAG, "Error on Creating Json Object");

                }
                break;

            case 2:
                break;

            case 3:
                break;

            case 4:
                break;

            default:
                try {
                    jsonObject.put("roomNum", "0");
                    jsonObject.put("msgNum", maxNum);
                    jsonObject.put("msgType", "TXT");
                    jsonObject.put("content", strInput);
                    jsonObject.put("from", strSender);
                    jsonObject.put("to", strReceiver);
                    jsonObject.put("sendDate", "");
                } catch (Exception e) {
                    Log.e(TAG, "Error on Creating Json Object");
                }
                break;
        }
        String strOut = strReceiver;

        // receiveMessage splits this on the last "<|>", so the part after the separator is the
        // encrypted text.
        String msgencode = objAtom.getVarName() +"<|>"+ messageEncode(strInput);

        //메세지 전송하는코드
        String result = HttpLib.executeHttpPost(m_objDoc.getEnvironmentInfo().getPushServerAddress() + "/LicenseServer/pushapp.do",
                String.format("receivcer=%s&packagename=%s&productcode=%s&title=%s&projectname=%s&message=%s&parameter=%s" +
                                "&fcm=Y&type=ios&messagetype=1",
                        encode(strOut), encode(strAppName1), encode(strPJTName1), encode(strTitleName), encode(strTitleName),
                        encode("메세지가 전송 되었습니다."), encode(msgencode)));


        //결과가 Y일 경우 성공 처리
        if (result.equals("Y")) {

            // The form goes to the push server's /LicenseServer/pushapp.do with every value
            // URL-encoded. Only the exact reply "Y" counts as success; any other reply is shown as
            // a toast and nothing is stored.
            inValidateMsg(0, strInput);

            try {
                // Single quotes are doubled, so "it's" is stored as 'it''s'; 전달주체 is 0 for
                // messages sent from here.
                String strSql = String.format("INSERT INTO  CHAT(번호, 전달자, 대상, 내용," +
                                "전달주체) VALUES(%s, '%s', '%s', '%s', %s)",
                        maxNum, strSender.replace("'", "''"), strReceiver.replace("'", "''"), strInput.replace("'", "''"), 0);

                // The same data source lookup as readChatRoom, repeated here for the insert.
                SQLModel objSQLModel = m_objDoc.getSQLModel();
                DataSourceInfo objSourceInfo = objSQLModel.getStateManager(0).getLoginDataSourceInfo();
                int nDBIndex = objSourceInfo.getDBIndex();
                String strModuleKey = objSourceInfo.getModuleKey();

                boolean isLocal = true;
                try {
                    objSQLModel = m_objDoc.getSQLModel();
                    isLocal = objSQLModel.isLocalDB(nDBIndex);
                } catch (Exception objException) {
                    Log.e(TAG, "CannotFind SQLModel & whether it is local db");
                    isLocal = true;
                }

                try {
                    // A failed insert is only printed, and the line already appended to the log
                    // stays.
                    DataService.executeSQL(strSql, "102", nDBIndex, strModuleKey, isLocal);
                } catch (PQRemoteException e) {
                    e.printStackTrace();
                } catch (PQDataServiceException e) {
                    e.printStackTrace();
                } catch (PQLocalDBException e) {
                    e.printStackTrace();
                } catch (PQSessionTimeOutException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }

        } else {
            // 실패하는 경우 토스트메세지
            Toast.makeText(m_objDoc.getActivityCtx(), result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A sendstate of 0 appends the line as sent and any other value as received. Example: a log of
     * "A" and a sent "hi" give "A\nSender : hi".
     */
    public void inValidateMsg(int sendstate, String sourceMsg){
        // No room open yet: the room shows the stored messages when it opens.
        if (textView == null)
            return;

        // Rebuilds the whole log text and appends one line.
        StringBuilder stringBuilder = new StringBuilder();

        //보낸내용
        if(sendstate == 0) {

            stringBuilder.append(textView.getText().toString()).append("\n").append("Sender : ").append(sourceMsg);
        } else { //받은 내용

            stringBuilder.append(textView.getText().toString()).append("\n").append("Gender : ").append(sourceMsg);
        }


        textView.setText(stringBuilder);
        textView.invalidate();

    }

    // A value of the relay's form body
    private static String encode(String strValue) {
        // Uses UTF-8 form encoding, so a space becomes "+"; the raw value is returned only if the
        // charset is rejected.
        try {
            return java.net.URLEncoder.encode(strValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return strValue;
        }
    }

    /**
     * If the name belongs to an Input atom in the document, that atom's current value is returned;
     * any other string, such as a literal phone number, comes back unchanged.
     */
    public String getAtomAttribValue(String strAtomName) {
        String strValue = strAtomName;
        Atom objAtom = m_objDoc.getAtomByVarName(strAtomName);
        if (objAtom != null && objAtom.isKindOf(Input.class)) {
            strValue = objAtom.getValue();
        }
        return strValue;
    }

    /**
     * The scroll position is fixed at column 0 and row 0, and setScrollPosition ignores its
     * arguments.
     */
    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public void setScrollPosition(int col, int row) {

    }

    /**
     * Reports no value, and setValue below ignores what it is given.
     */
    @Override
    public String getValue() {
         return null;
    }

    @Override
    public void setValue(String value) {

    }

    /**
     * Drawing, background and keyboard requests are accepted and do nothing.
     */
    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public void hideSoftInputWindow() {

    }


}

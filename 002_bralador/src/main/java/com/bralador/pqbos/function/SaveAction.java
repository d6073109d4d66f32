/*
 * Builds the SQL statements that save or delete one frame's data and sends them as a single
 * transaction, either to a local database or to a remote data service. save and scrollSave collect
 * queries from the DefaultKeyGroup atoms: single-value atoms go through extractSaveQuery, scroll
 * row lists through extractScrollSaveQuery, and grid changes through extractGridTransaction. Any
 * queries stashed from a parent frame are appended, and the list is handed to
 * executeTransactionEx. delete does the same with delete queries, in reverse group order. The
 * fields m_nDBIndex, m_objKeyFieldAtom and m_strModelUID are set during extraction and read during
 * execution, so an extract step must run first. executeTransactionEx opens a remote session when
 * needed, can run the first query as a key check and rebuild the list when a different key comes
 * back, then sends the rest; after a successful save, saveEnding stores attached media.
 */
package com.bralador.pqbos.function;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.atom.GridExAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 한프레임에서 SAVE 시점에 따른 CRUD 쿼리를 생성하여 반환하는 클래스
 */
public class SaveAction extends DefaultAction
{
    /**
     * Session UID from executeModelInit, fetched only for a remote database and reused across
     * saves until it is set back to null on session timeout.
     */
    private String m_strModelUID = null; /*<! 모델 UID */
    /**
     * Database index chosen during extraction: from group 0, from the first insert-type scroll
     * group that finds the list empty, or from the grid when there are no groups. It decides local
     * versus remote and picks the module key.
     */
    private int m_nDBIndex;
    /**
     * Filled by saveParentQuery or applyParentSaveQuery, and used up once by save or scrollSave,
     * which append it, clear it and null it.
     */
    private ArrayList<String> m_alParentSaveQuery = null; /*<! 자식화면이 전송 할 내용을 저장하는 변수 */
    /**
     * Group count from the last extraction, kept from an earlier run when the group list is null;
     * extractGridTransaction reads zero as "take the DB index from the grid".
     */
    private int m_nGroupSize;
    private String m_strProjectCode       = "";
    private String m_strServerUrl         = "";
    /**
     * Atom that holds the record key. Each save or delete resets it to null; when it is set and
     * auto-increase, executeTransactionEx treats the first query as the key query and does not
     * resend it.
     */
    private Atom m_objKeyFieldAtom;
    private EnvironmentInfo m_environmentInfo;

    /**
     * @brief Atom 별 onFinalUpdate 작업에 의해 쌓인 query 리스트를 가져와 저장시키는 Action
     * @details DefaultKeyGroup으로 UpdateGroup 구분을 해줌
     */
    public SaveAction(LightJDoc objDoc, ArrayList<DefaultKeyGroup> alDefaultKeyGroup,
                      ArrayList<Atom> alEndingAtomList)
    {
        super(objDoc, objDoc.getSQLModel());
        // The group list and ending-atom list are kept by reference, so later changes to these
        // lists by the caller are seen at save time.
        m_alDefaultKeyGroup  = alDefaultKeyGroup;
        m_alEndingAtomList = alEndingAtomList;

        // Project code and server URL are copied once here; the port and SSL flag are read from
        // m_environmentInfo each time a MobileService is built.
        m_strProjectCode        = m_objDoc.getEnvironmentInfo().getProjectCode();
        m_strServerUrl          = m_objDoc.getEnvironmentInfo().getServerUrl();
        m_environmentInfo    = m_objDoc.getEnvironmentInfo();
    }

    /**
     * @param alDefaultKeyGroup set new protocol
     * @brief 설정된 키를 셋팅해주는 함수
     */
    public void setDefaultKeyGroup(ArrayList<DefaultKeyGroup> alDefaultKeyGroup)
    {
        // Takes effect at the next extraction; queries already collected or stashed are not
        // rebuilt.
        m_alDefaultKeyGroup = alDefaultKeyGroup;
    }

    /**
     * @param bAfterSaveInfo after save script running flag
     * @param objMan 현재 액션을 사용중인 ActionManager
     * @brief message handling implement
     */
    public void handlerSave(final boolean bAfterSaveInfo, final ActionManager objMan)
    {
        // The progress bar is shown first, and the save runs from a posted Runnable, so the UI can
        // draw it before save() blocks the thread.
        ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());

        // Handler() binds to the calling thread's Looper, so handlerSave must be called on a
        // Looper thread; the save then runs on that same thread after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int nResult = save();

                // Result codes follow save(): 1 lets the ActionManager continue its after-save
                // handling with the given flag.
                if (1 == nResult) { // 저장성공
                    objMan.handlerSaveResult(bAfterSaveInfo);
                }
                else if (2 == nResult) {// 세션 타임 아웃
                    m_strModelUID = null; // the next save opens a new session
                    // LOGIN_AGAIN tells the document's listeners to re-authenticate.
                    m_objDoc.fireModelEvent(new ModelEvent(SaveAction.this, ModelEventType.LOGIN_AGAIN));
                }
                else { // 저장 오류
                    // Reached for result 0, which is any failure other than a session timeout.
                    String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_2).toString();
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsg,
                            Toast.LENGTH_LONG).show();
                }

                // Runs after each of the three result branches, so the bar is removed whatever
                // save() returned.
                ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
            }
        }, 100);
    }

    /**
     * @brief 저장하는 동작을 수행하는함수
     * @return 성공시 1, 실패시 0, 세션타임아웃 2
     */
    public int save()
    {
        // Cleared so a key atom from an earlier save cannot drive this run's key check; extraction
        // sets it again when needed.
        m_objKeyFieldAtom = null;

        ArrayList<String> alQueryStringList = new ArrayList<String> ();
        // The frame's own queries come first and parent queries after them, which keeps the key
        // query at index 0 for executeTransactionEx.
        extractTransactionEx(alQueryStringList);
        // Parent queries are sent only once: after being appended they are cleared and the field
        // is nulled.
        if(m_alParentSaveQuery!=null)
        {
        	for(int i=0; i<m_alParentSaveQuery.size(); i++)
        		alQueryStringList.add(m_alParentSaveQuery.get(i));
        	m_alParentSaveQuery.clear();
        	m_alParentSaveQuery=null;
        }      
        
        boolean bIsSaveSuccess;
        try {
            // Only PQSessionTimeOutException escapes executeTransactionEx; every other failure
            // comes back as false and maps to 0.
            bIsSaveSuccess = executeTransactionEx(alQueryStringList);
            // Attachments are stored only after the row statements succeeded.
            if (bIsSaveSuccess)
                saveEnding();
        } catch (PQSessionTimeOutException e) {
            return 2;
        }
        return bIsSaveSuccess == false ? 0 : 1;
    }

    /**
     * @brief 스크롤 데이터를 포함하는 저장동작위한 함수
     * @return 성공시 1, 실패시 0, 세션타임아웃 2
     */
    public int scrollSave()
    {
        // Unlike save, only groups whose atom is bound to a scroll contribute; non-scroll groups
        // add no query here.
        m_objKeyFieldAtom = null;
        ArrayList<String> alQueryStringList = new ArrayList<String> ();

        // 각 그룹을 서치하며 SaveQuery를 모은다.
        if (m_alDefaultKeyGroup != null) {
            m_nGroupSize = m_alDefaultKeyGroup.size();
            for (int i = 0; i < m_nGroupSize; ++i) {
                DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(i);
                // The group's own position i is passed to getAutoLoadAtom.
                Atom objAtom = objGroup.getAutoLoadAtom(i);

                // && binds tighter than ||, so a group is skipped when its atom is null, or when
                // it is an Input not marked as a save field; non-Input atoms are never skipped by
                // the second test.
                if (objAtom == null || objAtom.isClassOf(Input.class)
                        && ((InputAttrib) objAtom.getAttrib()).isSaveField() == false)
                    continue;

                if (objAtom.getScrollAtom() != null) {
                    int nSaveType = objGroup.getSaveType();
                    // DB index and key atom come from the first insert-type group (save type 0)
                    // that finds the list still empty. Example: if group 0 is an update scroll
                    // with no changed rows, the list stays empty and an insert scroll in group 1
                    // sets them.
                    if (alQueryStringList.size() == 0 && nSaveType == 0) {
                        m_nDBIndex = objAtom.getDBIndex();

                        if(objAtom.isClassOf(Input.class) && ((InputAttrib)objAtom.getAttrib()).getAutoIncrease())
                            m_objKeyFieldAtom = objAtom;
                    }

                    extractScrollSaveQuery(objAtom.getScrollAtom(), alQueryStringList);
                }
            }
        }

        // Grid queries are added after the scroll queries and before parent queries;
        // extractGridTransaction reads m_nGroupSize set above.
        this.extractGridTransaction(alQueryStringList);
        
        if(m_alParentSaveQuery!=null)
        {
        	for(int i=0; i<m_alParentSaveQuery.size(); i++)
        		alQueryStringList.add(m_alParentSaveQuery.get(i));
        	m_alParentSaveQuery.clear();
        	m_alParentSaveQuery=null;
        }

        boolean bIsSaveSuccess;
        try {
            bIsSaveSuccess = executeTransactionEx(alQueryStringList);
            if (bIsSaveSuccess)
                saveEnding();
        } catch (PQSessionTimeOutException e) {
            return 2;
        }
        return bIsSaveSuccess == false ? 0 : 1;
    }

    /**
     * @param alQueryStringList 쿼리를 담아갈 리스트
     * @brief onFinalUpdate Atom 의 Query 를 저장해서 작업을 수행한다.
     */
    protected void extractTransactionEx(ArrayList<String> alQueryStringList)
    {
        // With no groups, nothing is extracted, not even grid queries, and m_nGroupSize keeps its
        // previous value.
        if(m_alDefaultKeyGroup == null)
            return;

        m_nGroupSize = m_alDefaultKeyGroup.size();
        for(int i = 0; i < m_nGroupSize; ++ i)
        {
            DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(i);
            Atom objAtom             = objGroup.getAutoLoadAtom(i);

            // Same skip rule as in scrollSave: null atoms and Inputs that are not save fields add
            // no query.
            if(objAtom == null || objAtom.isClassOf(Input.class) && ((InputAttrib)objAtom.getAttrib()).isSaveField() == false)
                continue;

            if(objAtom.getScrollAtom() == null) {
                int nSaveType = objGroup.getSaveType(); // Insert, Update, Delete
                
                // Only the first group fixes the key atom and DB index on the non-scroll path.
                if(i == 0)
                {
                	// The first group's atom must carry an InputScndAttrib, or this cast throws
                	// ClassCastException.
                	InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();
                    if(nSaveType == 0)
                    {
                        // For an insert, the auto-load atom is the key by default. If it is not
                        // auto-increase, the group's auto-increase atom replaces objAtom, so that
                        // atom also supplies the query below. It becomes the key only if it is
                        // itself auto-increase; otherwise the key stays non-increasing and the key
                        // check is skipped.
                        m_objKeyFieldAtom = objAtom;

                        if(!objAttrib.getAutoIncrease()) {
                            objAtom = objGroup.getAutoIncreaseAtom(i);

                            if (((InputScndAttrib) objAtom.getAttrib()).getAutoIncrease())		// autoincrease 설정이 affixed key 를 가지고 있을경우
                                m_objKeyFieldAtom = objAtom;
                        }
                    }
                	
                    // Taken from whichever atom objAtom ended up as, so the auto-increase atom's
                    // index wins when it was swapped in.
                    m_nDBIndex = objAtom.getDBIndex();
                }

                // The save type doubles as the query type: 0 insert, 1 update, 2 delete.
                extractSaveQuery(objAtom, alQueryStringList, nSaveType);
            }
            else {
                // Scroll-bound groups follow the same rule as in scrollSave.
                int nSaveType = objGroup.getSaveType();
                if (alQueryStringList.size() == 0 && nSaveType == 0) {
                    m_nDBIndex = objAtom.getDBIndex();

                    if (objAtom.isClassOf(Input.class) && ((InputAttrib) objAtom.getAttrib()).getAutoIncrease())
                        m_objKeyFieldAtom = objAtom;
                }

                extractScrollSaveQuery(objAtom.getScrollAtom(), alQueryStringList);
            }
        }

        // Grid changes are appended last, so a rebuild in executeTransactionEx regenerates them
        // too.
        this.extractGridTransaction(alQueryStringList);
    }

    /**
     * @param objAtom 쿼리 추출할 아톰
     * @param nQueryType 쿼리 종류
     * @brief propQuery 를 의미하는 쿼리 모델아이디를 k 값으로 하여 쿼리를 가져온다.
     */
    private void extractSaveQuery(Atom objAtom, ArrayList<String> alQueryStringList, int nQueryType)
    {
        // The key is the upper 16 bits of the field index, masked so the result stays in 0..65535
        // even for a negative index; e.g. 0x00030005 gives 3.
        int nAtomKey = (objAtom.getFieldIndex() >> 16) & 0xFFFF;
        DBMaster objDBMaster = objAtom.getDBMaster();
        // The query manager is looked up by query type and that key.
        DocQueryMgr objDocQueryMgr = objDBMaster.getAtSQLManager(nQueryType, nAtomKey);

        // 쿼리 가져오기
        String strQuery = objDocQueryMgr.toQuery(objDBMaster, 0, false, false);
        // An atom whose query template is empty adds nothing.
        if(StringLib.isEmpty(strQuery))
            return;

        // Only insert queries are passed to replaceAtomVarName with the save flag set.
        boolean bIsSaveFlag = nQueryType == 0;
        // The template is first converted for the atom's database, then its atom variable names
        // are filled from the document.
        strQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
        strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, bIsSaveFlag);

        alQueryStringList.add(strQuery);
    }

    /**
     * @return 각 그룹들 중에서 서버 IP 를 사용하는 그룹의 UID 를 반환한다.
     * @return String m_strModelUID 에 저장된 모델 UID
     */
    public String getModelUID()
    {
        // A local database never gets a UID, so this returns whatever is stored, possibly null. A
        // remote one fetches a UID on the first call; on PQRemoteException the field stays null
        // and null is returned.
        boolean bIsLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);
        if(m_strModelUID == null && bIsLocalDB == false)
        {
            try {
                m_strModelUID = new MobileService(DataService.getHttpClient(), m_strProjectCode,
                        m_strServerUrl, m_environmentInfo.getServerPort(), m_environmentInfo.getSSL()).executeModelInit(m_objDoc.getFrameAttrib().getName());
            } catch (PQRemoteException e) {}
        }

        return m_strModelUID;
    }

    /**
     * @brief DB 인덱스를 반환한다.
     * @return m_nDBIndex
     */
    public int getDBIndex() {
        return m_nDBIndex;
    }

    /**
     * @brief ModuleKey를 반환한다.
     */
    public String getModuleKey()
    {
        // Uses m_nDBIndex, so the result is only meaningful after an extraction has set it.
        return m_objSQLModel.getModuleKey(m_nDBIndex);
    }

    /**
     * @param alQueryStringList Atom별로 쌓인 롤 작업의 query 들
     * @return boolean 저장 성공 여부를 반환
     * @brief Atom 별 onFinalUpdate 작업에 의해 쌓인 query 리스트를 가져와 업데이트 함.
     * @details DefaultKeyGroup으로 UpdateGroup 구분을 함.
     */
    protected boolean executeTransactionEx(ArrayList<String> alQueryStringList) throws PQSessionTimeOutException {
        // Decided by m_nDBIndex from the preceding extraction, so this must run after one of the
        // extract methods.
        boolean bIsLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);

        // The remote session is opened lazily; an empty UID or a remote error fails the whole save
        // before any query is sent.
        if(!bIsLocalDB && m_strModelUID == null)
        {
            MobileService objProtocol = new MobileService(DataService.getHttpClient(), m_strProjectCode,
                    m_strServerUrl, m_environmentInfo.getServerPort(), m_environmentInfo.getSSL());

            try {
                String strModelUID = objProtocol.executeModelInit(m_objDoc.getFrameAttrib().getName());
                if(StringLib.isEmpty(strModelUID))
                    return false;

                m_strModelUID = strModelUID;
            } catch (PQRemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        // An empty list counts as success, although a remote session may already have been opened
        // above.
        int nQuerySize = alQueryStringList.size();
        if(nQuerySize == 0)
            return true;

        String strModuleKey = m_objSQLModel.getModuleKey(m_nDBIndex);

        boolean bCanTransactionBegin = false;
        try {
            // A transaction is begun only when the service allows it, and never for a remote save
            // with exactly one query.
            bCanTransactionBegin = DataService.executeGetCanTransaction(m_strModelUID, bIsLocalDB);
            if(!bIsLocalDB && alQueryStringList.size() == 1)
                bCanTransactionBegin = false;

            if(bCanTransactionBegin)
                DataService.executeTransactionBegin("", m_strModelUID, m_nDBIndex, strModuleKey, bIsLocalDB);
        } catch (PQRemoteException e) {
            e.printStackTrace();
            return false;
        } catch (PQDataServiceException e) {
            e.printStackTrace();
            return false;
        } catch (PQLocalDBException e) {
            e.printStackTrace();
            return false;
        }

        // Duplicate Check하는 인풋의 AutoIncrease 여부 체크
        boolean bAutoIncrease = true;
        // Defaults to true, so a key atom that is not an Input always gets the key check.
        if(m_objKeyFieldAtom instanceof Input)
            bAutoIncrease = ((InputScndAttrib)m_objKeyFieldAtom.getAttrib()).getAutoIncrease();

        // Affixed key duplicate check
        int nStart = 0;
        // When the check runs, query 0 is sent through executeKeySQL and nStart=1 keeps it out of
        // the batch below.
        if(m_objKeyFieldAtom != null && bAutoIncrease) // 단일 키 사용
        {
            nStart = 1;

            // 중복 검사
            String strDuplicatedValue;
            // Inputs are compared by display value, other atoms by raw value.
            String strKeyValue = m_objKeyFieldAtom instanceof Input ? ((Input)m_objKeyFieldAtom).getDisplayValue() : m_objKeyFieldAtom.getValue();
            String strDuplicateCheckPart = "_CheckDuplicate_";
            strDuplicatedValue = "";

            try {
                // The flag passed to executeKeySQL is false only when no transaction was begun and
                // the list has one query; e.g. a remote save with one query passes false, and
                // every other case passes true.
                if (bCanTransactionBegin) {
                    strDuplicatedValue = DataService.executeKeySQL(
                            alQueryStringList.get(0), m_strModelUID, m_nDBIndex, strModuleKey, strDuplicateCheckPart, true, bIsLocalDB);
                } else if (alQueryStringList.size() == 1) {
                    strDuplicatedValue = DataService.executeKeySQL(
                            alQueryStringList.get(0), m_strModelUID, m_nDBIndex, strModuleKey, strDuplicateCheckPart, false, bIsLocalDB);
                } else {
                    strDuplicatedValue = DataService.executeKeySQL(
                            alQueryStringList.get(0), m_strModelUID, m_nDBIndex, strModuleKey, strDuplicateCheckPart, true, bIsLocalDB);
                }
            } catch (PQRemoteException e) {
                e.printStackTrace();
                return false;
            } catch (PQDataServiceException e) {
                e.printStackTrace();
                return false;
            } catch (PQLocalDBException e) {
                e.printStackTrace();
                return false;
            }

            // A non-empty returned key that differs after trimming replaces the atom's value; e.g.
            // atom "100", returned "101". Atom operations are rerun and the queries rebuilt, so
            // later statements carry the new key.
            if (StringLib.isEmpty(strDuplicatedValue) == false && strDuplicatedValue.trim().equals(strKeyValue.trim()) == false)
            {
                m_objKeyFieldAtom.setValue(strDuplicatedValue);
                m_objDoc.executeAtomOperation(m_objKeyFieldAtom);

                // The rebuild always goes through extractTransactionEx, even when scrollSave
                // started the save.
                ArrayList<String> alRebuiltList = new ArrayList<String>();
                extractTransactionEx(alRebuiltList);
                // Rebuilt queries replace the first entries; entries beyond the rebuilt count are
                // kept. Example: 5 old queries (3 own plus 2 parent), 3 rebuilt, so old indices 3
                // and 4 are copied over.
                for (int i = alRebuiltList.size(); i < nQuerySize; i++)
                    alRebuiltList.add(alQueryStringList.get(i));
                alQueryStringList.clear();
                alQueryStringList.addAll(alRebuiltList);
                nQuerySize = alQueryStringList.size();
            }
            else if (strDuplicatedValue == null)
                    return false;
        }

        // The batch holds queries from nStart on; e.g. 4 queries with the key check give 3
        // statements.
        String[] astrQuery = new String[nQuerySize - nStart];
        for(int i = nStart, j = 0; i < nQuerySize; i++, j++)
            astrQuery[j] = alQueryStringList.get(i);

        try {
            // When the key query was the only statement, nothing is sent here, but a begun
            // transaction is closed with executeTransactionFinally.
            if(astrQuery.length > 0)
                DataService.executeTranSQL(astrQuery, m_strModelUID, m_nDBIndex, strModuleKey, bIsLocalDB);
            else if(m_objKeyFieldAtom != null && bCanTransactionBegin)
                DataService.executeTransactionFinally("", m_strModelUID, m_nDBIndex, strModuleKey, bIsLocalDB);
        } catch (PQRemoteException e) {
            // The literal initial value is replaced at once by the string resource, which goes to
            // the script action as the message.
            String[] strMsg = {"서버접속불가"};

            strMsg[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
            m_objDoc.executeScriptAction(-1, 97, strMsg, true);
            e.printStackTrace();
            return false;
        } catch (PQDataServiceException e) {
            String[] strMsg = {"서버접속불가"};

            strMsg[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
            m_objDoc.executeScriptAction(-1, 97, strMsg, true);
            e.printStackTrace();
            return false;
        } catch (PQLocalDBException e) {
            String[] strMsg = {"서버접속불가"};

            strMsg[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
            m_objDoc.executeScriptAction(-1, 97, strMsg, true);
            e.printStackTrace();
            return false;
        }

        // Reached only after the batch, or the finally call, returned without an exception.
        return true;
    }

    /**
     ***********************************************************************************
     * @brief 삭제 액션
     * @return 성공 여부
     ***********************************************************************************
     */
    public boolean delete()
    {
        // Unlike save, delete uses no parent queries and no saveEnding, and handles session
        // timeout itself by resetting the UID and firing LOGIN_AGAIN.
        ArrayList<String> alQueryStringList = new ArrayList<String> ();
        m_objKeyFieldAtom = null;
        extractTransactionExDelete(alQueryStringList);
        try {
            return executeTransactionEx(alQueryStringList);
        } catch (PQSessionTimeOutException e) {
            m_strModelUID = null;
            m_objDoc.fireModelEvent(new ModelEvent(SaveAction.this, ModelEventType.LOGIN_AGAIN));
            return false;
        }
    }

    /**
     ***********************************************************************************
     * @param alQueryStringList 쿼리를 담아갈 리스트
     * @brief onFinalUpdate Atom 의 Query 를 저장해서 작업을 수행한다.
     ***********************************************************************************
     */
    protected void extractTransactionExDelete(ArrayList<String> alQueryStringList)
    {
        if(m_alDefaultKeyGroup == null)
            return;

        // 데이터 베이스 index를 구하기 위해서 하나의 키 예제를 가져와야함
        // 삭제의 경우 그룹의 인덱스에 따른 order를 역으로만 만족하면 되기 때문에 현재 순서로 해도 무방함.
        int nGroupSize = m_alDefaultKeyGroup.size();
        // Groups are walked from last to first; e.g. with groups 0, 1 and 2 the queries come out
        // in the order 2, 1, 0.
        for(int i = nGroupSize - 1; i >= 0; i--)
        {
            DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(i);
            // Each group must have at least one default key atom, since index 0 is read without a
            // check.
            Atom objAtom             = objGroup.getDefaultKeyAtom().get(0);

            if(objAtom.getScrollAtom() != null) {
                extractScrollDeleteQuery(objAtom.getScrollAtom(), alQueryStringList);
            } else {
                // Only group 0, when it is not a scroll, sets the DB index; scroll groups never
                // change it here.
                if (i == 0)
                    m_nDBIndex = objAtom.getDBIndex();

                // 2 selects the delete query manager.
                extractDeleteQuery(objAtom, alQueryStringList, 2);
            }
        }
    }

    /**
     ***********************************************************************************
     * @param objAtom
     * @param nQueryType
     * @brief propQuery 를 의미하는 쿼리 모델아이디를 k 값으로 하여 쿼리를 가져온다.
     ***********************************************************************************
     */
    public void extractDeleteQuery(Atom objAtom, ArrayList<String> alQueryStringList, int nQueryType)
    {
        int nAtomKey = (objAtom.getFieldIndex() >> 16) & 0xFFFF;
        DBMaster objDBMaster = objAtom.getDBMaster();
        DocQueryMgr objDocQueryMgr = objDBMaster.getAtSQLManager(nQueryType, nAtomKey);

        // 쿼리 가져오기
        String strQuery = objDocQueryMgr.toQuery(objDBMaster, 0, false, false);
        if(StringLib.isEmpty(strQuery))
            return;

        // Delete queries are never filled with the save flag.
        boolean bIsSaveFlag = false;
        strQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
        strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, bIsSaveFlag);

        alQueryStringList.add(strQuery);
    }

    /**
     * @param objScrollable
     * @param alQueryStringList
     * @brief propQuery 를 의미하는 쿼리 모델아이디를 k 값으로 하여 쿼리를 가져온다.
     */
    private void extractScrollSaveQuery(Scrollable objScrollable, ArrayList<String> alQueryStringList)
    {
        int nAtomKey = (objScrollable.getFieldIndex() >> 16) & 0xFFFF;
        DBMaster objDBMaster = objScrollable.getDBMaster();
        DocQueryMgr objDocQueryMgr = null;

        // Row sets by flag: "U" updated and "I" inserted, plus the scroll's deleted rows. Queries
        // are emitted as updates, then inserts, then deletes.
        ArrayList<DataRow> alUpdateDataRows = objScrollable.getDataRowByFlag("U");
        ArrayList<DataRow> alInsertDataRows = objScrollable.getDataRowByFlag("I");
        ArrayList<DataRow> alDeleteDataRows = objScrollable.getAllDeleteRow();

        int nSize = alUpdateDataRows.size();
        if (nSize > 0) {
            objDocQueryMgr = objDBMaster.getAtSQLManager(1, nAtomKey);
            // When no manager exists for the atom key, the scroll operation runs and the lookup is
            // retried with the fixed key 2; if it is still missing, that kind of row is skipped.
            if (objDocQueryMgr == null)
            {
                m_objDoc.executeScrollOperation(objScrollable);
                objDocQueryMgr = objDBMaster.getAtSQLManager(1, 2);
            }
            if(objDocQueryMgr != null) {
                String strRawQuery = objDocQueryMgr.toQuery(objDBMaster, 0, false, false);

                // The update template is converted with the manager's DB index, while the insert
                // and delete templates use the scrollable's.
                String strQuery = m_objSQLModel.convertQuery(strRawQuery, objDocQueryMgr.getDBIndex());
                // One query per row, each built from the same converted template.
                for (int i = 0; i < nSize; i++)
                    alQueryStringList.add(SqlQueryLib.replaceAtomVarName(getUpdateQueryString(strQuery, alUpdateDataRows.get(i), objScrollable), m_objDoc, false));
            }
        }

        nSize = alInsertDataRows.size();
        if (nSize > 0) {
            objDocQueryMgr = objDBMaster.getAtSQLManager(0, nAtomKey);
            if (objDocQueryMgr == null)
            {
                m_objDoc.executeScrollOperation(objScrollable);
                objDocQueryMgr = objDBMaster.getAtSQLManager(0, 2);
            }

            if(objDocQueryMgr != null) {
                String strRawQuery = objDocQueryMgr.toQuery(objDBMaster, 0, false, false);

                String strQuery = m_objSQLModel.convertQuery(strRawQuery, objScrollable.getDBIndex());
                for (int i = 0; i < nSize; i++)
                    alQueryStringList.add(SqlQueryLib.replaceAtomVarName(getInsertQueryString(strQuery, alInsertDataRows.get(i), objScrollable), m_objDoc, false));
            }
        }

        nSize = alDeleteDataRows.size();
        if (nSize > 0) {
            objDocQueryMgr = objDBMaster.getAtSQLManager(2, nAtomKey);
            if (objDocQueryMgr == null)
            {
                m_objDoc.executeScrollOperation(objScrollable);
                objDocQueryMgr = objDBMaster.getAtSQLManager(2, 2);
            }

            if(objDocQueryMgr != null) {
                String strRawQuery = objDocQueryMgr.toQuery(objDBMaster, 0, false, false);

                String strQuery = m_objSQLModel.convertQuery(strRawQuery, objScrollable.getDBIndex());
                for (int i = 0; i < nSize; i++)
                    alQueryStringList.add(SqlQueryLib.replaceAtomVarName(getDeleteQueryString(strQuery, alDeleteDataRows.get(i), objScrollable), m_objDoc, false));
            }
        }
    }

    /**
     * @param objScrollable
     * @param alQueryStringList
     * @brief propQuery 를 의미하는 쿼리 모델아이디를 k 값으로 하여 쿼리를 가져온다.
     */
    private void extractScrollDeleteQuery(Scrollable objScrollable, ArrayList<String> alQueryStringList)
    {
        int nAtomKey = (objScrollable.getFieldIndex() >> 16) & 0xFFFF;
        DBMaster objDBMaster = objScrollable.getDBMaster();
        DocQueryMgr objDocQueryMgr = null;
        String strRawQuery;

        // Removed rows plus every "U" and "F" row get delete queries, matched on their original
        // values, so existing records for rows still present are deleted too.
        ArrayList<DataRow> alDeleteDataRows = objScrollable.getAllDeleteRow();
        ArrayList<DataRow> alUpdateDataRows = objScrollable.getDataRowByFlag("U");
        ArrayList<DataRow> alFlagFDataRows = objScrollable.getDataRowByFlag("F");

        alDeleteDataRows.addAll(alUpdateDataRows);
        alDeleteDataRows.addAll(alFlagFDataRows);

        int nSize = alDeleteDataRows.size();
        if (nSize > 0) {
            // Any exception, such as a missing manager, is logged and ends this scroll's
            // extraction; queries already added stay in the list.
            try{
                objDocQueryMgr = objDBMaster.getAtSQLManager(2 , nAtomKey);
                strRawQuery    = objDocQueryMgr.toQuery(objDBMaster , 0, false , false);

                String strQuery = m_objSQLModel.convertQuery(strRawQuery, objScrollable.getDBIndex());
                for (int i = 0; i < nSize; i++)
                    alQueryStringList.add(SqlQueryLib.replaceAtomVarName(getDeleteQueryString(strQuery, alDeleteDataRows.get(i), objScrollable), m_objDoc, false));
            } catch(Exception e) {
                Log.e("SaveAction", "objQuerMgr is Null");
                return;
            }
        }
    }

    /**
     * @param strQuery
     * @param objDataRow
     * @brief 스크롤 데이터 및 입력 데이터와 결합해서 쿼리를 생성한다.
     */
    private String getUpdateQueryString(String strQuery, DataRow objDataRow, Scrollable objScrollable)
    {
        // The SET part gets current values and the WHERE part original values, so a row whose key
        // columns were edited still matches its stored record.
        ArrayList<Integer> alQueryBindIndex = objScrollable.getQueryBindIndex();
        ArrayList<Atom> alBindAtoms         = objScrollable.getBindedAtoms();
        ArrayList<String> alBindGroup       = new ArrayList<String> ();

        // Removes the resource text that follows a '#', leaving bare '#name' placeholders.
        String strNewQuery = strQuery.replace("#" + m_objContext.getString(R.string.msg_defaultaction_1), "#");

        // A negative bind index marks a column not bound to an atom; such columns get no
        // placeholder.
        for(int i = 0; i < alQueryBindIndex.size(); i++) {
            int nIndex = alQueryBindIndex.get(i).intValue();
            if(nIndex >= 0) {
                Atom objAtom = alBindAtoms.get(nIndex);
                String strKey = "#" + objAtom.getVarName();
                alBindGroup.add(strKey);
            }
        }

        // Character Field Check And Replace <VarName> to <VarName__IS_CHARACTER_TYPE> or <VarName__IS_NON_CHARACTER_TYPE>
        strNewQuery = replaceCharacterFlagString(strNewQuery, alBindGroup);

        // WHERE도 비교를 하기 때문에 where절에 대한 처리가 헤약함
        String[] astrTokens = strNewQuery.split("WHERE");
        // Only a query with exactly one "WHERE" is filled; otherwise the flagged query is returned
        // without value substitution.
        if(astrTokens != null && astrTokens.length == 2) {
            for (int i = 0; i < alQueryBindIndex.size(); i++) {
                int nIndex = alQueryBindIndex.get(i).intValue();
                if(nIndex >= 0) {
                    Atom objAtom = alBindAtoms.get(nIndex);
                    String strKey = "#" + objAtom.getVarName();
                    // The column is the bind position unless an extension scroll maps the atom's
                    // field name to its own column.
                    int nCol = i;
                    if (objScrollable instanceof ExtensionScrollAtom) {
                        nCol = ((ExtensionScrollAtom) objScrollable).getDataRowColIndex(objAtom.getFieldName());
                    }
                    // The SET side takes the current value, and the WHERE side the row's original
                    // value from getColOrigin.
                    String strValue = getScrollColValue(objDataRow, objAtom, nCol);
                    astrTokens[0] = removeCharacterFlagString(astrTokens[0], strKey, strValue);
                    strValue = objDataRow.getColOrigin(nCol);
                    astrTokens[1] = removeCharacterFlagString(astrTokens[1], strKey, strValue);
                }
            }

            // The scroll's own placeholder gets the current index + 1 in SET and the origin index
            // in WHERE; e.g. current index 4 and origin 3 give "5" and "3".
            String strKey = "#" + objScrollable.getVarName();
            if (!(objScrollable instanceof ExtensionScrollAtom) || (objScrollable instanceof ExtensionScrollAtom && ((ScrollAttrib)objScrollable.getAttrib()).getIsUpdateSerialNum())) {
                String strValue = String.valueOf(objDataRow.getCurIndex() + 1);
                astrTokens[0] = astrTokens[0].replace(strKey, strValue);
                strValue = String.valueOf(objDataRow.getOriginIndex());
                astrTokens[1] = astrTokens[1].replace(strKey, strValue);
            } else {
                // Extension scrolls without the update-serial flag read the serial from the row's
                // own column. parseInt normalizes it ("007" becomes "7") and throws
                // NumberFormatException on non-numeric text.
                String strValue = String .valueOf(Integer.parseInt(objDataRow.getColValue(((ExtensionScrollAtom)objScrollable).getDataRowColIndex(objScrollable.getFieldName()))));
                astrTokens[0] = astrTokens[0].replace(strKey, strValue);
                strValue = String.valueOf(objDataRow.getOriginIndex());
                astrTokens[1] = astrTokens[1].replace(strKey, strValue);
            }

            String strVarToQuery = astrTokens[0] + "WHERE" + astrTokens[1];

            // Applied only after every placeholder on both sides is filled.
            strVarToQuery = SqlQueryLib.getConvertQueryEmptyValue(strVarToQuery);

            return strVarToQuery;
        }

        return strNewQuery;
    }

    /**
     * @param strQuery
     * @param alBindGroup
     * @brief Bind 에 있는 Key 값중 Character 타입에 관련된것 처리
     */
    private String replaceCharacterFlagString(String strQuery, ArrayList<String> alBindGroup)
    {
        // Visits each '#'. A quoted bound name such as '#x' becomes #x__IS_CHARACTER_TYPE with the
        // quotes dropped; a bare bound name up to the next space, such as #y, becomes
        // #y__IS_NON_CHARACTER_TYPE. Names not in alBindGroup are left as they are.
        String strNewQuery = strQuery;

        int nIndex = strQuery.indexOf("#");
        boolean bContain = strQuery.contains("#");

        while(bContain) {
            String strOtherQuery = null;
            String strVarName;
            String strNewVarName;

            if (String.valueOf(strQuery.charAt(nIndex - 1)).equals("'"))
            {
                // The name runs from the opening quote to the next quote after '#', and the quotes
                // are then stripped so it matches the "#name" keys in alBindGroup.
                strVarName = strQuery.substring(nIndex - 1, strQuery.indexOf("'", nIndex) + 1).replace("'" , "");

                if (alBindGroup.contains(strVarName))
                {
                    strNewVarName = strVarName + "__IS_CHARACTER_TYPE";
                    strOtherQuery = strQuery.substring(0, nIndex - 1) + strNewVarName + strQuery.substring(strQuery.indexOf("'", nIndex) + 1, strQuery.length());
                }
            }
            else
            {
                if(strQuery.indexOf(" ", nIndex) != -1)
                    strVarName = strQuery.substring(nIndex, strQuery.indexOf(" ", nIndex));
                else
                    strVarName = strQuery.substring(nIndex, strQuery.length());

                if ( alBindGroup.contains(strVarName))
                {
                    strNewVarName = strVarName + "__IS_NON_CHARACTER_TYPE";
                    strOtherQuery = strQuery.substring(0, nIndex) + strNewVarName;
                    if(strQuery.indexOf(" ", nIndex) != -1)
                        strOtherQuery += strQuery.substring(strQuery.indexOf(" ", nIndex), strQuery.length());
                }
            }

            if(strOtherQuery != null)
                strNewQuery = strOtherQuery;

            strQuery = strNewQuery;
            // The search resumes just after the current '#' in the rewritten string, so each
            // marker is visited once.
            nIndex = strQuery.indexOf("#", nIndex + 1);
            if(nIndex == -1)
                bContain = false;
        }

        return strNewQuery;
    }

    /**
     * @param strQuery
     * @param strKey
     * @param strValue
     * @brief CharacterType Variable Flag String 삭제
     */
    private String removeCharacterFlagString(String strQuery,String strKey,String strValue)
    {
        // A non-character marker gets the escaped raw value, a character marker gets it quoted,
        // and an unmarked key gets the raw value or "" for null. Example: #x__IS_CHARACTER_TYPE
        // with O'Neil gives 'O''Neil'.
        strValue = escapeQuote(strValue);
        String strOtherQuery = null;
        if (strQuery.contains(strKey + "__IS_NON_CHARACTER_TYPE"))
            strOtherQuery = strQuery.replace(strKey + "__IS_NON_CHARACTER_TYPE", strValue);
        else if (strQuery.contains(strKey + "__IS_CHARACTER_TYPE"))
            strOtherQuery = strQuery.replace(strKey + "__IS_CHARACTER_TYPE", "'" + strValue + "'");
        else
            strOtherQuery = strQuery.replace(strKey, (strValue == null ? "" : strValue));

        return strOtherQuery;
    }

    /**
     * @param strValue
     * @brief SQL 문자열 리터럴 내의 작은따옴표를 이중화한다.
     */
    private static String escapeQuote(String strValue)
    {
        if (strValue == null)
            return null;
        // Each single quote is doubled, so O'Neil becomes O''Neil; null passes through as null.
        return strValue.replace("'", "''");
    }
    /**
     * @param strQuery
     * @param objDataRow
     * @brief 신규 로우의 데이터만 가지고 인서트 쿼리를 생성한다.
     */
    private String getInsertQueryString(String strQuery, DataRow objDataRow, Scrollable objScrollable)
    {
        // Inserts use current values only.
        String strNewQuery = strQuery.replace("#" + m_objContext.getString(R.string.msg_defaultaction_1), "#");
        ArrayList<Integer> alQueryBindIndex = objScrollable.getQueryBindIndex();
        ArrayList<Atom> alBindAtoms         = objScrollable.getBindedAtoms();

        for(int i = 0; i < alQueryBindIndex.size(); i++) {
            int nIndex = alQueryBindIndex.get(i).intValue();
            if(nIndex >= 0) {
                Atom objAtom = alBindAtoms.get(nIndex);
                String strKey = "#" + objAtom.getVarName();
                int nCol = i;
                if (objScrollable instanceof ExtensionScrollAtom) {
                    nCol = ((ExtensionScrollAtom) objScrollable).getDataRowColIndex(objAtom.getFieldName());
                }
                String strValue = escapeQuote(getScrollColValue(objDataRow, objAtom, nCol));

                // A placeholder is replaced only when followed by a space, a quote or ')'.
                // Replacing #a then leaves #ab untouched whenever #ab is followed by a letter.
                strNewQuery = strNewQuery.replace(strKey + " ", strValue + " ").replace(strKey + "'", strValue + "'").replace(strKey + ")", strValue + ")");
            }
        }

        String strKey = "#" + objScrollable.getVarName();
        String strValue;
        // This reduces to "extension scroll without the update-serial flag", which reads the
        // serial from the row column; every other scroll uses the current index + 1.
        if (objScrollable instanceof ExtensionScrollAtom && ((objScrollable instanceof ExtensionScrollAtom) && !((ScrollAttrib)objScrollable.getAttrib()).getIsUpdateSerialNum())) {
            strValue = String .valueOf(Integer.parseInt(objDataRow.getColValue(((ExtensionScrollAtom)objScrollable).getDataRowColIndex(objScrollable.getFieldName()))));
        } else {
            strValue = String.valueOf(objDataRow.getCurIndex() + 1);
        }
        strNewQuery = strNewQuery.replace(strKey, strValue);


        // Applied last, as in the update and delete builders.
        return SqlQueryLib.getConvertQueryEmptyValue(strNewQuery);
    }

    /**
     * @param strQuery
     * @param objDataRow
     * @brief 삭제 목록과 수정된 데이터 목록을 함께 삭제한다.
     */
    private String getDeleteQueryString(String strQuery, DataRow objDataRow, Scrollable objScrollable)
    {
        // Deletes match on original values only, and on the origin index for the scroll's own
        // placeholder.
        String strNewQuery = strQuery.replace("#" + m_objContext.getString(R.string.msg_defaultaction_1), "#");

        ArrayList<Integer> alQueryBindIndex = objScrollable.getQueryBindIndex();
        ArrayList<Atom> alBindAtoms         = objScrollable.getBindedAtoms();

        for(int i = 0; i < alQueryBindIndex.size(); i++) {
            int nIndex = alQueryBindIndex.get(i).intValue();
            if(nIndex >= 0) {
                Atom objAtom = alBindAtoms.get(nIndex);
                String strName = objAtom.getVarName();
                String strKey = "#" + strName;
                String strValue = "";
                // If the column lookup fails, or an extension scroll returns a negative column,
                // the value stays empty and the failure is logged.
                try {
                    int nCol = i;
                    if (objScrollable instanceof ExtensionScrollAtom) {
                        nCol = ((ExtensionScrollAtom) objScrollable).getDataRowColIndex(objAtom.getFieldName());
                    }
                    if (nCol >= 0) {
                        strValue = escapeQuote(objDataRow.getColOrigin(nCol));
                    }
                } catch (Exception e) {
                    Log.e("SaveAction", "CannotFind nCol index of String : " + strName + " index : " + nIndex);
                }

                strNewQuery = strNewQuery.replace(strKey, strValue);
            }
        }

        String strKey = "#" + objScrollable.getVarName();
        String strValue = String.valueOf(objDataRow.getOriginIndex());
        strNewQuery = strNewQuery.replace(strKey, strValue);

        return SqlQueryLib.getConvertQueryEmptyValue(strNewQuery);
    }

    /**
     * @param objDataRow
     * @brief 스크롤 바인드 값의 대상 Atom 을 분석하여  스트링 변환.
     */
    private String getScrollColValue(DataRow objDataRow, Atom objAtom, int nCol)
    {
        // An empty value for a numeric Touch atom becomes the literal NULL, so an unquoted
        // placeholder yields SQL NULL instead of nothing.
        String strValue = objDataRow.getColValue(nCol);
        if(StringLib.isEmpty(strValue) && objAtom instanceof Touch && ((Touch) objAtom).isNumericType())
            strValue = "NULL";

        return strValue;
    }

    /**
     * @brief 화면 오픈 후 자식을 오픈하여 부모가 저장을 수행하지 않는 동작 위한 쿼리 생성
     */
    public void saveParentQuery()
    {
        // Extraction without execution; the queries are kept for a later save, and m_nDBIndex and
        // m_objKeyFieldAtom are still updated as a side effect.
        m_alParentSaveQuery = new ArrayList<String> ();
        extractTransactionEx(m_alParentSaveQuery);
    }

    /**
     * @return 쿼리스트링
     * @brief 쌓인 Query String 을 반환.
     */
    public String getParentSaveQuery()
    {
    	// Each query is followed by "\0"; e.g. [q1, q2] gives "q1\0q2\0". Returns null when
    	// nothing is stashed.
    	if(m_alParentSaveQuery!=null)
    	{
    		String strQuery="";
    		for(int i=0; i<m_alParentSaveQuery.size(); i++)
    			strQuery += (m_alParentSaveQuery.get(i)+"\0");
    		
    		return strQuery;	
    	}
    	else
    		return null;
    }    
    
    /**
     * @brief 저장해야하는 부모 쿼리를 지정한다.
     */
    public void applyParentSaveQuery(String strQuery)
    {
    	// split drops trailing empty strings, so "q1\0q2\0" gives [q1, q2]; an empty input gives
    	// one empty query.
    	String[] astrSaveQueries = strQuery.split("\0");
    	
    	m_alParentSaveQuery = new ArrayList<String>();
    	for(int i=0; i<astrSaveQueries.length; i++)
    		m_alParentSaveQuery.add(astrSaveQueries[i]);
    }
    
    /*<-- GUID Ending 부분에 대한 Implementation */
    
    /**
     * @brief 지정된 엔딩저장이미지들을 저장한다.
     */
    private void saveEnding()
    {
    	// Handles Scan, PictureAtom, Recorder, SmartAttach and EBookMultiMedia atoms, plus any
    	// other atom whose field type is "text"; a Scan is saved only when its field type is
    	// "image".
    	if(m_alEndingAtomList != null && m_alEndingAtomList.size() > 0)
    	{
            Iterator<Atom> itorEndingAtom = m_alEndingAtomList.iterator();
            while(itorEndingAtom.hasNext()) {
                Atom objEndingAtom = itorEndingAtom.next();
                if (objEndingAtom.isKindOf(Scan.class) || objEndingAtom.isKindOf(PictureAtom.class) || objEndingAtom.isKindOf(Recorder.class) || objEndingAtom.isKindOf(SmartAttach.class) || objEndingAtom.isKindOf(EBookMultiMedia.class)) {
                    if(objEndingAtom.isKindOf(Scan.class))
                    {
                    	String strFldType = objEndingAtom.getAttrib().getFieldTypeString();
                    	if(!strFldType.equals("image"))
                    		continue;
                    }
                    
                    // Scan and PictureAtom atoms bound to a scroll are saved once per row; the
                    // other media kinds are saved once even inside a scroll.
                    if(objEndingAtom.getScrollAtom() != null && (objEndingAtom.isKindOf(Scan.class) || objEndingAtom.isKindOf(PictureAtom.class)))
                    {
                         if(objEndingAtom.getScrollAtom() instanceof ExtensionScrollAtom)
                         {
                              ExtensionScrollAtom iexAtom = (ExtensionScrollAtom) objEndingAtom.getScrollAtom();
                              // Extension scrolls save only the rows listed in getImgUpdateRow.
                              for(int iExRow = 0; iExRow < iexAtom.getImgUpdateRow().size(); iExRow++) {
                                   loadSaveExtensionEndingImage(objEndingAtom, true, iexAtom.getImgUpdateRow().get(iExRow));
                              }
                         }
                         else
                         {
                              // Other scrolls save rows 0 to getCountSureInputRow(true) - 1.
                              int nRow = objEndingAtom.getScrollAtom().getCountSureInputRow(true);
                              for(int i = 0; i < nRow; i++)
                                   loadSaveEndingImage(objEndingAtom, true, i);
                         }
                    }
                    else
                    {
                         loadSaveEndingImage(objEndingAtom, true);
                    }
                }
                else if(objEndingAtom.getAttrib().getFieldTypeString().equals("text"))
                {
                    loadSaveEndingImage(objEndingAtom, true);
                }
            }
        }
    }

    /*<-- End Of GUID Ending 부분에 대한 Implementation */

    /**
     * @param alQueryStringList 쿼리를 담아갈 리스트
     * @brief GridEx Atom 중 GridAttachArea 가 조작된 내용을 처리한다.
     */
    protected void extractGridTransaction(ArrayList<String> alQueryStringList) {
        // Only the first DBGridEx browse atom is handled.
        Atom objAtom = m_objDoc.getFirstBrowseAtom(DBGridEx.class);
        if (objAtom != null) {
            // The grid sets the DB index only when no key group was counted, so a group's index
            // takes priority.
            if (m_nGroupSize == 0)
                m_nDBIndex = ((DBGridEx) objAtom).getDBIndex();

            GridExAction objGridAction = new GridExAction(m_objDoc);
            // GridExAction appends the grid's queries to the same list, using the DB index
            // resolved above.
            objGridAction.getSaveQuery((DBGridEx) objAtom, alQueryStringList, m_nDBIndex);
        }
    }
}
